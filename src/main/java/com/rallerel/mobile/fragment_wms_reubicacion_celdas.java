/*
 * Loads the warehouse cells for one article from a web service and shows them in a searchable
 * list. The article comes from the fragment arguments read in onCreateView. Each load copies it
 * into varCodigoArticulo and sends it with the fixed company and table fields. cargarCeldas parses
 * the response into model objects and passes them, with the comCelda callback given at
 * construction, to a new adapter. The refresh button reloads, and the search box filters the
 * current adapter.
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
import com.rallerel.mobile.adaptadores.adapter_wms_reubicacion_celdas;
import com.rallerel.mobile.global.variables_globales;
import com.rallerel.mobile.model.reubicacionCeldas;
import com.rallerel.mobile.utils.CustomErrorListener;
import com.rallerel.mobile.utils.Funciones;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class fragment_wms_reubicacion_celdas extends Fragment implements SearchView.OnQueryTextListener {

    ProgressDialog progressDialog = null;

    RecyclerView rcvwCeldas;
    Button btnActualizarCeldas;
    SearchView searchBuscarCeldas;
    RecyclerView.LayoutManager layoutManager;
    adapter_wms_reubicacion_celdas _rcvwAdapter;
    LinearLayout row_listado;

    //Comunicacion de la celda seleccionada
    public fragment_wms_reubicacion_crud.comunicacionCelda comCelda;

    //Variables Globales
    public String varEmpresaGS = "8";
    /**
     * varEmpresaGS above is sent as IdEmpresa and this as empresaWMS in every request body.
     */
    public String varEmpresaWMS = "SILMP";
    /**
     * Sent as nombreTabla.
     */
    public String varNombreTabla = "Ubicaciones";
    /**
     * Overwritten from _sel_artcodigoDeArticulo at the start of each load, so only the argument
     * value reaches the request.
     */
    public String varCodigoArticulo = "";
    public Integer varEstado = 10;

    /**
     * Filled from the empresa_Sel and articulo_Sel arguments; only the article code is sent.
     */
    public String _sel_artempresa = "";
    public String _sel_artcodigoDeArticulo = "";

    Button btnNuevo;
    private RequestQueue queue;
    private RadioGroup rdg_estados;


    /**
     * The system recreates the fragment through this one; comCelda then stays null.
     */
    public fragment_wms_reubicacion_celdas() {
    }

    /**
     * Stores the callback that cargarCeldas hands to each adapter it creates.
     */
    public fragment_wms_reubicacion_celdas(fragment_wms_reubicacion_crud.comunicacionCelda mcomCelda){
        this.comCelda = mcomCelda;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

       super.onCreate(savedInstanceState);
       // Declares that this fragment adds to the options menu, so the host calls its menu
       // callbacks.
       setHasOptionsMenu(true);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_wms_reubicacion_celdas, container, false);

        this.layoutManager = new LinearLayoutManager(getActivity());

        this.btnActualizarCeldas = v.findViewById(R.id.btnActualizarCeldas);
        this.searchBuscarCeldas = v.findViewById(R.id.searchBuscarCeldas);
        this.rcvwCeldas = v.findViewById(R.id.rcvwCeldas);
        // A fixed size lets RecyclerView skip re-measuring itself when the adapter's contents
        // change.
        this.rcvwCeldas.setHasFixedSize(true);
        this.rcvwCeldas.setLayoutManager(this.layoutManager);
        this.rcvwCeldas.setItemAnimator(new DefaultItemAnimator());

        //Titulo del Fragment
        getActivity().setTitle("Lotes");

        //Añadiendo el Listener al Search View
        searchBuscarCeldas.setOnQueryTextListener(this);


        // Read before the first load below, because cargarCeldas sends the article taken from
        // here. With no bundle the code stays "". If the bundle lacks the key, getString returns
        // null and replaces the "".
        Bundle args = getArguments();
        if (args != null) {
            String empresa_Sel = args.getString("empresa_Sel");
            String articulo_Sel = args.getString("articulo_Sel");
            _sel_artempresa = empresa_Sel;
            _sel_artcodigoDeArticulo = articulo_Sel;
        }

        btnActualizarCeldas.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Toast.makeText(getContext(), "Actualizando Celdas .... ", Toast.LENGTH_SHORT).show();
                // This catches only exceptions thrown while the request is being prepared and
                // shows them as a toast. Request failures arrive later through the listeners.
                try {
                        cargarCeldas();
                } catch (Exception e) {
                    Toast.makeText(getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
                }

            }
        });

        // Created before the cargarCeldas call just below, which adds its request to this queue.
        this.queue = Volley.newRequestQueue(getActivity());

        cargarCeldas();

        return v;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Returning false leaves submit handling to the SearchView; the list is already filtered
        // as the text changes.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        //El adaptador no existe hasta que la carga termina bien
        if (_rcvwAdapter != null) {
            // Filter.filter runs on a worker thread, and what matches is decided by the adapter's
            // filter. Typing before the first successful load has no effect.
            _rcvwAdapter.getFilter().filter(newText);
        }
        return true;
    }

    /**
     * Every call makes its own dialog and request, so repeated refreshes send several POSTs, and
     * the last response to arrive sets the list.
     */
    private void cargarCeldas(){

        progressDialog = new ProgressDialog(getActivity());
        progressDialog.show();
        // Called after show() because ProgressDialog applies its own layout while being shown,
        // which would otherwise replace this one.
        progressDialog.setContentView(R.layout.progress_bar_personalizado);
        progressDialog.setCancelable(false);

        //Valida Conexion a Internet
        if (!Funciones.isNetworkAvailable(getContext())) {
            Toast.makeText(getActivity(), "No hay conexión a Internet", Toast.LENGTH_SHORT).show();
            Funciones.mostrarDialogo(getContext(), "Verifique su conexión.", progressDialog);
            // The open dialog goes to Funciones.mostrarDialogo and no request is sent.
            return;
        }

        //INDICA LA URL DEL RECURSO A CONSUMIR
        String Url="";

        //AMBIENTE QA
        if (variables_globales.ambienteQA) {
            // In QA a complete URL constant is used; in production the path is appended to
            // URL_BASE.
            Url = variables_globales.URL_ObtenerReubicacionTablas_ListadoQA;
        }else{
            //AMBIENTE PROD
            Url = variables_globales.URL_BASE + "WMS/WMS_ReubicacionTablas";
        }

        JSONObject postParams = new JSONObject();

        // Copied on every load, so the request always carries the article chosen through the
        // arguments.
        varCodigoArticulo = _sel_artcodigoDeArticulo;

        try {

            postParams.put("IdEmpresa", varEmpresaGS);
            postParams.put("empresaWMS", varEmpresaWMS);
            postParams.put("nombreTabla", varNombreTabla);
            postParams.put("codigoArticulo", varCodigoArticulo);
            // org.json removes a key when put gets a null value, so codigoLote never appears in
            // the body, and a null article is dropped the same way. Example body:
            // {"IdEmpresa":"8","empresaWMS":"SILMP","nombreTabla":"Ubicaciones","codigoArticulo":"A1"}.
            postParams.put("codigoLote", null);

        } catch (JSONException e) {
            e.printStackTrace();
            progressDialog.dismiss();
        }

        // Manejo de errores
        Response.ErrorListener errorListener = new CustomErrorListener(getContext(), progressDialog) {
            @Override
            public void onErrorResponse(VolleyError error) {

                // A 404 is recognised by its status. NoConnectionError has no response, so it is
                // recognised by its type.
                if (error.networkResponse != null && error.networkResponse.statusCode == 404) {
                    Funciones.mostrarDialogo(contexto, "Recurso no encontrado.", progressDialog);
                } else if (error instanceof NoConnectionError) {
                    Funciones.mostrarDialogo(contexto, "No hay conexión a internet.", progressDialog);
                } else {

                    // Any other failure shows text 1 when Volley gave no message, otherwise text 2
                    // with the message appended directly after it.
                    if(error.getMessage() == null) {
                        Funciones.mostrarDialogo(contexto, "1.Verifique su conexión.", progressDialog);
                    }else{
                        Funciones.mostrarDialogo(contexto, "2.Verifique su conexión: WS No disponible" + error.getMessage(), progressDialog);
                    }

                }
                progressDialog.dismiss();
            }
        };


        // Crear la solicitud.
        JsonObjectRequest objectRequest = new JsonObjectRequest(
                Request.Method.POST,
                Url, postParams,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {

                        try {
                            // The response must hold body.value, a string with a JSON array
                            // inside, e.g. {"body":{"value":"[{\"CodigoDeCelda\":\"C1\"}]"}}.
                            // Otherwise JSONException goes to the catch below.
                            JSONObject body = response.getJSONObject("body");

                            String valor = body.getString("value");

                            //El valor es un arreglo JSON serializado como texto
                            JSONArray jsArray = new JSONArray(valor);

                            // One model per array element, in server order; an empty array shows
                            // an empty list.
                            reubicacionCeldas[] reubicacionCeldas = new reubicacionCeldas[jsArray.length()];

                            //Rellenando los datos de entrada
                            String _recEmpresa = "";
                            String _recCentro = "";
                            String _recCodigoDeCelda = "";
                            String _recIDAlmacen = "";
                            String _recIDZona = "";
                            String _recIDColumna = "";
                            String _recIDSeccion = "";
                            String _recIDNivel = "";
                            String _recCodigoDeTipoDeCelda = "";

                            for (int i = 0; i < jsArray.length(); i++) {
                                JSONObject json_data = jsArray.getJSONObject(i);

                                // optString returns "" for an absent key and text for a numeric
                                // value, so incomplete rows still build.
                                _recEmpresa = json_data.optString("Empresa");
                                _recCentro = json_data.optString("Centro");
                                _recCodigoDeCelda = json_data.optString("CodigoDeCelda");
                                _recIDAlmacen = json_data.optString("IDAlmacen");
                                _recIDZona = json_data.optString("IDZona");
                                _recIDColumna = json_data.optString("IDColumna");
                                _recIDSeccion = json_data.optString("IDSeccion");
                                _recIDNivel = json_data.optString("IDNivel");
                                _recCodigoDeTipoDeCelda = json_data.optString("CodigoDeTipoDeCelda");

                                // The constructor takes these strings by position, following the
                                // order of the _rec variables.
                                reubicacionCeldas[i] = new reubicacionCeldas(_recEmpresa, _recCentro,
                                        _recCodigoDeCelda, _recIDAlmacen, _recIDZona, _recIDColumna,
                                        _recIDSeccion, _recIDNivel, _recCodigoDeTipoDeCelda);
                            }

                            // The callback goes to the adapter together with the rows and may be
                            // null.
                            _rcvwAdapter = new adapter_wms_reubicacion_celdas(getActivity(), reubicacionCeldas, comCelda);

                            rcvwCeldas.setAdapter(_rcvwAdapter);

                            progressDialog.dismiss();

                        } catch (JSONException e) {

                            e.printStackTrace();
                            // A parse failure here shows a message dialog and passes the open
                            // progress dialog along, leaving the previous list in place.
                            Funciones.mostrarDialogo(getContext(), "Error al procesar la respuesta del servidor", progressDialog);
                        }

                    }
                }, errorListener)
        {
            //Añadido para el Token
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<String, String>();
                // Volley calls getHeaders at send time, so the token current in variables_globales
                // at that moment is used.
                headers.put("Authorization", "Bearer " + variables_globales.Token);
                return headers;
            }
        };
        // Agregando la solicitud a la cola.
        queue.add(objectRequest);

    }

    /**
     * Clears every entry in the hosting activity's private preferences; apply writes to disk
     * asynchronously.
     */
    private void limpiarSharedPreferences() {
        SharedPreferences preferences = requireActivity().getPreferences(Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.clear();
        editor.apply();
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the queue created in onCreateView; a recreated view builds a fresh one before
        // loading.
        queue.stop();
    }
}
