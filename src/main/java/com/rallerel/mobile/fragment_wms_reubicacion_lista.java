/*
 * Shows a searchable list of relocation movements fetched from the WMS service and lets the user
 * open a new relocation from the options menu. onCreateView wires the views, creates the Volley
 * queue and runs cargarMovimientos. The radio group and the refresh button run it again, each time
 * with the current varEstado. Each load posts a JSON body with a bearer token and replaces the
 * RecyclerView adapter with one built from the response. The search box filters whatever adapter
 * is current, and onDestroyView stops the queue.
 */
package com.rallerel.mobile;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.SearchView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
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
import com.rallerel.mobile.adaptadores.adapter_wms_reubicacion_lista;
import com.rallerel.mobile.global.variables_globales;
import com.rallerel.mobile.model.reubicacion;
import com.rallerel.mobile.utils.CustomErrorListener;
import com.rallerel.mobile.utils.Funciones;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The search box calls back into this fragment through the OnQueryTextListener it implements, so
 * the filtering code lives here and not in the adapter's owner.
 */
public class fragment_wms_reubicacion_lista  extends Fragment implements SearchView.OnQueryTextListener {

    ProgressDialog progressDialog = null;
    LinearLayout row_listado;
    RecyclerView.LayoutManager layoutManager;
    private RadioGroup rdg_estados;
    SearchView searchBuscarPendiente ;
    private RequestQueue queue;
    Button btnNuevo;
    /**
     * varEmpresaGS, varEmpresaWMS and varEstado go into every request body as IdEmpresa,
     * empresaWMS and estado.
     */
    public String varEmpresaGS  = "8";
    public String varEmpresaWMS = "SILMP";
    /**
     * It starts at 10, so the load from onCreateView asks for the state the code labels Procesados
     * until a radio button changes it.
     */
    public Integer varEstado = 10;
    Button btnActualizar;
    RecyclerView rcvwReubicaciones;
    /**
     * It stays null until the first non-empty response, which is why the search and radio handlers
     * check it before use.
     */
    adapter_wms_reubicacion_lista _rcvwAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, the fragment never receives onCreateOptionsMenu or onOptionsItemSelected,
        // so the add action would not appear.
        setHasOptionsMenu(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The add action swaps the R.id.escenario container to the ubicaciones fragment, and the
        // back-stack entry lets Back return to this list.
        if (item.getItemId() == R.id.menu_wms_action_add) {
            fragment_wms_reubicacion_ubicaciones nextFrag = new fragment_wms_reubicacion_ubicaciones();

            FragmentTransaction transaction = getFragmentManager().beginTransaction();
            transaction.replace(R.id.escenario, nextFrag);
            transaction.addToBackStack(null);
            transaction.commit();
            // It runs right after commit() and empties the activity's private preferences, so the
            // new relocation flow begins with no saved values.
            limpiarSharedPreferences();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        Log.d("MiFragment", "onCreateOptionsMenu() llamado");
        // This is the menu that supplies R.id.menu_wms_action_add, the item handled in
        // onOptionsItemSelected.
        inflater.inflate(R.menu.menu_wms_reubicacion_add, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(
                R.layout.fragment_wms_reubicacion_lista, container, false);

        // The layout manager is created before the RecyclerView is configured because
        // setLayoutManager below needs it.
        layoutManager = new LinearLayoutManager(getActivity());

        rdg_estados = rootView.findViewById(R.id.rdg_estados);
        btnActualizar = rootView.findViewById(R.id.btnActualizar);
        searchBuscarPendiente = rootView.findViewById(R.id.searchBuscarPendiente);
        rcvwReubicaciones=rootView.findViewById(R.id.rcvwReubicaciones);
        rcvwReubicaciones.setHasFixedSize(true);
        rcvwReubicaciones.setLayoutManager(layoutManager);
        rcvwReubicaciones.setItemAnimator(new DefaultItemAnimator());


        getActivity().setTitle("Reubicacion-Movimientos");
        // Each keystroke now reaches onQueryTextChange, which filters the adapter currently
        // attached.
        searchBuscarPendiente.setOnQueryTextListener(this);


        rdg_estados.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Al volver del back stack se restaura el radio antes de onResume; la carga de
                // onCreateView ya usa varEstado (si no, quedan diálogos de progreso abiertos).
                if (!isResumed())
                    return;
                // The checked button picks the estado sent to the service. Choosing Pendientes,
                // for example, sets varEstado to 0, so the next request body holds "estado":0.
                if (checkedId == R.id.rdg_pendientes) {
                    varEstado = 0; // Pendientes
                    cargarMovimientos();
                } else if (checkedId == R.id.rdg_procesados) {
                    varEstado = 10; // Procesados
                    cargarMovimientos();
                } else if (checkedId == R.id.rdg_todos) {
                    varEstado = 99; // Todos
                    cargarMovimientos();
                }
                // clear() runs right after the request is queued, before any response arrives. The
                // old rows disappear at once, and the response then puts in a new adapter.
                if(_rcvwAdapter!=null)
                    _rcvwAdapter.clear();
            }
        });
        btnActualizar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Exceptions thrown synchronously by cargarMovimientos show up as a toast; network
                // failures come later through the error listener.
                Toast.makeText(getContext(), "Actualizando Movimientos .... ", Toast.LENGTH_SHORT).show();
                try {
                    cargarMovimientos();
                } catch (Exception e) {
                    Toast.makeText(getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });

