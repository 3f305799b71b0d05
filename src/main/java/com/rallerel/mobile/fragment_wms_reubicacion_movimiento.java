/*
 * Loads the detail lines of one warehouse movement from a web service and lists them, and can send
 * a request to move that movement between state 0 and state 10. onCreateView reads the company,
 * movement number and state from the fragment arguments and calls cargarMovimiento. That method
 * posts a JSON request through Volley and turns the nested JSON answer into reubicacionMovimiento
 * objects for the RecyclerView adapter. movimientoProcesar and movimientDesProcesar post the same
 * kind of request to the state-change endpoints and react to the Estado value that comes back. All
 * requests share the queue made in onCreateView and a progress dialog field, so onCreateView must
 * run before any request method.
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
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.rallerel.mobile.adaptadores.adapter_wms_reubicacion_movimiento;
import com.rallerel.mobile.global.variables_globales;
import com.rallerel.mobile.model.reubicacionMovimiento;
import com.rallerel.mobile.utils.CustomErrorListener;
import com.rallerel.mobile.utils.Funciones;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class fragment_wms_reubicacion_movimiento extends Fragment {

    /**
     * Reassigned by each request method. The callbacks read this field when they run, not when the
     * request was built, so they act on whichever dialog the field holds at that moment.
     */
    ProgressDialog progressDialog = null;
    /**
     * Filled from the fragment arguments. The state string decides the action the confirmation
     * dialog offers: "0" offers to process and "10" offers to unprocess. Without arguments all
     * three stay empty strings.
     */
    private String _paramEmpresa = "", _paramNroMovimiento = "" ,_paramEstado="";
    int valorRegistros = 99; //Valor inicializado en 99
    public String varEmpresaGS = "8", varEmpresaWMS = "SILMP";
    /**
     * Set back to 99 when the user confirms a state change. It is set to 10 or 0 only when the
     * service reports that the change succeeded, so 99 means no confirmed result yet.
     */
    public Integer varEstado = 99;
    /**
     * Created in onCreateView and stopped in onDestroyView. Every request in this fragment is
     * added to this queue.
     */
    private RequestQueue queue;

    RecyclerView rcvwovMovimientos;
    RecyclerView.Adapter rcvwovAdapter;
    RecyclerView.LayoutManager layoutManager;
    Button btnProcesar;
    LinearLayout row_listado;


    @Override
    public void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


    }

    @Override
    public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_wms_reubicacion_movimiento, container, false);

        // A vertical linear layout manager, so the movement lines appear as a single scrolling
        // column.
        layoutManager = new LinearLayoutManager(getActivity());

        btnProcesar = view.findViewById(R.id.btnProcesar);
        rcvwovMovimientos = view.findViewById(R.id.rcvwovMovimientos);
        // Tells the RecyclerView that adapter changes do not change its own size, so it can skip a
        // full relayout when items change.
        rcvwovMovimientos.setHasFixedSize(true);
        rcvwovMovimientos.setLayoutManager(layoutManager);
        rcvwovMovimientos.setItemAnimator(new DefaultItemAnimator());

        // Must be created before cargarMovimiento is called below, because that method adds its
        // request to this queue right away.
        queue = Volley.newRequestQueue(getActivity());

        // With no arguments nothing is loaded and the list stays empty. Keys "empresa", "nro" and
        // "estado" are read as strings and stay null if absent.
        Bundle args = getArguments();
        if (args != null) {
            String empresa = args.getString("empresa");
            String nro = args.getString("nro");
            String estado = args.getString("estado");

            _paramEmpresa = empresa;
            _paramNroMovimiento  = nro;
            _paramEstado = estado;

            // The company argument goes to the service as empresaWMS, while IdEmpresa is fixed
            // inside the request.
            cargarMovimiento(empresa,nro);
        }

        btnProcesar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only returns to the previous fragment on the back stack; this button sends no
                // request.
                getParentFragmentManager().popBackStack();
            }
        });

        return view;
    }

    /**
     * With code 400 the dialog offers only "Cerrar", which just closes it. Any other code offers
     * "Aceptar", which replaces this screen with fragment_letras_seguimiento.
     */
    private void showSuccessDialog(int codigo, String mensaje) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle("Resultado");
        builder.setMessage(mensaje);

        if(codigo==400)
        {
            builder.setNeutralButton("Cerrar", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
        }
        else
        {
            builder.setPositiveButton("Aceptar", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Redireccionar al otro fragmento al hacer clic en "Aceptar"
                    redirectToAnotherFragment();
                }
            });
        }


        builder.create().show();
    }

    private void redirectToAnotherFragment() {

        // The new fragment goes into the activity container R.id.escenario. Adding the transaction
        // to the back stack lets the back button return to this movement.
        fragment_letras_seguimiento anotherFragment = new fragment_letras_seguimiento();
        // Reemplazar este fragmento con el otro fragmento
        getActivity().getSupportFragmentManager().beginTransaction()
                .replace(R.id.escenario, anotherFragment)
                .addToBackStack(null) // Agregar este fragmento al BackStack para que se pueda retroceder a él
                .commit();
    }

    /**
     * Builds the question from _paramEstado. State "0" leads to a process request with target 10,
     * and "10" to an unprocess request with target 0. Any other state gives an empty title and
     * message, and "Sí" then only closes the dialog. The movement sent is taken from the fields,
     * not from the parameter.
     */
    private void mostrarDialogoConfirmacionProcesar(int idLetra) {

        String title = "";
        String mensaje = "";
        if(_paramEstado.equals("0")) { //@Estado = 0 ->Nuevo

            title = "Procesar documento: "+_paramNroMovimiento;
            mensaje =  "¿Estás seguro de que deseas Procesar el movimiento?";

        }
        else if (_paramEstado.equals("10")) { //@Estado = 10 ->Procesado
            title = "DesProcesar documento: "+_paramNroMovimiento;
            mensaje =  "¿Estás seguro de que deseas Desprocesar el movimiento?";
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(title);
        builder.setMessage(mensaje);


        // Botón "Sí" en el cuadro de diálogo
        builder.setPositiveButton("Sí", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Cleared before the request so varEstado cannot keep the result of an earlier
                // change while this one is pending.
                varEstado = 99;

                if(_paramEstado.equals("0")) //@Estado = 0 ->Nuevo
                {
                    Toast.makeText(fragment_wms_reubicacion_movimiento.this.getContext(), "Procesando documento.... ", Toast.LENGTH_SHORT).show();
                    // 10 is the target state sent as codigoEstado; the response is checked for
                    // this same value.
                    movimientoProcesar(_paramEmpresa, _paramNroMovimiento,10);
                }
                else if(_paramEstado.equals("10")) //@Estado = 10 ->Procesado
                {
                    Toast.makeText(fragment_wms_reubicacion_movimiento.this.getContext(), "DesProcesando documento.... ", Toast.LENGTH_SHORT).show();
                    // 0 is the target state for unprocessing, and success is judged by getting 0
                    // back.
                    movimientDesProcesar(_paramEmpresa, _paramNroMovimiento,0);
                }

                dialog.dismiss();
            }
        });

        // Botón "Cancelar" en el cuadro de diálogo
        builder.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        // Mostrar el cuadro de diálogo
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * Shows a blocking progress dialog and checks connectivity, then posts empresaWMS and
     * nroMovimiento with a fixed IdEmpresa of "8". Each element of the returned array becomes one
     * list row. The dialog is dismissed on success, on a parse error and in the error listener.
     */
    private void cargarMovimiento(String empresaWMS, String nroMovimiento) {
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.show();
        // setContentView comes after show() because ProgressDialog sets its own default layout
        // when it is first created, which would replace a custom layout set earlier.
        progressDialog.setContentView(R.layout.progress_bar_personalizado);
        progressDialog.setCancelable(false);

        // The progress dialog is handed to the message helper, and the method returns before
        // anything is added to the queue.
        if (!Funciones.isNetworkAvailable(getContext())) {
            Toast.makeText(getActivity(), "No hay conexión a Internet", Toast.LENGTH_SHORT).show();
            Funciones.mostrarDialogo(getContext(), "Verifique su conexión.", progressDialog);
            return;  // Salir del método si no hay conexión a Internet
        }

        // When ambienteQA is true, a complete QA URL from the globals is used. Otherwise the path
        // is appended to URL_BASE.
        String _apiURL  = variables_globales.ambienteQA ? variables_globales.URL_ObtenerMovimientosCambiosEstadoDetalle_ListadoQA : variables_globales.URL_BASE + "WMS/WMS_ObtenerMovimientosCambiosEstadoDetalle" ;

        JSONObject params = new JSONObject();
        try{
            params.put("IdEmpresa", "8");
            params.put("empresaWMS", empresaWMS);
            params.put("numeroDeMovimiento", nroMovimiento);
        } catch (JSONException e) {
            e.printStackTrace();
            progressDialog.dismiss();
        }

        // Maps the failure to a message. An HTTP 404 with a network response comes first, then a
        // missing connection, then an error with no message. Any other error shows its message
        // after the "WS No disponible" text.
        CustomErrorListener customErrorListener = new CustomErrorListener(getContext(), progressDialog) {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                if (volleyError.networkResponse != null && volleyError.networkResponse.statusCode == 404) {
                    Funciones.mostrarDialogo(contexto, "Recurso no encontrado.", progressDialog);
                } else if (volleyError instanceof NoConnectionError) {
                    Funciones.mostrarDialogo(contexto, "No hay conexión a internet.", progressDialog);
                } else if (volleyError.getMessage() == null) {
                    Funciones.mostrarDialogo(contexto, "1.Verifique su conexión.", progressDialog);
                } else {
                    Funciones.mostrarDialogo(contexto, "2.Verifique su conexión: WS No disponible" + volleyError.getMessage(), progressDialog);
                }
                progressDialog.dismiss();
            }
        };

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, _apiURL, params,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {

                            // The answer nests the data as a string, for example
                            // {"body":{"value":"[{\"Linea\":\"1\",...}]"}}. The value is therefore
                            // read with getString and parsed a second time as a JSON array.
                            String bodyJson =  response.getJSONObject("body").getString("value");

                            //Parsear el JSON y asignarlo a la lista
                            JSONArray jsonArray = new JSONArray(bodyJson);

                            // Sized to the array length, so an empty array "[]" yields an empty
                            // adapter and an empty list rather than an error.
                            reubicacionMovimiento[] lstObjMovimientosDetalle = new reubicacionMovimiento[jsonArray.length()];

                            for (int i = 0; i < jsonArray.length(); i++) {

                                JSONObject jsonObject = jsonArray.getJSONObject(i);

                                // optString returns "" for a missing key, so an element that lacks
                                // a field still becomes a row with an empty value. Only a
                                // non-object element or a malformed body throws.
                                String idLinea = jsonObject.optString("Linea");
                                String tipoDeLinea = jsonObject.optString("TipoDeLinea");
                                String codigoDeArticulo = jsonObject.optString("CodigoDeArticulo");
                                String codigoDeLote = jsonObject.optString("CodigoDeLote");
                                String codigoDeClasificacion = jsonObject.optString("CodigoDeClasificacion");
                                String descripcion = jsonObject.optString("Descripcion");
                                String codigoDeCelda = jsonObject.optString("CodigoDeCelda");
                                String unidades = jsonObject.optString("Unidades");
                                String empresa = jsonObject.optString("Empresa");
                                String numeroDeMovimiento = jsonObject.optString("NumeroDeMovimiento");
                                String tipoDeMovimiento = jsonObject.optString("TipoDeMovimiento");
                                String fecha = jsonObject.optString("Fecha");
                                String estado = jsonObject.optString("Estado");

                                // Crear un objeto reubicacionMovimiento
                                lstObjMovimientosDetalle[i] = new reubicacionMovimiento(
                                        idLinea, tipoDeLinea, codigoDeArticulo,codigoDeLote,codigoDeClasificacion,
                                        descripcion,codigoDeCelda,unidades,empresa,numeroDeMovimiento,tipoDeMovimiento,fecha,estado
                                );
                            }

                            // The adapter is built anew on each load and also receives this
                            // fragment.
                            rcvwovAdapter = new adapter_wms_reubicacion_movimiento(getContext(), lstObjMovimientosDetalle, fragment_wms_reubicacion_movimiento.this);
                            rcvwovMovimientos.setAdapter(rcvwovAdapter);

                            progressDialog.dismiss();

                        } catch (JSONException e) {
                            e.printStackTrace();
                            progressDialog.dismiss();
                        }
                    }
                }, customErrorListener
        ){

            //Indicar el token en el header
            @Override
            public Map<String, String> getHeaders() {
                // The token is read from the globals each time Volley asks for headers, so the
                // value current at send time is used.
                Map<String, String> headers = new HashMap<>();
                headers.put("Authorization", "Bearer " + variables_globales.Token);
                return headers;
            }
        };

        queue.add(jsonObjectRequest);
    }

    /**
     * Posts the movement with the target codigoEstado and a fixed user code. Only the first
     * element of the returned array is inspected: Estado 10 counts as success and Estado 0 as
     * failure. An empty array, a missing Estado or any other number shows nothing and only closes
     * the progress dialog.
     */
    public void movimientoProcesar(String empresaWMS, String numeroDeMovimiento, int codigoEstado) {
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.show();
        progressDialog.setContentView(R.layout.progress_bar_personalizado);
        progressDialog.setCancelable(false);

        if (!Funciones.isNetworkAvailable(getContext())) {
            Toast.makeText(getActivity(), "No hay conexión a Internet", Toast.LENGTH_SHORT).show();
            Funciones.mostrarDialogo(getContext(), "Verifique su conexión.", progressDialog);
            return;  // Salir del método si no hay conexión a Internet
        }

        String _apiURL  = variables_globales.ambienteQA ? variables_globales.URL_CambioEstadoProcesarQA : variables_globales.URL_BASE + "WMS/WMS_Cambio_Estado_Procesar" ;

        JSONObject params = new JSONObject();
        try{
            params.put("IdEmpresa", "8");
            params.put("empresaWMS", empresaWMS);
            params.put("numeroDeMovimiento", numeroDeMovimiento);
            params.put("codigoEstado", codigoEstado);
            params.put("codigoUsuario", "ADSIS");

        } catch (JSONException e) {
            e.printStackTrace();
            progressDialog.dismiss();
        }

        CustomErrorListener customErrorListener = new CustomErrorListener(getContext(), progressDialog) {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                if (volleyError.networkResponse != null && volleyError.networkResponse.statusCode == 404) {
                    Funciones.mostrarDialogo(contexto, "Recurso no encontrado.", progressDialog);
                } else if (volleyError instanceof NoConnectionError) {
                    Funciones.mostrarDialogo(contexto, "No hay conexión a internet.", progressDialog);
                } else if (volleyError.getMessage() == null) {
                    Funciones.mostrarDialogo(contexto, "1.Verifique su conexión.", progressDialog);
                } else {
                    Funciones.mostrarDialogo(contexto, "2.Verifique su conexión: WS No disponible" + volleyError.getMessage(), progressDialog);
                }
                progressDialog.dismiss();
            }
        };

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, _apiURL, params,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {

                        try {
                            // Same double-encoded shape as the detail load: body.value holds the
                            // array as a string.
                            String bodyJson =  response.getJSONObject("body").getString("value");
                            //3.Resultado Procesar
                            JSONArray jsonArray = new JSONArray(bodyJson);
                            // Local default only. It is not stored in varEstado unless the service
                            // returns 10.
                            int estado = 0;
                            // The inner try catches an Estado that is not a number, so control
                            // still reaches the dismiss after it instead of the outer handler.
                            try {

                                if (jsonArray.length() > 0) {
                                    JSONObject jsonObject = jsonArray.getJSONObject(0);
                                    if (jsonObject.has("Estado")) {
                                        estado = jsonObject.getInt("Estado");
                                        if(estado==10)
                                        {
                                            varEstado = estado; //@Estado = 10 ->Procesado
                                            // The dialog is built before popBackStack. Because
                                            // popBackStack is queued rather than immediate,
                                            // getContext is still attached when the dialog is
                                            // created.
                                            showInfoDialog(getContext(),"Cambio de Estado","Documento Procesado");
                                            // On success the user is taken back to the previous
                                            // screen, which then shows the movement in its new
                                            // state.
                                            getParentFragmentManager().popBackStack();
                                        }
                                        else if(estado==0)
                                        {
                                            //no se proceso correctamente
                                            showInfoDialog(getContext(),"Cambio de Estado","No se Proceso el documento");
                                        }

                                    }
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            progressDialog.dismiss();

                        } catch (JSONException e) {

                            e.printStackTrace();
                            progressDialog.dismiss();

                        }
                    }
                }, customErrorListener
        ){

            //Indicar el token en el header
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                headers.put("Authorization", "Bearer " + variables_globales.Token);
                return headers;
            }
        };

        queue.add(jsonObjectRequest);
    }

    //DESPROCESAR
    public void movimientDesProcesar(String empresaWMS, String numeroDeMovimiento, int codigoEstado) {
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.show();
        progressDialog.setContentView(R.layout.progress_bar_personalizado);
        progressDialog.setCancelable(false);

        if (!Funciones.isNetworkAvailable(getContext())) {
            Toast.makeText(getActivity(), "No hay conexión a Internet", Toast.LENGTH_SHORT).show();
            Funciones.mostrarDialogo(getContext(), "Verifique su conexión.", progressDialog);
            return;  // Salir del método si no hay conexión a Internet
        }

        String _apiURL  = variables_globales.ambienteQA ? variables_globales.URL_CambioEstadoDesprocesarQA : variables_globales.URL_BASE + "WMS/WMS_Cambio_Estado_Desprocesar" ;

        JSONObject params = new JSONObject();
        try{
            params.put("IdEmpresa", "8");
            params.put("empresaWMS", empresaWMS);
            params.put("numeroDeMovimiento", numeroDeMovimiento);
            params.put("codigoEstado", codigoEstado);
            params.put("codigoUsuario", "ADSIS");

        } catch (JSONException e) {
            e.printStackTrace();
            progressDialog.dismiss();
        }

        CustomErrorListener customErrorListener = new CustomErrorListener(getContext(), progressDialog) {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                if (volleyError.networkResponse != null && volleyError.networkResponse.statusCode == 404) {
                    Funciones.mostrarDialogo(contexto, "Recurso no encontrado.", progressDialog);
                } else if (volleyError instanceof NoConnectionError) {
                    Funciones.mostrarDialogo(contexto, "No hay conexión a internet.", progressDialog);
                } else if (volleyError.getMessage() == null) {
                    Funciones.mostrarDialogo(contexto, "1.Verifique su conexión.", progressDialog);
                } else {
                    Funciones.mostrarDialogo(contexto, "2.Verifique su conexión: WS No disponible" + volleyError.getMessage(), progressDialog);
                }
                progressDialog.dismiss();
            }
        };

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, _apiURL, params,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {

                        try {
                            String bodyJson =  response.getJSONObject("body").getString("value");
                            //3.Resultado Desprocesar
                            JSONArray jsonArray = new JSONArray(bodyJson);
                            // Starts at 10, the state the movement is in before unprocessing, and
                            // is overwritten only if the first element has Estado.
                            int estado = 10;
                            try {

                                if (jsonArray.length() > 0) {
                                    JSONObject jsonObject = jsonArray.getJSONObject(0);
                                    if (jsonObject.has("Estado")) {
                                        estado = jsonObject.getInt("Estado");
                                        // Success is detected only by an exact 0. For example, a
                                        // reply of [{"Estado":0}] pops back, while [{"Estado":10}]
                                        // shows the refusal message.
                                        if(estado==0)
                                        {
                                            varEstado = estado; //@Estado = 0 ->No Procesado
                                            showInfoDialog(getContext(),"Cambio de Estado","Documento Desprocesado");
                                            getParentFragmentManager().popBackStack();
                                        }
                                        else if(estado==10)
                                        {
                                            //no se desproceso correctamente
                                            showInfoDialog(getContext(),"Cambio de Estado","No se Desproceso el documento");
                                        }

                                    }
                                }

                            } catch (JSONException e) {
                                // A non-numeric Estado lands here and is only logged; the progress
                                // dialog is still closed below.
                                e.printStackTrace();
                            }

                            progressDialog.dismiss();

                        } catch (JSONException e) {

                            e.printStackTrace();
                            progressDialog.dismiss();

                        }
                    }
                }, customErrorListener
        ){

            //Indicar el token en el header
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                headers.put("Authorization", "Bearer " + variables_globales.Token);
                return headers;
            }
        };

        queue.add(jsonObjectRequest);
    }

    class Registro{
        int Registros;
    }

    /**
     * Static, so it can be called with any Context without a fragment instance. It uses the
     * framework AlertDialog builder. The null listener makes "Aceptar" simply close the dialog.
     */
    public static void showInfoDialog(Context context, String title, String message) {
        // Construir el cuadro de diálogo
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(context);

        builder.setTitle(title)
                .setMessage(message)
                .setPositiveButton("Aceptar", null);

        // Mostrar el cuadro de diálogo
        builder.create().show();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the queue's dispatchers once the views are gone, so queued requests are not sent
        // for a destroyed view. Each onCreateView builds a new queue.
        queue.stop();
    }
}
