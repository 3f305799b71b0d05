/*
 * Loads a relocation article list from a WMS web service over Volley and shows it in a filterable
 * RecyclerView. onCreateView wires the views and the search box, then calls cargarUbicaciones,
 * which the Actualizar button also calls. That method shows a blocking progress dialog and posts a
 * JSON body with a bearer token. On success it turns the response's embedded JSON array into
 * reubicacionUbicaciones objects and hands them to a new adapter. Search text goes to that
 * adapter's filter once it exists, and the request queue lives from view creation until
 * onDestroyView.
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

import androidx.annotation.Nullable;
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
import com.rallerel.mobile.adaptadores.adapter_wms_reubicacion_ubicaciones;
import com.rallerel.mobile.global.variables_globales;
import com.rallerel.mobile.model.reubicacionUbicaciones;
import com.rallerel.mobile.utils.CustomErrorListener;
import com.rallerel.mobile.utils.Funciones;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment is its own SearchView listener, so query events arrive in the two onQueryText
 * methods below.
 */
public class fragment_wms_reubicacion_ubicaciones extends Fragment implements SearchView.OnQueryTextListener {

    RecyclerView.LayoutManager layoutManager;
    LinearLayout row_listado;
    private RequestQueue queue;
    Button btnActualizar;
    Button btnNuevo;
    SearchView searchBuscarArticulos;
    RecyclerView rcvwArticulos;
    //radio botones de clasificacion
    private RadioGroup rdg_clasificacion;
    /**
     * Stays null until the first successful response builds it, and each later load replaces it
     * with a new adapter over the full list; onQueryTextChange checks for null before filtering.
     */
    adapter_wms_reubicacion_ubicaciones _rcvwAdapter;

    ProgressDialog progressDialog = null;

