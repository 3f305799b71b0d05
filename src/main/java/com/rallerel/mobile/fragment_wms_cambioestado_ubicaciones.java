/*
 * Loads warehouse stock rows for one classification from a web service and shows them in a
 * searchable list. onCreateView wires the views and listeners, then starts the first load. The
 * refresh button also starts a load. The radio group only changes varClasificacion, and the next
 * load sends that value. cargarUbicaciones builds the JSON body from the three var fields and
 * sends it by POST with a bearer token header. On success it parses the response into model
 * objects and installs a new adapter. The search box filters whichever adapter the last successful
 * load created.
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
import com.rallerel.mobile.adaptadores.adapter_wms_cambioestado_ubicaciones;
import com.rallerel.mobile.global.variables_globales;
import com.rallerel.mobile.model.cambioEstadoUbicaciones;
import com.rallerel.mobile.utils.CustomErrorListener;
import com.rallerel.mobile.utils.Funciones;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class fragment_wms_cambioestado_ubicaciones extends Fragment implements SearchView.OnQueryTextListener {

    /**
     * Replaced by a new dialog at the start of every load; the offline, success and error paths
     * then close or hand off that newest dialog.
     */
    ProgressDialog progressDialog = null;

    RecyclerView rcvwUbicaciones;
    Button btnActualizar;
    SearchView searchBuscarUbicaciones;
    RecyclerView.LayoutManager layoutManager;
    /**
     * Null until the first successful response; each successful load builds a new one from that
     * response alone.
     */
    adapter_wms_cambioestado_ubicaciones _rcvwAdapter;
    LinearLayout row_listado;

    //Variables Globales
    public String varEmpresaGS = "8";
    /**
     * varEmpresaGS above is sent as IdEmpresa and this as empresaWMS in every request body.
     */
    public String varEmpresaWMS = "SILMP";
    /**
     * Sent as clasificacion; the radio group sets it to CUARENTENA, DISPONIBLE or PRODUCCION, and
     * a change takes effect only on the next load.
     */
    public String varClasificacion = "CUARENTENA";  //DISPONIBLE, PRODUCCION

    Button btnNuevo;
    /**
     * Created per view in onCreateView and stopped in onDestroyView.
     */
    private RequestQueue queue;
    private RadioGroup rdg_clasificacion;


    @Override
    public void onCreate(Bundle savedInstanceState) {
       super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_wms_cambioestado_ubicaciones, container, false);

        this.layoutManager = new LinearLayoutManager(getActivity());

        this.rdg_clasificacion = v.findViewById(R.id.rdg_clasificacion);

        this.btnActualizar = v.findViewById(R.id.btnActualizarUbicaciones);
        this.searchBuscarUbicaciones = v.findViewById(R.id.searchBuscarUbicaciones);
        this.rcvwUbicaciones = v.findViewById(R.id.rcvwUbicaciones);
        // A fixed size lets RecyclerView skip re-measuring itself when the adapter's contents
        // change.
        this.rcvwUbicaciones.setHasFixedSize(true);
        this.rcvwUbicaciones.setLayoutManager(this.layoutManager);
        this.rcvwUbicaciones.setItemAnimator(new DefaultItemAnimator());

        // Must exist before cargarUbicaciones runs below, since every load adds its request to
        // this queue.
        this.queue = Volley.newRequestQueue(getActivity());

        //Titulo del Fragment
        getActivity().setTitle("Cambio de  Estado");

        //Añadiendo el Listener al Search View
        searchBuscarUbicaciones.setOnQueryTextListener(this);

        // Changing the selection neither reloads nor clears the list; rows for the new
        // classification appear only after the refresh button is pressed. An id not matched here
        // leaves varClasificacion unchanged.
        rdg_clasificacion.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if(checkedId == R.id.rdg_cuarentena){
                    Toast.makeText(getContext(), "Pendientes .... ", Toast.LENGTH_SHORT).show();
                    varClasificacion = "CUARENTENA";
                }else if(checkedId == R.id.rdg_disponible){
                    Toast.makeText(getContext(), "Procesados .... ", Toast.LENGTH_SHORT).show();
                    varClasificacion = "DISPONIBLE";
                }else if(checkedId == R.id.rdg_produccion){
                    Toast.makeText(getContext(), "Todos .... ", Toast.LENGTH_SHORT).show();
                    varClasificacion = "PRODUCCION";
                }
            }
        });

        // Each click starts a new load with the classification selected at that moment, replacing
        // the dialog and, on success, the adapter.
        btnActualizar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Toast.makeText(getContext(), "Actualizando .... ", Toast.LENGTH_SHORT).show();
                cargarUbicaciones();
            }
        });

        // The first load sends the field's current value, which is CUARENTENA by default.
        cargarUbicaciones();

        return v;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Returning false leaves submit handling to the SearchView; filtering already happens as
        // the text changes.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        //El adaptador no existe hasta que la carga termina bien
        if (_rcvwAdapter != null) {
            // Filter.filter does its work on a worker thread, and which rows match depends on the
            // adapter's own filter. Before the first successful load, typed text is ignored.
            _rcvwAdapter.getFilter().filter(newText);
        }
        return true;
    }

    /**
     * Each call is independent: it makes its own dialog and request, so two quick refreshes send
     * two POSTs, and whichever answers last sets the list.
     */
    private void cargarUbicaciones(){

        progressDialog = new ProgressDialog(getActivity());
        progressDialog.show();
        // Called after show() because ProgressDialog installs its own layout while it is being
        // shown, which would otherwise replace this custom layout.
        progressDialog.setContentView(R.layout.progress_bar_personalizado);
        // Not cancelable, so Back cannot close it; only the code paths below end it.
        progressDialog.setCancelable(false);

        //Valida Conexion a Internet
        if (!Funciones.isNetworkAvailable(getContext())) {
            Toast.makeText(getActivity(), "No hay conexión a Internet", Toast.LENGTH_SHORT).show();
            // The open dialog is passed to Funciones.mostrarDialogo, and the method returns
            // without building or sending a request.
            Funciones.mostrarDialogo(getContext(), "Verifique su conexión.", progressDialog);
            return;
        }

        //INDICA LA URL DEL RECURSO A CONSUMIR
        String Url="";

        //AMBIENTE QA
        if (variables_globales.ambienteQA) {
            // In QA a complete URL constant is used as it stands; in production the path is
            // appended to URL_BASE.
            Url = variables_globales.URL_ObtenerArticulosClasificacion_ListadoQA;
        }else{
            //AMBIENTE PROD
            Url = variables_globales.URL_BASE + "WMS/WMS_ArticulosClasificacion";
        }

        JSONObject postParams = new JSONObject();

        try {

            // These three pairs form the whole request body; with the defaults it is
            // {"IdEmpresa":"8","empresaWMS":"SILMP","clasificacion":"CUARENTENA"}.
            postParams.put("IdEmpresa", varEmpresaGS);
            postParams.put("empresaWMS", varEmpresaWMS);
            postParams.put("clasificacion", varClasificacion);

        } catch (JSONException e) {
            e.printStackTrace();
            progressDialog.dismiss();
        }

        // Manejo de errores
        Response.ErrorListener errorListener = new CustomErrorListener(getContext(), progressDialog) {
            @Override
            public void onErrorResponse(VolleyError error) {

                // A 404 is recognised from the HTTP status. NoConnectionError carries no response,
                // so it is recognised by its type.
                if (error.networkResponse != null && error.networkResponse.statusCode == 404) {
                    Funciones.mostrarDialogo(contexto, "Recurso no encontrado.", progressDialog);
                } else if (error instanceof NoConnectionError) {
                    Funciones.mostrarDialogo(contexto, "No hay conexión a internet.", progressDialog);
                } else {

                    // Other failures, such as timeouts or other status codes, get text 1 when
                    // Volley supplied no message. Otherwise they get text 2, with the message
                    // appended directly after it.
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
                            // The rows are wrapped: the response needs a body object whose value
                            // field is a string holding a JSON array, e.g.
                            // {"body":{"value":"[{\"Empresa\":\"SILMP\"}]"}}. A missing key or
                            // text that does not parse throws JSONException, which goes to the
                            // catch below.
                            JSONObject body = response.getJSONObject("body");

                            String valor = body.getString("value");

                            //El valor es un arreglo JSON serializado como texto
                            JSONArray jsArray = new JSONArray(valor);

                            // One model per array element, in server order; an empty array yields
                            // an empty adapter and an empty list.
                            cambioEstadoUbicaciones[] cambioEstadoUbicaciones = new cambioEstadoUbicaciones[jsArray.length()];

                            //Rellenando los datos de entrada
                            String _recEmpresa = "";
                            String _recCodigodeArticulo = "";
                            String _recCodigoDeCelda = "";
                            String _recCodigoAlternativo = "";
                            String _recDescripcion1 = "";
                            String _recCodLote = "";
                            String _recClasificacion = "";
                            String _recStock = "";
                            String _recStockA = "";
                            String _recStockB = "";
                            String _recFamilia = "";

                            for (int i = 0; i < jsArray.length(); i++) {
                                JSONObject json_data = jsArray.getJSONObject(i);

                                // optString gives "" for an absent key and text for numbers, so a
                                // row without StockB still builds and a Stock of 12.5 arrives as
                                // "12.5".
                                _recEmpresa = json_data.optString("Empresa");
                                _recCodigodeArticulo = json_data.optString("CodigoDeArticulo");
                                _recCodigoDeCelda = json_data.optString("CodigoDeCelda");
                                _recCodigoAlternativo = json_data.optString("CodigoAlternativo");
                                _recDescripcion1 = json_data.optString("Descripcion1");
                                _recCodLote = json_data.optString("CodigoDeLote");
                                _recClasificacion = json_data.optString("CodigoDeClasificacion");
                                _recStock = json_data.optString("Stock");
                                _recStockA = json_data.optString("StockA");
                                _recStockB = json_data.optString("StockB");
                                _recFamilia = json_data.optString("CodigoDeFamilia");

                                // The constructor takes these strings by position in the order of
                                // the _rec variables, so swapping two of them still compiles.
                                cambioEstadoUbicaciones[i] = new cambioEstadoUbicaciones(_recEmpresa, _recCodigodeArticulo,
                                        _recCodigoDeCelda, _recCodigoAlternativo, _recDescripcion1, _recCodLote, _recClasificacion,
                                        _recStock, _recStockA, _recStockB, _recFamilia);
                            }

                            // Replacing the adapter means the list shows exactly the rows of the
                            // latest response.
                            _rcvwAdapter = new adapter_wms_cambioestado_ubicaciones(getActivity(), cambioEstadoUbicaciones);

                            rcvwUbicaciones.setAdapter(_rcvwAdapter);

                            progressDialog.dismiss();

                        } catch (JSONException e) {

                            // A parse failure only logs and closes the dialog, leaving the
                            // previous list on screen with no message.
                            e.printStackTrace();
                            progressDialog.dismiss();
                        }

                    }
                }, errorListener)
        {
            //Añadido para el Token
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<String, String>();
                // Volley calls getHeaders when it sends the request, so the token held in
                // variables_globales at that moment is used.
                headers.put("Authorization", "Bearer " + variables_globales.Token);
                return headers;
            }
        };
        // Agregando la solicitud a la cola.
        queue.add(objectRequest);

    }

    /**
     * Removes every entry from the hosting activity's private preferences; apply saves to disk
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
        // Stops the queue built in onCreateView so its dispatcher threads end with the view; the
        // next onCreateView builds a new queue.
        queue.stop();
    }
}
