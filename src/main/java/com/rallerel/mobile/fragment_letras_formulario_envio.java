/*
 * Looks up one bill ("letra") by its numeric code and returns the loaded values to whoever opened
 * this screen. The code comes either from the "id_letra" argument at creation or from the code
 * field through the search button. recuperarDatos posts it with Volley and fills the fields from
 * the first record of the reply. enviarDatos later reads those same fields, so the response
 * callback and the send button share state through them. A null idLetra means nothing has loaded
 * yet, and sending is refused until a lookup succeeds.
 */
package com.rallerel.mobile;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.material.textfield.TextInputLayout;
import com.rallerel.mobile.global.variables_globales;
import com.rallerel.mobile.interfaz.DataUpdateListener;
import com.rallerel.mobile.utils.CustomErrorListener;
import com.rallerel.mobile.utils.Funciones;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class fragment_letras_formulario_envio extends Fragment {
    private Button buttonEnviar;

    private RequestQueue queue;
    private ImageButton btnSearch;
    private TextInputLayout editTextCodigo;
    private TextInputLayout editTextNroLetra;
    private TextInputLayout editTextNombreAceptante;
    private TextInputLayout editTextImporte;
    private TextInputLayout editTextNroCuota;
    private TextView text;
    private TextView tvSigno;

    private DataUpdateListener dataUpdateListener;
    /**
     * Stays null until a lookup returns at least one record, and enviarDatos treats it as the
     * "something is loaded" flag.
     */
    private Integer idLetra;
    private String nroLetra;
    /**
     * Kept as the doubles read with getDouble and floored to int only when sent, so 3.0 becomes 3.
     */
    private double nroCuota;
    private double idFinanciamiento;
    private String idAceptante;
    private String signo;
    /**
     * Holds the service's raw text; only the copy shown in editTextImporte is formatted.
     */
    private String importe;
    private String emision;
    private String vcmto;
    private String aceptanteNombre;
    private String idEstado;
    private String estadoNombre;

    /**
     * Replaced with a new dialog on every lookup, so callbacks dismiss the dialog of the lookup
     * that created them.
     */
    ProgressDialog progressDialog = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_letras_formulario_envio, container, false);

        editTextCodigo = view.findViewById(R.id.editTextCodigo);
        editTextNroLetra = view.findViewById(R.id.editTextNroLetra);
        editTextNombreAceptante = view.findViewById(R.id.editTextNombreAceptante);
        editTextImporte = view.findViewById(R.id.editTextImporte);
        editTextNroCuota = view.findViewById(R.id.editTextNroCuota);
        buttonEnviar = view.findViewById(R.id.buttonEnviar);
        btnSearch = view.findViewById(R.id.btnSearch);
        text = view.findViewById(R.id.text);
        tvSigno = view.findViewById(R.id.signo);
        // One queue per view, created here and stopped in onDestroyView.
        queue = Volley.newRequestQueue(getActivity());

        // An argument-driven lookup starts before the click listeners are attached; a missing
        // bundle or key only logs, leaving the form empty for a manual search.
        Bundle bundle = getArguments();
        if (bundle != null) {
            String idLetra = bundle.getString("id_letra");
            if (idLetra != null) {
                Log.d("My App codigo", idLetra);
                recuperarDatos(idLetra);
            } else {
                Log.e("MyAPP", "El scanner no envió la cadena 'id_letra'");
            }
        } else {
            Log.e("MyAPP", "El scanner no envió datos en el Bundle");
        }
        buttonEnviar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                enviarDatos();
            }
        });
        btnSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String codigoLetra = editTextCodigo.getEditText().getText().toString();
                Log.e("MyApp codigo validacion", codigoLetra);
                // An empty code never reaches recuperarDatos; a non-numeric one is rejected there
                // instead.
                if(!codigoLetra.isEmpty()){
                    recuperarDatos(codigoLetra);
                }else{
                    editTextCodigo.requestFocus();
                    Toast.makeText(getContext(), "El campo Código no puede estar vacio", Toast.LENGTH_SHORT).show();
                }
            }
        });
        return view;
    }

    /**
     * Checks the network, picks the endpoint, shows the progress dialog, parses the code, then
     * posts it; the result arrives later in the listener or the error listener, not in this
     * method.
     */
    private void recuperarDatos(String codigo) {
        if (!Funciones.isNetworkAvailable(getContext())) {
            Toast.makeText(getActivity(), "No hay conexión a Internet", Toast.LENGTH_SHORT).show();
            // The new dialog has not been built yet, so this passes the previous lookup's dialog,
            // or null on the first call.
            Funciones.mostrarDialogo(getContext(), "Verifique su conexión.", progressDialog);
            return;
        }
        String urlConexion = "";
        // In QA mode the full QA address is used as is; otherwise the path is appended to
        // URL_BASE.
        if (variables_globales.ambienteQA) {
            urlConexion = variables_globales.URL_ObtenerLetraQA;

        } else {
            urlConexion = variables_globales.URL_BASE + "APP/APP_obtenerLetra";
        }

        // The dialog is shown before the code is parsed, so any early return after this point must
        // dismiss it, as the parse failure does.
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.show();
        progressDialog.setContentView(R.layout.progress_bar_personalizado);
        int idLetraNumero;
        try {
            // A code that is not an integer is not sent: its dialog is dismissed and the user told.
            idLetraNumero = Integer.parseInt(codigo);
        } catch (NumberFormatException e) {
            Log.e("MiApp", "No se pudo convertir la cadena en un número: " + e.getMessage());
            progressDialog.dismiss();
            Toast.makeText(getContext(), "El campo Código debe ser numérico", Toast.LENGTH_SHORT).show();
            return;
        }
        // PARAMETROS //
        JSONObject paramsJsonObject = new JSONObject();
        // A failed put is only printed and the request is still sent.
        try {
            paramsJsonObject.put("IdEmpresa", variables_globales.LOGIN_IDEMPRESA);
            paramsJsonObject.put("Id_Letra", idLetraNumero);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Chooses one message in order: a 404 status first, then a missing connection, then a
        // generic message with or without Volley's own text. For example, a timeout with no
        // message shows "1.Verifique su conexión.".
        CustomErrorListener errorListener = new CustomErrorListener(getContext(), this.progressDialog) {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (error.networkResponse != null && error.networkResponse.statusCode == 404) {
                    Funciones.mostrarDialogo(contexto, "Recurso no encontrado.", progressDialog);
                } else if (error instanceof NoConnectionError) {
                    Funciones.mostrarDialogo(contexto, "No hay conexión a internet.", progressDialog);
                } else {
                    if (error.getMessage() == null) {
                        Funciones.mostrarDialogo(contexto, "1.Verifique su conexión.", progressDialog);
                    } else {
                        Funciones.mostrarDialogo(contexto, "2.Verifique su conexión: WS No disponible"+error.getMessage(), progressDialog);
                    }
                }
                progressDialog.dismiss();
            }
        };
        // Sends the parameters as a JSON body, with the reply parsed as a JSON object by Volley.
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, urlConexion, paramsJsonObject,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // "value" dentro de "body" llega como texto con un arreglo JSON
                            String valueString = response.getJSONObject("body").getString("value");
                            // The string is parsed a second time, so a value of "[{...}]" becomes
                            // a one-element array.
                            JSONArray valueArray = new JSONArray(valueString);

                            // Verificar si el arreglo no está vacío
                            if (valueArray.length() > 0) {
                                // Obtener el primer objeto del arreglo y los valores
                                btnSearch.setVisibility(View.GONE);
                                // After a hit, the search button is hidden and the code field is
                                // disabled, so the form stays tied to the record just loaded.
                                editTextCodigo.setEnabled(false);
                                // Only the first record is used; any further elements are ignored.
                                JSONObject firstObject = valueArray.getJSONObject(0);
                                idLetra = firstObject.getInt("ID_Letra");
                                nroLetra = firstObject.getString("NroLetra");
                                idEstado = firstObject.getString("ID_Estado");
                                estadoNombre = firstObject.getString("EstadoNombre");
                                nroCuota = firstObject.getDouble("NroCuota");
                                idFinanciamiento = firstObject.getDouble("ID_Financiamiento");
                                idAceptante = firstObject.getString("ID_Aceptante");
                                aceptanteNombre = firstObject.getString("AceptanteNombre");
                                importe = firstObject.getString("Importe");
                                emision = firstObject.getString("Emision");
                                vcmto = firstObject.getString("Vcmto");
                                signo = firstObject.getString("Signo");
                                double importeDouble = Double.parseDouble(importe);
                                // Grouping and two fixed decimals, so 1234.5 displays as 1,234.50
                                // where the default locale uses a comma for grouping and a dot for
                                // decimals.
                                DecimalFormat formatoImporte = new DecimalFormat("#,##0.00");
                                String importeFormateado = formatoImporte.format(importeDouble);
                                editTextCodigo.getEditText().setText(codigo);
                                editTextNroLetra.getEditText().setText(nroLetra);

                                editTextNombreAceptante.getEditText().setText(aceptanteNombre);
                                editTextImporte.getEditText().setText(importeFormateado);
                                // The cast drops the fraction, so 2.0 displays as 2.
                                editTextNroCuota.getEditText().setText(String.valueOf((int) nroCuota));
                                tvSigno.setText(signo);
                            } else {
                                // An empty array means no record matched. The code field is
                                // cleared, focused and re-enabled so the user can search again.
                                btnSearch.setVisibility(View.VISIBLE);
                                Toast.makeText(getContext(), "La letra no se encuentra en estado 'Pendiente' ó 'StandBy'", Toast.LENGTH_SHORT).show();
                                editTextCodigo.getEditText().setText("");
                                editTextCodigo.requestFocus();
                                editTextCodigo.setEnabled(true);
                            }
                            // Dismissed on both branches; the catch below dismisses it too when a
                            // key is missing or has the wrong type.
                            progressDialog.dismiss();
                        } catch (JSONException e) {
                            e.printStackTrace();
                            progressDialog.dismiss();
                        }
                    }
                }, errorListener) {

            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                headers.put("Authorization", "Bearer " + variables_globales.Token);
                return headers;
            }
        };
        // Enqueuing is the last step; the dialog stays up until one of the callbacks above
        // dismisses it.
        queue.add(request);

    }

    private void enviarDatos() {
        try {
            // Without a loaded record nothing is delivered, the screen stays open and the user is
            // asked for a code.
            if (idLetra != null) {
                if (dataUpdateListener != null) {
                    // Passes the raw importe text, not the formatted one, and floors the two
                    // doubles, so 12.0 arrives as 12.
                    dataUpdateListener.onDataUpdated(idLetra, nroLetra, (int) Math.floor(nroCuota), (int) Math.floor(idFinanciamiento), idAceptante, signo, importe, emision, vcmto);
                }
                // The back stack is popped even when no listener was set, in which case the values
                // are simply dropped.
                getFragmentManager().popBackStack();
            } else {
                Toast.makeText(getActivity(), "Por favor, digite un codigo", Toast.LENGTH_SHORT).show();
            }
        } catch (NumberFormatException e) {
            Log.e("MiApp x", "No se pudo convertir la cadena en un número: " + e.getMessage());
        }
    }

    /**
     * Must be called by the opener before the user presses send for the loaded values to reach it.
     */
    public void setDataUpdateListener(DataUpdateListener listener) {
        this.dataUpdateListener = listener;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops this view's queue when its view is torn down; a new view creates its own queue in
        // onCreateView.
        queue.stop();
    }
}
