/*
 * Lists the lots of one article, fetched from the WMS tables service, with a search box and a
 * refresh button. The host passes the article through the arguments empresa_Sel and articulo_Sel,
 * and a comunicacionLote callback through the second constructor. cargarLotes sends the selected
 * article code in an authenticated POST and builds a new adapter from the parsed rows. It passes
 * comLote on to that adapter. The fragment also acts as the adapter's OnEventosClickListener.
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
import com.rallerel.mobile.adaptadores.adapter_wms_reubicacion_lotes;
import com.rallerel.mobile.global.variables_globales;
import com.rallerel.mobile.model.reubicacionLote;
import com.rallerel.mobile.utils.CustomErrorListener;
import com.rallerel.mobile.utils.Funciones;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implementing OnEventosClickListener makes RegresarAFormCRUD the entry point the adapter's click
 * events can call.
 */
public class fragment_wms_reubicacion_lotes extends Fragment implements SearchView.OnQueryTextListener,
        adapter_wms_reubicacion_lotes.OnEventosClickListener {

    ProgressDialog progressDialog = null;
    LinearLayout row_listado;
    RecyclerView.LayoutManager layoutManager;
    private RadioGroup rdg_estados;
    SearchView searchBuscarPendiente ;
    private RequestQueue queue;
    Button btnNuevo;
    public String varEmpresaGS  = "8";
    public String varEmpresaWMS = "SILMP";
    /**
     * nombreTabla selects which table the service queries; this fragment always asks for "Lotes".
     */
    public String varNombreTabla = "Lotes";
    /**
     * It is overwritten from _sel_artcodigoDeArticulo just before every request, so changing this
     * field directly has no lasting effect.
     */
    public String varCodigoArticulo = "";
    public Integer varEstado = 10;
    Button btnActualizar;
    RecyclerView rcvwLote;
    adapter_wms_reubicacion_lotes _rcvwAdapter;
    /**
     * Both selection fields start as empty strings and are replaced from the arguments in
     * onCreateView when a bundle is present.
     */
    public String _sel_artempresa="";
    public String _sel_artcodigoDeArticulo= "";
    public fragment_wms_reubicacion_crud.comunicacionLote comLote;
    /**
     * The system recreates the fragment through this one; comLote then stays null.
     */
    public fragment_wms_reubicacion_lotes() {
    }
    /**
     * The callback is stored and later handed to each adapter this fragment creates.
     */
    public fragment_wms_reubicacion_lotes(fragment_wms_reubicacion_crud.comunicacionLote comLote){
        this.comLote = comLote;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The options-menu flag is set here, although this fragment inflates no menu of its own.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(
                R.layout.fragment_wms_reubicacion_lotes, container, false);

        layoutManager = new LinearLayoutManager(getActivity());


        btnActualizar = rootView.findViewById(R.id.btnActualizar);
        searchBuscarPendiente = rootView.findViewById(R.id.searchBuscarLote);
        rcvwLote =rootView.findViewById(R.id.rcvwLote);
        rcvwLote.setHasFixedSize(true);
        rcvwLote.setLayoutManager(layoutManager);
        rcvwLote.setItemAnimator(new DefaultItemAnimator());


        getActivity().setTitle("Lotes");
        searchBuscarPendiente.setOnQueryTextListener(this);

        // Bundle.getString returns null for a missing key, so a bundle without articulo_Sel leaves
        // _sel_artcodigoDeArticulo null.
        Bundle args = getArguments();
        if (args != null) {
            String empresa = args.getString("empresa_Sel");
            String articulo = args.getString("articulo_Sel");
            _sel_artempresa = empresa;
            _sel_artcodigoDeArticulo = articulo;
        }

        // Refresh reuses the stored selection; synchronous exceptions appear as a toast.
        btnActualizar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(getContext(), "Actualizando Movimientos .... ", Toast.LENGTH_SHORT).show();
                try {
                    cargarLotes();
                } catch (Exception e) {
                    Toast.makeText(getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });

        // The queue must be created before cargarLotes, which adds the request to it.
        queue = Volley.newRequestQueue(getActivity());
        cargarLotes();
        return rootView;
    }
    @Override
    public boolean onQueryTextChange(String newText) {
        // Before the first successful load there is no adapter, so typed text is ignored.
        if(_rcvwAdapter!=null)
            _rcvwAdapter.getFilter().filter(newText);
        return true;
    }
    @Override
    public boolean onQueryTextSubmit(String query) {
        // Returning false leaves the submit to SearchView's default handling; filtering already
        // happens on each change.
        return false;
    }
    /**
     * Each call shows a new non-cancelable progress dialog and stores it in the progressDialog
     * field. It checks connectivity, builds the body from the current selection and queues one
     * POST. The response or error callback closes the dialog.
     */
    private void cargarLotes() {
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.show();
        progressDialog.setContentView(R.layout.progress_bar_personalizado);
        progressDialog.setCancelable(false);
        if (!Funciones.isNetworkAvailable(getContext())) {
            // Mostrar un mensaje de aviso
            Toast.makeText(getActivity(), "No hay conexión a Internet", Toast.LENGTH_SHORT).show();
            Funciones.mostrarDialogo(getContext(),"Verifique su conexión.",progressDialog);
            return;
        }
        String _UrlExcecute ="";
        // The QA flag picks a fixed QA URL; otherwise WMS/WMS_ReubicacionTablas is appended to
        // URL_BASE.
        if(variables_globales.ambienteQA==true)
            _UrlExcecute= variables_globales.URL_ObtenerReubicacionTablas_ListadoQA;
        else
            _UrlExcecute = variables_globales.URL_BASE+"WMS/WMS_ReubicacionTablas";
        // Crear el cuerpo de la solicitud
        JSONObject requestBody = new JSONObject();
        // If no article was passed, this is "" and is sent as an empty codigoArticulo; if it is
        // null, the put below drops the key.
        varCodigoArticulo = _sel_artcodigoDeArticulo;

        try {
            requestBody.put("IdEmpresa", varEmpresaGS);
            requestBody.put("empresaWMS", varEmpresaWMS);
            requestBody.put("nombreTabla", varNombreTabla);
            requestBody.put("codigoArticulo", varCodigoArticulo);
            // Putting null removes the key in org.json, so codigoLote is never sent and the query
            // is not narrowed to one lot.
            requestBody.put("codigoLote", null);
        } catch (JSONException e) {
            e.printStackTrace();
            progressDialog.dismiss();
        }

        CustomErrorListener errorListener = new CustomErrorListener(getContext(), progressDialog) {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Errors are checked in order: an HTTP 404 first, then no connection, then a
                // generic message that adds Volley's text when it has any.
                if (error.networkResponse != null && error.networkResponse.statusCode == 404) {
                    Funciones.mostrarDialogo(contexto, "Recurso no encontrado.",progressDialog);
                } else if (error instanceof NoConnectionError) {
                    Funciones.mostrarDialogo(contexto,"No hay conexión a internet.",progressDialog);
                } else {
                    if (error.getMessage() == null) {

                        Funciones.mostrarDialogo(contexto,"1.Verifique su conexión.",progressDialog);
                    } else {
                        Funciones.mostrarDialogo(contexto,"2.Verifique su conexión: WS No disponible" + error.getMessage(),progressDialog);
                    }

                }
                progressDialog.dismiss();
            }
        };

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST,
                _UrlExcecute, requestBody, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                try {
                    // The array arrives as a JSON string inside body.value, so it is parsed in two
                    // steps.
                    String value = response.getJSONObject("body").getString("value");
                    // Verifica que el valor no esté vacío antes de parsearlo
                    if (value.isEmpty()) {
                        progressDialog.dismiss();
                        Toast.makeText(getActivity(), "La respuesta del API está vacía", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // A value of "[]" passes the check above and gives a zero-length array, so the
                    // list is replaced with an empty adapter.
                    JSONArray jsonArray = new JSONArray(value);

                    reubicacionLote[] elementosLote = new reubicacionLote[jsonArray.length()];
                    for (int i = 0; i < jsonArray.length(); i++) {

                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        // optString returns "" for missing keys, so incomplete rows still build a
                        // reubicacionLote.
                        String empresa = jsonObject.optString("Empresa");
                        String codigoDeArticulo = jsonObject.optString("CodigoDeArticulo");
                        String codigoAlternativo = jsonObject.optString("CodigoAlternativo");
                        String codigoDeLote = jsonObject.optString("CodigoDeLote");
                        String Descripcion1 = jsonObject.optString("Descripcion1");
                        String Descripcion2 = jsonObject.optString("Descripcion2");
                        String Stock = jsonObject.optString("Stock");
                        String StockA = jsonObject.optString("StockA");
                        String StockB = jsonObject.optString("StockB");
                        String XXStockPrevisto = jsonObject.optString("XXStockPrevisto");

                        String XXStockAPrevisto = jsonObject.optString("XXStockAPrevisto");
                        String XXStockBPrevisto = jsonObject.optString("XXStockBPrevisto");

                        elementosLote[i] = new reubicacionLote( empresa, codigoDeArticulo,
                                codigoAlternativo, codigoDeLote, Descripcion1, Stock,StockA,StockB, XXStockPrevisto
                        );
                    }

                    // comLote is passed on so the adapter can reach the caller's callback; after
                    // recreation through the no-argument constructor, it passes null.
                    _rcvwAdapter = new adapter_wms_reubicacion_lotes(getActivity(),elementosLote,comLote);
                    rcvwLote.setAdapter(_rcvwAdapter);
                    progressDialog.dismiss();

                } catch (JSONException e) {
                    e.printStackTrace();
                    Funciones.mostrarDialogo(getContext(), "Error al procesar la respuesta del servidor", progressDialog);
                }

            }
        }, errorListener)

        { @Override
        public Map<String, String> getHeaders() {
            Map<String, String> headers = new HashMap<>();
            // The token is read at send time from variables_globales, and its value goes after
            // "Bearer ".
            headers.put("Authorization", "Bearer " + variables_globales.Token);
            return headers;
        }
        };
        queue.add(jsonObjectRequest);
    }
    private void limpiarSharedPreferences() {
        SharedPreferences sharedPreferences = requireActivity().getPreferences(Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.clear();
        editor.apply();
    }
    @Override
    public void RegresarAFormCRUD(String eti_sel_artcodigoDeLote){
        // A click on a lot shows the lot code in a toast, prefixed with an arrow.
        Toast.makeText(getContext(), "----->" + eti_sel_artcodigoDeLote, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The queue created in onCreateView is stopped here, so its dispatchers halt once the view
        // is torn down.
        queue.stop();
    }
}