        // The queue has to exist before cargarMovimientos runs, because that method ends with
        // queue.add.
        queue = Volley.newRequestQueue(getActivity());
        cargarMovimientos();
        return rootView;
    }
    @Override
    public boolean onQueryTextChange(String newText) {
        // Before the first successful load there is nothing to filter, so typed text is ignored.
        if(_rcvwAdapter!=null)
            _rcvwAdapter.getFilter().filter(newText);
        return true;
    }
    @Override
    public boolean onQueryTextSubmit(String query) {
        // Returning false leaves the submit to SearchView's default handling; filtering already
        // happened on each change.
        return false;
    }
    /**
     * Each call shows a new blocking progress dialog, stores it in the progressDialog field,
     * builds the request body from the current fields and queues one authenticated POST. The
     * response or error callback dismisses the dialog.
     */
    private void cargarMovimientos() {
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.show();
        progressDialog.setContentView(R.layout.progress_bar_personalizado);
        progressDialog.setCancelable(false);
        // The dialog is already showing here, so it is handed to mostrarDialogo instead of being
        // left open.
        if (!Funciones.isNetworkAvailable(getContext())) {
            // Mostrar un mensaje de aviso
            Toast.makeText(getActivity(), "No hay conexión a Internet", Toast.LENGTH_SHORT).show();
            Funciones.mostrarDialogo(getContext(),"Verifique su conexión.",progressDialog);
            return;
        }
        String _UrlExcecute ="";
        // The QA flag picks a fixed QA URL; otherwise the endpoint path is appended to URL_BASE.
        if(variables_globales.ambienteQA==true)
            _UrlExcecute= variables_globales.URL_ObtenerReubicacion_ListadoQA;
        else
            _UrlExcecute = variables_globales.URL_BASE+"WMS/WMS_ObtenerMovimientosReubicacion";
            // Crear el cuerpo de la solicitud
        JSONObject requestBody = new JSONObject();
        try {
            requestBody.put("IdEmpresa", varEmpresaGS);
            requestBody.put("empresaWMS", varEmpresaWMS);
            requestBody.put("estado", varEstado);
            // org.json removes a key when it is put with null, so the body is sent with no
            // numeroDeMovimiento field.
            requestBody.put("numeroDeMovimiento", null);
        } catch (JSONException e) {
            e.printStackTrace();
            progressDialog.dismiss();
            return;
        }
        // Errors are checked in order: first an HTTP 404, then no connection, then a generic
        // message that adds Volley's text when there is any.
        CustomErrorListener errorListener = new CustomErrorListener(getContext(), progressDialog) {
            @Override
            public void onErrorResponse(VolleyError error) {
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


        // POST with a JSON body; Volley delivers the parsed JSONObject to onResponse on the main
        // thread.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST,
                _UrlExcecute, requestBody, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                try {

                    if (response == null) {
                        Toast.makeText(getContext(), "No se recibió respuesta del Servidor", Toast.LENGTH_SHORT).show();
                        progressDialog.dismiss();
                        return;
                    }
                    // Obtener el campo "value" del "body"
                    String value = response.getJSONObject("body").getString("value");
                    // The value field holds the array as a string, so it is parsed a second time.
                    // For example, {"body":{"value":"[{\"Empresa\":\"X\"}]"}} gives an array of
                    // one element.
                    JSONArray jsonArray = new JSONArray(value);
                    // An empty array empties the list, so no rows of the previous filter stay.
                    if (jsonArray.length() == 0) {
                        if (_rcvwAdapter != null)
                            _rcvwAdapter.clear();
                        Toast.makeText(getContext(), "No hay datos disponibles.", Toast.LENGTH_SHORT).show();
                        progressDialog.dismiss();
                        return;
                    }

                    // optString returns an empty string for a missing key, so a row with absent
                    // fields still builds a reubicacion.
                    reubicacion[] elementosRU = new reubicacion[jsonArray.length()];
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);

                        String Empresa = jsonObject.optString("Empresa");
                        String Fecha = jsonObject.optString("Fecha");
                        String NumeroDeMovimiento = jsonObject.optString("NumeroDeMovimiento");
                        String TipoDeMovimiento = jsonObject.optString("TipoDeMovimiento");
                        String Estado = jsonObject.optString("Estado");
                        String Estado_Desc = jsonObject.optString("Descripcion_ES");
                        String ControlUsuario1 = jsonObject.optString("ControlUsuario1");




                        elementosRU[i] = new reubicacion( Empresa, Fecha,
                                NumeroDeMovimiento, TipoDeMovimiento, Estado, Estado_Desc,
                                ControlUsuario1
                        );
                    }

                     // A new adapter replaces the old one on each load, so _rcvwAdapter and the
                     // search filter always point at the latest data.
                     _rcvwAdapter = new adapter_wms_reubicacion_lista(getActivity(),elementosRU);
                    rcvwReubicaciones.setAdapter(_rcvwAdapter);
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
            // The token is read when Volley builds the headers, so it uses whatever value
            // variables_globales holds at send time.
            headers.put("Authorization", "Bearer " + variables_globales.Token);
            return headers;
        }
        };
        queue.add(jsonObjectRequest);
    }
    private void limpiarSharedPreferences() {
        // getPreferences with MODE_PRIVATE opens the hosting activity's own preferences file, and
        // clear() plus apply() empties it asynchronously.
        SharedPreferences sharedPreferences = requireActivity().getPreferences(Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.clear();
        editor.apply();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The queue is created in onCreateView, and stopping it here halts its dispatchers once
        // the view is torn down.
        queue.stop();
    }
}