    /**
     * Sent as IdEmpresa and, with the two fields below it, forms the POST body of every load, so
     * changing them changes which company and table the service lists.
     */
    public String varEmpresaGS = "8";
    public String varEmpresaWMS = "SILMP";
    public String varnombreTabla = "Articulos";
    public String varcodigoArticulo = "null";       // Puedes no enviarlo directamente si es null
    public String varcodigoLote = "null";           // Puedes no enviarlo directamente si es null
    public String varClasificacion = "CUARENTENA";  // El valor inicial es "CUARENTENA"

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_wms_reubicacion_ubicaciones, container, false);

        layoutManager = new LinearLayoutManager(getActivity());
        btnActualizar = v.findViewById(R.id.btnActualizarArticulos);
        searchBuscarArticulos = v.findViewById(R.id.searchBuscarArticulos);

        rcvwArticulos = v.findViewById(R.id.rcvwArticulos);
        rcvwArticulos.setHasFixedSize(true);
        rcvwArticulos.setLayoutManager(layoutManager);
        rcvwArticulos.setItemAnimator(new DefaultItemAnimator());

        // One queue exists per created view; onDestroyView stops it.
        queue = Volley.newRequestQueue(getActivity());

        getActivity().setTitle("Reubicacion");

        searchBuscarArticulos.setOnQueryTextListener(this);


        btnActualizar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Toast.makeText(getContext(),"Actualizando .... ",Toast.LENGTH_SHORT).show();
                cargarUbicaciones();
            }
        });

        // Loads once each time the view is created, and the button above repeats the same call on
        // demand.
        cargarUbicaciones();

        return v;
    }

    @Override
    public boolean onQueryTextSubmit(String s) {
        // Returning false leaves submit handling to the SearchView's default behavior, since
        // filtering already happens as the text changes.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // El adaptador aún no existe mientras la carga no ha terminado
        if (_rcvwAdapter == null) {
            return true;
        }
        // Filtering runs on the adapter's own Filter, so the list narrows on each keystroke.
        _rcvwAdapter.getFilter().filter(newText);
        return true;
    }

    private void cargarUbicaciones() {

        // A new dialog is created for each load. The custom layout is set after show() because
        // ProgressDialog installs its own content when first shown. It is made non-cancelable so
        // the user waits for the response or an error dialog.
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.show();
        progressDialog.setContentView(R.layout.progress_bar_personalizado);
        progressDialog.setCancelable(false);

        // Without a network the request is never built; a toast and a dialog are shown instead,
        // and the progress dialog is handed to that dialog helper.
        if (Funciones.isNetworkAvailable(getContext())) {
            String urlCargarArticulos;

            // The ambienteQA flag picks a dedicated QA listing URL; otherwise the service path is
            // appended to URL_BASE.
            if (variables_globales.ambienteQA) {
                urlCargarArticulos = variables_globales.URL_ObtenerReubicacionTablas_ListadoQA;
            } else {
                urlCargarArticulos = variables_globales.URL_BASE + "WMS/WMS_ReubicacionTablas";
            }

            JSONObject requestBody = new JSONObject();
            try {
                requestBody.put("IdEmpresa", varEmpresaGS);
                requestBody.put("empresaWMS", varEmpresaWMS);
                requestBody.put("nombreTabla", varnombreTabla);
                // org.json removes a key whose value is null, so the body carries no article or
                // lot filter, only company, WMS company and table name.
                requestBody.put("codigoArticulo", null);
                requestBody.put("codigoLote", null);
            } catch (JSONException e) {
                e.printStackTrace();
                progressDialog.dismiss();
            }

            // Listener de errores personalizado
            CustomErrorListener errorListener = new CustomErrorListener(getContext(), progressDialog) {
                @Override
                public void onErrorResponse(VolleyError error) {
                    if ((error.networkResponse != null) && (error.networkResponse.statusCode == 404)) {
                        Funciones.mostrarDialogo(contexto, "Recurso no encontrado.", progressDialog);
                    } else if (error instanceof NoConnectionError) {
                        Funciones.mostrarDialogo(contexto, "No hay conexión a internet.", progressDialog);
                    } else if (error.getMessage() == null) {
                        Funciones.mostrarDialogo(contexto, "1.Verifique su conexión." , progressDialog);
                    } else {
                        Funciones.mostrarDialogo(contexto, "2.Verifique su conexión: WS No disponible" + error.getMessage(), progressDialog);
                    }
                    progressDialog.dismiss();
                }
            };

            // Crear la solicitud POST
            JsonObjectRequest sr = new JsonObjectRequest(
                    Request.Method.POST, urlCargarArticulos, requestBody,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            try {

                                // The service wraps the list twice: body.value holds the array as
                                // a JSON string, e.g. {"body":{"value":"[{\"Empresa\":\"8\"}]"}},
                                // so it is parsed again with new JSONArray.
                                JSONObject body = response.getJSONObject("body");
                                String value = body.getString("value");

                                // Parsear el JSON interno
                                JSONArray jsonArray = new JSONArray(value);

                                // There is one slot per array element, so an empty array yields an
                                // empty adapter rather than an error.
                                reubicacionUbicaciones[] articuloList = new reubicacionUbicaciones[jsonArray.length()];

                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject = jsonArray.getJSONObject(i);

                                    // optString returns an empty string for a missing key, so an
                                    // incomplete row still produces an object instead of throwing.
                                    String Empresa = jsonObject.optString("Empresa");
                                    String CodigoDeArticulo = jsonObject.optString("CodigoDeArticulo");
                                    String CodigoAlternativo = jsonObject.optString("CodigoAlternativo");
                                    String Descripcion1 = jsonObject.optString("Descripcion1");
                                    String Stock = jsonObject.optString("Stock");

                                    String StockA = jsonObject.optString("StockA");
                                    String StockB = jsonObject.optString("StockB");
                                    String StockPrevisto = jsonObject.optString("StockPrevisto");
                                    String StockPrevistoA = jsonObject.optString("StockPrevistoA");
                                    String StockPrevistoB = jsonObject.optString("StockPrevistoB");
                                    String EquivalenciaA = jsonObject.optString("EquivalenciaA");
                                    String EquivalenciaB = jsonObject.optString("EquivalenciaB");
                                    String CodigoDeFamilia = jsonObject.optString("CodigoDeFamilia");

                                    // Crear el objeto reubicacionUbicaciones siempre
                                    articuloList[i] = new reubicacionUbicaciones(Empresa, CodigoDeArticulo, CodigoAlternativo, Descripcion1, Stock, StockA, StockB, StockPrevisto, StockPrevistoA, StockPrevistoB, EquivalenciaA, EquivalenciaB, CodigoDeFamilia);

                                }

                                // Crear el adaptador con la lista completa
                                _rcvwAdapter = new adapter_wms_reubicacion_ubicaciones(getActivity(), articuloList);
                                // The adapter is only created here, so search input is ignored
                                // until a load reaches this point.
                                rcvwArticulos.setAdapter(_rcvwAdapter);

                                // The dialog is dismissed here only on full success; on a parse
                                // failure it is passed to mostrarDialogo instead.
                                progressDialog.dismiss();

                            } catch (JSONException e) {
                                e.printStackTrace();
                                Funciones.mostrarDialogo(getContext(), "Error al procesar la respuesta del servidor", progressDialog);
                            }
                        }
                    },
                    errorListener) {
                @Override
                public Map<String, String> getHeaders() {
                    // Volley calls this when it sends the request, so the header uses whatever
                    // token variables_globales holds at that moment.
                    Map<String, String> params = new HashMap<>();
                    params.put("Authorization", "Bearer " + variables_globales.Token);
                    return params;
                }
            };

            // Sending is asynchronous, and Volley delivers the listeners above later on the main
            // thread.
            queue.add(sr);
        } else {
            Toast.makeText(getActivity(), "No hay conexión a Internet", Toast.LENGTH_SHORT).show();
            Funciones.mostrarDialogo(getContext(),"Verifique su conexión.", progressDialog);
        }
    }

    private void limpiarSharedPreferences() {

        // getPreferences opens the activity's own private file; clear followed by apply wipes
        // every entry in it and writes to disk in the background.
        SharedPreferences sharedPreferences = requireActivity().getPreferences(Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.clear();
        editor.apply();

    }




    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the cache and network dispatchers of the queue built in onCreateView; a recreated
        // view builds a new queue.
        queue.stop();
    }
}
