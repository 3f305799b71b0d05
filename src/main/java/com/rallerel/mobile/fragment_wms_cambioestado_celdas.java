/*
 * Loads a list of storage cells from a web service and shows them in a searchable RecyclerView.
 * onCreateView sets up the list and search box, creates the Volley queue and then calls
 * cargarCeldas. That method shows a progress dialog, posts the company code with a bearer token
 * and parses the reply into cambioEstadoCeldas objects. The parsed array and comCelda go to a new
 * adapter, the search box filters through that adapter, and the refresh button repeats the load.
 * onDestroyView stops the queue.
 */
package com.rallerel.mobile;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.SearchView;
import android.widget.Toast;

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
import com.rallerel.mobile.adaptadores.adapter_wms_cambioestado_celdas;
import com.rallerel.mobile.global.variables_globales;
import com.rallerel.mobile.model.cambioEstadoCeldas;
import com.rallerel.mobile.utils.CustomErrorListener;
import com.rallerel.mobile.utils.Funciones;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class fragment_wms_cambioestado_celdas extends Fragment implements SearchView.OnQueryTextListener {

    /**
     * Created in onCreateView just before the first load; cargarCeldas adds its request to it, so
     * the queue must exist before that method runs.
     */
    private RequestQueue queue;
    /**
     * A new dialog is assigned to this field on every load.
     */
    ProgressDialog progressDialog=null;
    /**
     * varEmpresaGS is the value sent as IdEmpresa in the request body.
     */
    public String varEmpresaGS="8",
            varEmpresaWMS="SILMP",
            varClasificacion="CUARENTENA",
            varNombreTabla="Ubicaciones",
            varCodigoArticulo="";

    public Integer varEstado=10;//0-Disponible //1-Bloqueado Cuarentena //2-Bloq.Curso.de.Estabilidad //5-Bloq.Resultado.OOS// 6-Bloq.Resultado.Enmienda //7-Rechazado //10-Global

    Button btnActualizarCeldas, btnNuevo;
    RecyclerView rcvwCeldas;
    private RadioGroup rdg_estados;
    adapter_wms_cambioestado_celdas _rcvwAdapter;
    RecyclerView.LayoutManager layoutManager;

    LinearLayout row_listado;
    SearchView searchBuscarCeldas;
    /**
     * Passed unchanged to every adapter that cargarCeldas builds.
     */
    public fragment_wms_cambioestado_crud.comunicacionCelda comCelda;

    /**
     * The system recreates the fragment through this one; comCelda then stays null.
     */
    public fragment_wms_cambioestado_celdas() {
    }

    public fragment_wms_cambioestado_celdas(fragment_wms_cambioestado_crud.comunicacionCelda comCelda) {
        this.comCelda=comCelda;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Marks the fragment as taking part in the host's options menu.
        setHasOptionsMenu(true);
    }

    @Override
    public boolean onQueryTextSubmit(String s) {
        // Returning false lets the SearchView run its default submit action; filtering already
        // happens on each text change.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String s) {
        // El adaptador solo existe tras una carga correcta
        if (_rcvwAdapter != null) {
            // A refresh builds a new, unfiltered adapter, and the query is applied to it only on
            // the next text change.
            _rcvwAdapter.getFilter().filter(s);
        }
        return true;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view= inflater.inflate(R.layout.fragment_wms_cambioestado_celdas, container, false);

        layoutManager = new LinearLayoutManager(getActivity());
        btnActualizarCeldas=view.findViewById(R.id.btnActualizarCeldas);
        searchBuscarCeldas=view.findViewById(R.id.searchBuscarCeldas);
        rcvwCeldas=view.findViewById(R.id.rcvwCeldas);
        // Fixed size lets the RecyclerView skip re-measuring itself when the adapter's items
        // change.
        rcvwCeldas.setHasFixedSize(true);
        rcvwCeldas.setLayoutManager(layoutManager);
        rcvwCeldas.setItemAnimator(new DefaultItemAnimator());
        getActivity().setTitle("Lotes");

        searchBuscarCeldas.setOnQueryTextListener(this);

        btnActualizarCeldas.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Toast.makeText(getContext(), "Actualizando Celdas .... ", Toast.LENGTH_SHORT).show();

                // Request and parsing failures are reported through dialogs inside cargarCeldas;
                // this catch only shows exceptions thrown while the request is being set up.
                try {
                    cargarCeldas();
                }catch (Exception ex){
                    Toast.makeText(getContext(), ex.getMessage(), Toast.LENGTH_SHORT).show();

                }

            }
        });

        queue = Volley.newRequestQueue(getActivity()); // Inicializar Volley RequestQueue con el contexto de la actividad actual

        cargarCeldas(); // Cargar la lista de celdas


        return view;
    }

    /**
     * Runs one POST round trip. The response is parsed on success, and the custom listener picks
     * an error message on failure.
     */
    private void cargarCeldas() {
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.show(); // Mostrar el diálogo de progreso

        // show() creates the dialog with its own layout first, so the custom layout is set
        // afterwards to replace it.
        progressDialog.setContentView(R.layout.progress_bar_personalizado);
        progressDialog.setCancelable(false);

        // Verificar si hay conexión a Internet antes de hacer la llamada
        if (!Funciones.isNetworkAvailable(getContext())) {
            // Without a network the method returns before any request is built, and the open
            // dialog is handed to mostrarDialogo.
            Toast.makeText(getActivity(), "No hay conexión a Internet", Toast.LENGTH_SHORT).show();
            Funciones.mostrarDialogo(getContext(),"Verifique su conexión.", progressDialog);
            return;
        }

        // URL del webservice que genera el listado de celdas
        String url = variables_globales.URL_ObtenerCeldas_ListadoQA;

        JSONObject jsonBody = new JSONObject();
        try {
            jsonBody.put("IdEmpresa", varEmpresaGS);
            // Putting null removes the key, so with the default fields the body sent is just
            // {"IdEmpresa":"8"}.
            jsonBody.put("codigoDeCelda", null);

        } catch (JSONException e) {
            e.printStackTrace();
            progressDialog.dismiss(); // Ocultar el diálogo de progreso en caso de error
        }

        // Definir el Response.ErrorListener personalizado
        CustomErrorListener errorListener = new CustomErrorListener(getContext(), progressDialog) {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Manejar el error con CustomErrorListener
                if (error.networkResponse != null && error.networkResponse.statusCode == 404) {
                    // Checked in order: an HTTP 404 first, then a missing connection, then any
                    // other error, split by whether it carries a message.
                    Funciones.mostrarDialogo(contexto, "Recurso no encontrado.", progressDialog);
                } else if (error instanceof NoConnectionError) {
                    Funciones.mostrarDialogo(contexto, "No hay conexión a internet.", progressDialog);
                } else {
                    if (error.getMessage() == null) {
                        Funciones.mostrarDialogo(contexto, "1.Verifique su conexión.", progressDialog);
                    } else {
                        Funciones.mostrarDialogo(contexto, "2.Verifique su conexión: WS No disponible" + error.getMessage(), progressDialog);
                    }
                }
                progressDialog.dismiss(); // Ocultar el diálogo de progreso
            }
        };

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, jsonBody,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // The list arrives as a JSON string nested inside the reply. If body.value
                        // is the text [{"CodigoDeCelda":"A1"}], it is parsed again into a
                        // one-element array. A missing body or value throws JSONException and ends
                        // in the error dialog.
                        try {

                            // Obtener el objeto body
                            JSONObject body = response.getJSONObject("body");

                            // Obtener la cadena de la propiedad "value"
                            String value = body.getString("value");

                            // Convertir la cadena a un array de objetos JSON
                            JSONArray jsonArray = new JSONArray(value);

                            // Crear un array de cambioEstadoCeldas para almacenar los datos
                            cambioEstadoCeldas[] celdas = new cambioEstadoCeldas[jsonArray.length()];

                            for (int i = 0; i < jsonArray.length(); i++) {
                                // optString yields an empty string for any absent field, so an
                                // incomplete row still becomes a cell instead of failing the whole
                                // list.
                                JSONObject obj = jsonArray.getJSONObject(i);
                                // Extraer los valores de cada objeto JSON
                                String codigoDeCelda = obj.optString("CodigoDeCelda");
                                String nombre = obj.optString("Nombre");
                                String centro = obj.optString("Centro");
                                String idAlmacen = obj.optString("IDAlmacen");
                                String idZona = obj.optString("IDZona");
                                String idColumna = obj.optString("IDColumna");
                                String idSeccion = obj.optString("IDSeccion");
                                String idNivel = obj.optString("IDNivel");
                                String codigoDeTipoDeCelda = obj.optString("CodigoDeTipoDeCelda");

                                // Añadir los valores al array de objetos cambioEstadoCeldas
                                celdas[i] = new cambioEstadoCeldas(codigoDeCelda, nombre, centro, idAlmacen, idZona, idColumna, idSeccion, idNivel, codigoDeTipoDeCelda);
                            }


                            // Each successful load replaces the adapter, so the list shows only
                            // the latest reply.
                            _rcvwAdapter = new adapter_wms_cambioestado_celdas(getActivity(),celdas,comCelda);
                            rcvwCeldas.setAdapter(_rcvwAdapter);
                            // The dialog is dismissed here only on success; in the parse-error
                            // branch it goes to mostrarDialogo instead.
                            progressDialog.dismiss(); // Ocultar el diálogo de progreso

                        } catch (JSONException e) {
                            e.printStackTrace();
                            Funciones.mostrarDialogo(getContext(), "Error al procesar la respuesta del servidor", progressDialog);
                        }
                    }
                }, errorListener) {
            // The global token is read when Volley asks for headers, not when the request object
            // is created.
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                headers.put("Authorization", "Bearer " + variables_globales.Token);
                return headers;
            }
        };

        queue.add(jsonObjectRequest);
    }


    /**
     * getPreferences returns the activity's own private file, named after the activity, so clear()
     * removes every entry in it, not only entries written by this fragment.
     */
    private void limpiarSharedPreferences() {
        SharedPreferences sharedPreferences = requireActivity().getPreferences(Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.clear();
        editor.apply();
    }



    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stopping the queue halts its dispatchers, so pending requests are not processed after
        // the view is gone. A later onCreateView creates a fresh queue.
        queue.stop();
    }
}
