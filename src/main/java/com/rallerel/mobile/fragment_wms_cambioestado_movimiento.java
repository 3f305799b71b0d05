/*
 * Shows the detail lines of one warehouse movement and lets the user switch its state between 0
 * and 10. The movement is chosen by the fragment's arguments "empresa", "nro" and "estado", which
 * are kept in the _param fields. onCreateView stores them and loads the lines with a POST whose
 * result fills the RecyclerView. The button then opens a confirmation dialog, and "estado" decides
 * whether the process request (target 10) or the unprocess request (target 0) is sent. All three
 * requests share the Volley queue and the progressDialog field, and each callback dismisses that
 * dialog; the queue is created in onCreateView and stopped in onDestroyView.
 */
package com.rallerel.mobile;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.rallerel.mobile.adaptadores.adapter_wms_cambioestado_movimiento;
import com.rallerel.mobile.global.variables_globales;
import com.rallerel.mobile.model.cambioEstadoMovimiento;
import com.rallerel.mobile.utils.CustomErrorListener;
import com.rallerel.mobile.utils.Funciones;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class fragment_wms_cambioestado_movimiento extends Fragment {

    /**
     * Created once in onCreateView and used by the load, process and unprocess requests;
     * onDestroyView stops it.
     */
    private RequestQueue queue;
    RecyclerView.Adapter rcvwovAdapter;
    RecyclerView.LayoutManager layoutManager;
    Button btnProcesar;

    RecyclerView rcvwovMovimientos;
    LinearLayout row_listado;
    /**
     * Replaced by a new dialog at the start of each network method, so the success callbacks
     * dismiss whichever dialog the field holds when they run.
     */
    ProgressDialog progressDialog = null;
    private String _paramEmpresa = "";
    private String _paramNroMovimiento = "";
    /**
     * Holds the raw "estado" argument: "0" means the movement can be processed (sent with target
     * 10), "10" means it can be unprocessed (sent with target 0). Any other value leaves the
     * button with its layout text, gives the confirmation dialog an empty title and message, and
     * makes "Sí" only close that dialog.
     */
    private String _paramEstado = "";

    int valorRegistros = 99;
    public String varEmpresaGS = "8";
    public String varEmpresaWMS = "SILMP";
    /**
     * Reset to 99 each time the user confirms, and set to the new state only when the server's
     * reply confirms the change.
     */
    public Integer varEstado = 99;

    public fragment_wms_cambioestado_movimiento() {
        // Required empty public constructor
    }

    class Registro {
        int Registros;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        View rootView = inflater.inflate(R.layout.fragment_wms_cambioestado_movimiento, container, false);

        layoutManager = new LinearLayoutManager(getActivity());
        btnProcesar = rootView.findViewById(R.id.btnProcesar);
        rcvwovMovimientos = rootView.findViewById(R.id.rcvwovMovimientos);
        rcvwovMovimientos.setHasFixedSize(true);
        rcvwovMovimientos.setLayoutManager(layoutManager);
        rcvwovMovimientos.setItemAnimator(new DefaultItemAnimator());
        // The queue uses the activity as its context, so it can be used by every request this
        // fragment sends while its view exists.
        queue = Volley.newRequestQueue(getActivity());

        // With no arguments nothing is loaded and _paramEstado stays empty, so the confirmation
        // dialog has no text and sends no request.
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Obtener los datos enviados a través del Bundle
            String empresa = bundle.getString("empresa");
            String numeromovimiento = bundle.getString("nro");
            String estado = bundle.getString("estado");

            _paramEmpresa = empresa;
            _paramNroMovimiento = numeromovimiento;
            _paramEstado = estado;
            // Only "0" and "10" change the label, and they match the two branches of
            // mostrarDialogoConfirmacionProcesar.
            switch (_paramEstado) {
                case "0":
                    btnProcesar.setText("PROCESAR");
                    break;
                case "10":
                    btnProcesar.setText("DESPROCESAR");
                    break;
            }
            cargarMovimiento(empresa, numeromovimiento);
        }

        // The listener is set whether or not arguments were given, and the dialog it opens reads
        // the _param fields when it is shown.
        btnProcesar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mostrarDialogoConfirmacionProcesar(1);
            }
        });
        return rootView;
    }

    /**
     * Sends a POST for the movement's detail lines. The reply's body.value is a string holding a
     * JSON array, and each element becomes one cambioEstadoMovimiento in a new adapter.
     */
    private void cargarMovimiento(String empresaWMS, String nroMovimiento){
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.show();
        // The custom layout is set after show() so that the dialog's own setup on first show does
        // not replace it.
        progressDialog.setContentView(R.layout.progress_bar_personalizado);
        // Because the dialog cannot be cancelled, it stays up until a callback or
        // Funciones.mostrarDialogo handles it.
        progressDialog.setCancelable(false);

        // Without network the method returns before any request, passing the open progress dialog
        // to Funciones.mostrarDialogo.
        if (!Funciones.isNetworkAvailable(getContext())) {
            Toast.makeText(getActivity(), "No hay conexión a Internet", Toast.LENGTH_SHORT).show();
            Funciones.mostrarDialogo(getContext(), "Verifique su conexión.", progressDialog);
            return;
        }

        String url;
        // In QA a full URL is taken from the globals. Otherwise the service path is appended to
        // URL_BASE.
        if (variables_globales.ambienteQA == true)
            url = variables_globales.URL_ObtenerMovimientosCambiosEstadoDetalle_ListadoQA;
        else
            url = variables_globales.URL_BASE + "WMS/WMS_ObtenerMovimientosCambiosEstadoDetalle";

        // The body sends the fixed company id "8" along with the WMS company and the movement
        // number from the arguments.
        JSONObject postData = new JSONObject();
        try {
            postData.put("IdEmpresa", "8");
            postData.put("empresaWMS", empresaWMS);
            postData.put("numeroDeMovimiento", nroMovimiento);
        } catch (JSONException e) {
            // The dialog is dismissed here, but execution continues and the request is still built
            // from whatever keys were added.
            e.printStackTrace();
            progressDialog.dismiss();
        }

        // The checks run in order: HTTP 404 first, then no connection, then a generic message that
        // includes the Volley message when there is one. The progress dialog is dismissed after
        // every branch.
        CustomErrorListener errorListener = new CustomErrorListener(getContext(), progressDialog) {
            @Override
            public void onErrorResponse(VolleyError error) {
                // networkResponse is null when no HTTP reply arrived, so it is checked before its
                // status code is read.
                if (error.networkResponse != null && error.networkResponse.statusCode == 404) {
                    // Error 404: recurso no encontrado
                    Funciones.mostrarDialogo(contexto, "Recurso no encontrado.", progressDialog);
                } else if (error instanceof NoConnectionError) {
                    Funciones.mostrarDialogo(contexto, "No hay conexión a internet.", progressDialog);
                } else {
                    // Tratar otros tipos de error
                    if (error.getMessage() == null)
                        Funciones.mostrarDialogo(contexto, "1.Verifique su conexión.", progressDialog);
                    else
                        Funciones.mostrarDialogo(contexto, "2.Verifique su conexión: WS No disponible" + error.getMessage(), progressDialog);
                }
                progressDialog.dismiss();
            }
        };

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, postData,
                new com.android.volley.Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            //segun los datos esperados nuevamente traemos dos subnodos
                            JSONObject body = response.getJSONObject("body");
                            // body.value arrives as text, not as a nested array, so it is parsed a
                            // second time. For example, a value of "[{\"Linea\":\"1\"}]" gives one
                            // item whose other fields are empty strings.
                            String value = body.getString("value");
                            JSONArray jsonArray = new JSONArray(value);

                            // Sized to the array length so that each index is filled in the loop,
                            // and an empty array gives an empty list.
                            cambioEstadoMovimiento[] documento_Items = new cambioEstadoMovimiento[jsonArray.length()];

                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject item = jsonArray.getJSONObject(i);

                                // optString returns an empty string for a missing key instead of
                                // throwing, so an incomplete item still yields a row.
                                String linea = item.optString("Linea");
                                String tipoDeLinea = item.optString("TipoDeLinea");
                                String codigoDeArticulo = item.optString("CodigoDeArticulo");
                                String codigoDeLote = item.optString("CodigoDeLote");
                                String codigoDeClasificacion = item.optString("CodigoDeClasificacion");
                                String descripcion = item.optString("Descripcion");
                                String codigoDeCelda = item.optString("CodigoDeCelda");
                                String unidades = item.optString("Unidades");
                                String empresa = item.optString("Empresa");
                                String numeroDeMovimiento = item.optString("NumeroDeMovimiento");
                                String tipoDeMovimiento = item.optString("TipoDeMovimiento");
                                String fecha = item.optString("Fecha");
                                String estado = item.optString("Estado");

                                // Crear un objeto cambioEstadoMovimiento y agregarlo al array documento_Items
                                documento_Items[i] = new cambioEstadoMovimiento(linea, tipoDeLinea, codigoDeArticulo, codigoDeLote,
                                        codigoDeClasificacion, descripcion, codigoDeCelda, unidades, empresa, numeroDeMovimiento,
                                        tipoDeMovimiento, fecha, estado);
                            }
                            // A new adapter replaces the old one on each load, and it receives
                            // this fragment as its third argument.
                            rcvwovAdapter = new adapter_wms_cambioestado_movimiento(getContext(), documento_Items, fragment_wms_cambioestado_movimiento.this);
                            rcvwovMovimientos.setAdapter(rcvwovAdapter);
                            progressDialog.dismiss();
                        } catch (JSONException e) {
                            // A malformed reply only closes the progress dialog, and the list
                            // keeps whatever adapter it had before.
                            e.printStackTrace();
                            progressDialog.dismiss();
                        }
                    }
                }, errorListener
        ) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                // The token is read from the globals each time Volley asks for headers, so the
                // value current at send time is used.
                headers.put("Authorization", "Bearer " + variables_globales.Token);
                return headers;
            }
        };
        queue.add(request);
    }

    /**
     * Builds a result dialog whose button depends on the status code. This is the only path in
     * this class that calls redirectToAnotherFragment.
     */
    private void showSuccessDialog(int status, String mensaje) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle("Resultado");
        builder.setMessage(mensaje);

        // Status 400 only closes the dialog. Any other value navigates away when accepted.
        if (status == 400) {
            // Agrega un botón para cerrar el diálogo
            builder.setNeutralButton("Cerrar", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss(); // Cierra el diálogo
                }
            });
        } else {
            builder.setPositiveButton("Aceptar", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    redirectToAnotherFragment();
                }
            });
        }
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    private void redirectToAnotherFragment() {
        // Replaces the contents of R.id.escenario with fragment_letras_seguimiento and adds the
        // transaction to the back stack, so Back returns to this screen.
        Fragment anotherFragment = new fragment_letras_seguimiento(); // Crea una instancia del fragmento al que deseas redirigir
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.escenario, anotherFragment);
        transaction.addToBackStack(null);
        transaction.commit();
    }

    /**
     * Builds the title and message from _paramEstado and the movement number. Only the positive
     * button sends a request, and which request it sends depends on the same state.
     */
    private void mostrarDialogoConfirmacionProcesar(int itemId) {
        String titulo = "";
        String mensaje = "";
        if (_paramEstado.equals("0")){
            titulo = "Procesar documento: " + _paramNroMovimiento;
            mensaje = "¿Estás seguro de que deseas Procesar el movimiento?";
        }
        else
        if (_paramEstado.equals("10")){
            titulo = "DesProcesar documento: " + _paramNroMovimiento;
            mensaje = "¿Estás seguro de que deseas Desprocesar el movimiento?";
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(titulo);
        builder.setMessage(mensaje);
        builder.setPositiveButton("Sí", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Cleared before any request so that a value left by an earlier confirmation is
                // not taken as this result.
                varEstado = 99;
                if (_paramEstado.equals("0")){
                    Toast.makeText(getContext(), "Procesando documento.... ", Toast.LENGTH_SHORT).show();
                    // State "0" is sent with target 10.
                    movimientoProcesar(_paramEmpresa, _paramNroMovimiento, 10);
                }
                else
                if (_paramEstado.equals("10")) {
                    Toast.makeText(getContext(), "DesProcesando documento.... ", Toast.LENGTH_SHORT).show();
                    // State "10" is sent with target 0.
                    movimientDesProcesar(_paramEmpresa, _paramNroMovimiento, 0);
                }

                // The confirmation closes right away. The request keeps running under its own
                // progress dialog.
                dialog.dismiss(); // Cerrar el diálogo
            }
        });
        builder.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Usuario hizo clic en "Cancelar"
                // Cerrar el diálogo sin hacer nada
                dialog.dismiss();
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Same flow as cargarMovimiento, but the body also carries the target state and a fixed user
     * code. The reply's body.value must be a JSON array whose first element has an integer
     * "Estado".
     */
    public void movimientoProcesar(String empresaWMS, String nroMovimiento, int codigoEstado){
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.show();
        progressDialog.setContentView(R.layout.progress_bar_personalizado);
        progressDialog.setCancelable(false);

        if (!Funciones.isNetworkAvailable(getContext())) {
            Toast.makeText(getActivity(), "No hay conexión a Internet", Toast.LENGTH_SHORT).show();
            Funciones.mostrarDialogo(getContext(), "Verifique su conexión.", progressDialog);
            return;
        }

        String url;
        if (variables_globales.ambienteQA == true)
            url = variables_globales.URL_CambioEstadoProcesarQA;
        else
            url = variables_globales.URL_BASE + "WMS/WMS_Cambio_Estado_Procesar";

        JSONObject postData = new JSONObject();
        try {
            postData.put("IdEmpresa", "8");
            postData.put("empresaWMS", empresaWMS);
            postData.put("numeroDeMovimiento", nroMovimiento);
            postData.put("codigoEstado", codigoEstado);
            // The user code is a fixed string, not taken from any login state in this class.
            postData.put("codigoUsuario", "ADSIS");
        } catch (JSONException e) {
            e.printStackTrace();
            progressDialog.dismiss();
        }

        CustomErrorListener errorListener = new CustomErrorListener(getContext(), progressDialog) {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (error.networkResponse != null && error.networkResponse.statusCode == 404) {
                    // Error 404: recurso no encontrado
                    Funciones.mostrarDialogo(contexto, "Recurso no encontrado.", progressDialog);
                } else if (error instanceof NoConnectionError) {
                    Funciones.mostrarDialogo(contexto, "No hay conexión a internet.", progressDialog);
                } else {
                    // Tratar otros tipos de error
                    if (error.getMessage() == null)
                        Funciones.mostrarDialogo(contexto, "1.Verifique su conexión.", progressDialog);
                    else
                        Funciones.mostrarDialogo(contexto, "2.Verifique su conexión: WS No disponible" + error.getMessage(), progressDialog);
                }
                progressDialog.dismiss();
            }
        };

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, postData,
                new com.android.volley.Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            JSONObject body = response.getJSONObject("body");
                            String value = body.getString("value");
                            // The inner try separates a bad value string from a bad envelope. Both
                            // are only logged, so the user gets no message in either case.
                            try {
                                JSONArray jsonArray = new JSONArray(value);
                                // Verificar si el JSONArray no está vacío
                                if (jsonArray.length() > 0) {
                                    // Obtener el primer objeto JSON en el array
                                    JSONObject primerObjeto = jsonArray.getJSONObject(0);

                                    // Verificar si la clave "Estado" existe en el objeto JSON
                                    if (primerObjeto.has("Estado")) {
                                        // Obtener el valor de "Estado" como int
                                        int Estado = primerObjeto.getInt("Estado");
                                        // An Estado of 10 means the change succeeded: the state is
                                        // stored, a message is shown and the fragment is popped.
                                        // An Estado of 0 only shows a failure message. Any other
                                        // value, a missing key or an empty array shows nothing.
                                        if (Estado == 10) {
                                            varEstado = Estado;
                                            // The dialog is built before the pop, while
                                            // getContext() still returns this fragment's context.
                                            showInfoDialog(getContext(), "Cambio de Estado", "Documento Procesado");
                                            // This returns to the fragment that opened this one,
                                            // so the list is not reloaded here.
                                            getParentFragmentManager().popBackStack();
                                        } else if (Estado == 0){
                                            showInfoDialog(getContext(), "Cambio de Estado", "No se Proceso el documento");
                                        }
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Placed after both try blocks so the dialog closes on every outcome of
                        // the success callback.
                        progressDialog.dismiss();
                    }
                }, errorListener
        ) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                headers.put("Authorization", "Bearer " + variables_globales.Token);
                return headers;
            }
        };
        queue.add(request);
    }

    /**
     * Mirrors movimientoProcesar against the unprocess endpoint, with the success and failure
     * states swapped.
     */
    public void movimientDesProcesar(String empresaWMS, String nroMovimiento, int codigoEstado){
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.show();
        progressDialog.setContentView(R.layout.progress_bar_personalizado);
        progressDialog.setCancelable(false);

        if (!Funciones.isNetworkAvailable(getContext())) {
            Toast.makeText(getActivity(), "No hay conexión a Internet", Toast.LENGTH_SHORT).show();
            Funciones.mostrarDialogo(getContext(), "Verifique su conexión.", progressDialog);
            return;
        }

        String url;
        if (variables_globales.ambienteQA == true)
            url = variables_globales.URL_CambioEstadoDesprocesarQA;
        else
            url = variables_globales.URL_BASE + "WMS/WMS_Cambio_Estado_Desprocesar";

        JSONObject postData = new JSONObject();
        try {
            postData.put("IdEmpresa", "8");
            postData.put("empresaWMS", empresaWMS);
            postData.put("numeroDeMovimiento", nroMovimiento);
            // The caller passes 0 as the target state here.
            postData.put("codigoEstado", codigoEstado);
            postData.put("codigoUsuario", "ADSIS");
        } catch (JSONException e) {
            e.printStackTrace();
            progressDialog.dismiss();
        }

        CustomErrorListener errorListener = new CustomErrorListener(getContext(), progressDialog) {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (error.networkResponse != null && error.networkResponse.statusCode == 404) {
                    // Error 404: recurso no encontrado
                    Funciones.mostrarDialogo(contexto, "Recurso no encontrado.", progressDialog);
                } else if (error instanceof NoConnectionError) {
                    Funciones.mostrarDialogo(contexto, "No hay conexión a internet.", progressDialog);
                } else {
                    // Tratar otros tipos de error
                    if (error.getMessage() == null)
                        Funciones.mostrarDialogo(contexto, "1.Verifique su conexión.", progressDialog);
                    else
                        Funciones.mostrarDialogo(contexto, "2.Verifique su conexión: WS No disponible" + error.getMessage(), progressDialog);
                }
                progressDialog.dismiss();
            }
        };

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, postData,
                new com.android.volley.Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            JSONObject body = response.getJSONObject("body");
                            String value = body.getString("value");
                            try {
                                JSONArray jsonArray = new JSONArray(value);
                                // Verificar si el JSONArray no está vacío
                                if (jsonArray.length() > 0) {
                                    // Obtener el primer objeto JSON en el array
                                    JSONObject primerObjeto = jsonArray.getJSONObject(0);

                                    // Verificar si la clave "Estado" existe en el objeto JSON
                                    if (primerObjeto.has("Estado")) {
                                        // Obtener el valor de "Estado" como int
                                        int Estado = primerObjeto.getInt("Estado");
                                        // Success is 0 here: the value is stored, a message is
                                        // shown and the fragment is popped. An Estado of 10 means
                                        // the server kept the movement processed.
                                        if (Estado == 0) {
                                            varEstado = Estado;
                                            showInfoDialog(getContext(), "Cambio de Estado", "Documento Desprocesado");
                                            getParentFragmentManager().popBackStack();
                                        } else if (Estado == 10){
                                            showInfoDialog(getContext(), "Cambio de Estado", "No se Desproceso el documento");
                                        }
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Runs after every parse outcome, as in movimientoProcesar.
                        progressDialog.dismiss();
                    }
                }, errorListener
        ) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                headers.put("Authorization", "Bearer " + variables_globales.Token);
                return headers;
            }
        };
        queue.add(request);
    }

    /**
     * Uses the framework AlertDialog rather than the AppCompat one used elsewhere. The null
     * listener means "Aceptar" only closes the dialog.
     */
    public static void showInfoDialog(Context context, String title, String message) {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(context);
        builder.setTitle(title)
                .setMessage(message)
                .setPositiveButton("Aceptar", null);

        android.app.AlertDialog dialog = builder.create();
        dialog.show();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the queue's dispatchers when the view goes away, so requests still waiting are not
        // sent after this point.
        queue.stop();
    }
}
