/*
 * Shows a list of warehouse state-change movements and lets the user filter them by state and by
 * text. onCreateView builds the views and a Volley queue, then calls cargarMovimientos, which
 * POSTs company and state to a web service and swaps in a new adapter for the rows it gets back.
 * The radio group and the refresh button call cargarMovimientos again with varEstado, while the
 * SearchView filters the current adapter locally. The add menu item replaces this screen with
 * fragment_wms_cambioestado_ubicaciones, and onDestroyView stops the queue created for the view.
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.NoConnectionError;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.rallerel.mobile.adaptadores.adapter_wms_cambioestado_lista;
import com.rallerel.mobile.global.variables_globales;
import com.rallerel.mobile.model.cambioEstadoPendiente;
import com.rallerel.mobile.utils.CustomErrorListener;
import com.rallerel.mobile.utils.Funciones;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Muestra el listado de cambios de estado.
 */
public class fragment_wms_cambioestado_lista extends Fragment implements SearchView.OnQueryTextListener {

    // region Atributos de clase / Componentes de UI
    ProgressDialog progressDialog = null;
    LinearLayout row_listado;
    Button btnNuevo;
    // Instancia al adaptador
    adapter_wms_cambioestado_lista _rcvwAdapter;
    RecyclerView rcvwCambiosPendientes;
    SearchView searchBuscarPendiente;
    Button btnActualizar;
    /**
     * Nullable because it is only built in onCreateView; a new LinearLayoutManager is made each
     * time the view is recreated.
     */
    @Nullable
    RecyclerView.LayoutManager layoutManager;
    private RadioGroup rdg_estados;
    /**
     * Sent as "IdEmpresa" in the request body, as a JSON string rather than a number.
     */
    public String varEmpresaGS = "8";
    public String varEmpresaWMS = "SILMP";
    /**
     * Sent as "estado"; set by the radio group, and kept across back-stack returns because the
     * fragment instance outlives its view.
     */
    public Integer varEstado = 0; //Pendientes=0;Procesados=10;Todos=99
    // endregion

    // region Codigo Ciclo de Vida
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, onCreateOptionsMenu is never called and the add action does not appear.
        setHasOptionsMenu(true);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // The add action swaps the fragment in R.id.escenario and puts this one on the back stack,
        // so Back recreates this view and onCreateView reloads the list with the last varEstado.
        switch (item.getItemId()) {
            case R.id.menu_wms_action_add:
                fragment_wms_cambioestado_ubicaciones ff = new fragment_wms_cambioestado_ubicaciones();
                FragmentTransaction ft = getFragmentManager().beginTransaction();
                ft.replace(R.id.escenario, ff);
                ft.addToBackStack(null);
                ft.commit();
                // commit() only schedules the transaction, so the activity preferences are cleared
                // before the new fragment is actually created.
                limpiarSharedPreferences();
                return true;
            default:
                // Other items go to the default handling.
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        Log.d("MiFragment", "onCreateOptionsMenu() llamado");
        // Inflar el menú de este fragmento
        inflater.inflate(R.menu.menu_wms_cambio_add, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * Views are looked up first, the queue is created next, and only then is the first load
     * started, because cargarMovimientos adds its request to that queue.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Obtener los componentes de la pantalla
        View view = inflater.inflate(R.layout.fragment_wms_cambioestado_lista, container, false);
        // Crear el administrador de diseño
        layoutManager = new LinearLayoutManager(getActivity());
        rdg_estados = view.findViewById(R.id.rdg_estados);
        btnActualizar = view.findViewById(R.id.btnActualizar);
        searchBuscarPendiente = view.findViewById(R.id.searchBuscarPendiente);
        // Obtener el recycler
        rcvwCambiosPendientes = view.findViewById(R.id.rcvwCambiosPendientes);
        // The list's own size does not change with its contents, so RecyclerView can skip
        // re-measuring on adapter changes.
        rcvwCambiosPendientes.setHasFixedSize(true);
        // Usar el administrador definido anteriormente
        rcvwCambiosPendientes.setLayoutManager(layoutManager);
        // Usar el animador por defecto
        rcvwCambiosPendientes.setItemAnimator(new DefaultItemAnimator());
        // Set the title of fragment
        getActivity().setTitle("Cambio de  Estado");
        searchBuscarPendiente.setOnQueryTextListener(this);

        rdg_estados.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Al volver del back stack se restaura el radio antes de onResume; la carga de
                // onCreateView ya usa varEstado (si no, quedan diálogos de progreso abiertos).
                if (!isResumed())
                    return;
                if (checkedId == R.id.rdg_pendientes) {
                    varEstado = 0;
                    cargarMovimientos();
                    Toast.makeText(getContext(), "Pendientes .... ", Toast.LENGTH_SHORT).show();
                } else if (checkedId == R.id.rdg_procesados) {
                    varEstado = 10;
                    cargarMovimientos();
                    Toast.makeText(getContext(), "Procesados .... ", Toast.LENGTH_SHORT).show();
                } else if (checkedId == R.id.rdg_todos) {
                    varEstado = 99;
                    cargarMovimientos();
                    Toast.makeText(getContext(), "Todos .... ", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // The try only catches exceptions thrown while the request is being built; server and
        // network errors arrive later through the error listener.
        btnActualizar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(getContext(), "Actualizando Movimientos .... ", Toast.LENGTH_SHORT).show();
                try{
                    cargarMovimientos();
                }
                catch(Exception e)
                {
                    Toast.makeText(getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
                }

            }
        });

        // One queue per view: it is stopped in onDestroyView and rebuilt here when the view comes
        // back.
        queue = Volley.newRequestQueue(getActivity());
        cargarMovimientos();
        return view;

    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Returning false leaves the submit to the SearchView's default handling; filtering
        // already happens as the text changes.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // El adaptador solo existe cuando ya se cargaron datos
        if (_rcvwAdapter != null) {
            // Filters the adapter's own items; no new request is made.
            _rcvwAdapter.getFilter().filter(newText);
        }
        // The change is reported as handled even before the first load, when there is nothing to
        // filter.
        return true;
    }
    // endregion

    private void limpiarSharedPreferences() {
        // getPreferences uses the activity's private preferences file, and clear() removes every
        // key in it; apply() writes in the background.
        SharedPreferences sharedPref = requireActivity().getPreferences(Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.clear();
        editor.apply();
    }

    /**
     * A new progress dialog is made for every call and stored in the field that the listeners
     * below dismiss; every path ends with dismiss(), except the offline branch, which only passes
     * it to Funciones.mostrarDialogo.
     */
    private void cargarMovimientos() {

        progressDialog = new ProgressDialog(getActivity());
        progressDialog.show();

        // The custom layout is set after show(), replacing the dialog's default content.
        progressDialog.setContentView(R.layout.progress_bar_personalizado);
        progressDialog.setCancelable(false); // Evitar que el usuario lo cierre

        // When offline, no request is queued and the dialog is handed to Funciones.mostrarDialogo.
        if (!Funciones.isNetworkAvailable(getContext())) {
            Toast.makeText(getActivity(), "No hay conexión a Internet", Toast.LENGTH_SHORT).show();
            Funciones.mostrarDialogo(getContext(), "Verifique su conexión.", progressDialog);
            return;
        }
        // In QA mode a full URL constant is used; otherwise the path is appended to URL_BASE.
        String apiUrl = variables_globales.ambienteQA ? variables_globales.URL_ObtenerCambioEstado_ListadoQA :
                variables_globales.URL_BASE + "WMS/WMS_ObtenerMovimientosCambiosEstado";
        // With the defaults the body is {"IdEmpresa":"8","empresaWMS":"SILMP","estado":0}.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("IdEmpresa", varEmpresaGS);
            jsonObject.put("empresaWMS", varEmpresaWMS);
            jsonObject.put("estado", varEstado);
        } catch (JSONException e) {
            e.printStackTrace();
            // If the body cannot be built, the dialog is closed and no request is sent.
            progressDialog.dismiss();
            return;
        }

        // The cases are checked in order, so a 404 wins over a no-connection error. For example, a
        // 500 whose message is "x" falls through to the last branch and shows "2.Verifique su
        // conexión: WS No disponiblex", with the message appended without a space.
        CustomErrorListener errorResponse = new CustomErrorListener(getContext(), progressDialog) {
            @Override
            public void onErrorResponse(@NonNull VolleyError error) {
                if (error.networkResponse != null && error.networkResponse.statusCode == 404) {
                    Funciones.mostrarDialogo(contexto, "Recurso no encontrado.", progressDialog);
                } else if (error instanceof NoConnectionError) {
                    Funciones.mostrarDialogo(contexto, "No hay conexión a internet.", progressDialog);
                } else if (error.getMessage() == null) {
                    Funciones.mostrarDialogo(contexto, "1.Verifique su conexión.", progressDialog);
                } else {
                    Funciones.mostrarDialogo(contexto, "2.Verifique su conexión: WS No disponible" + error.getMessage(), progressDialog);
                }
                // Runs after whichever message was shown, so the progress dialog never stays open
                // after an error.
                progressDialog.dismiss();
            }
        };

        // POST with the JSON body; the success listener handles all parsing and UI updates.
        com.android.volley.toolbox.JsonObjectRequest jsonObjectRequest = new com.android.volley.toolbox.JsonObjectRequest
                (com.android.volley.Request.Method.POST, apiUrl, jsonObject, new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        // Aquí se maneja la respuesta como un JSONObject
                        if (response != null) {
                            try {
                                // The expected shape is {"body":{"value":"[...]"}}, where value is
                                // a JSON array encoded as a string and parsed a second time below.
                                if (response.has("body")) {
                                    // Obtengo el Json desde la ruta del response ( Body -> value )
                                    JSONObject bodyObject = response.getJSONObject("body");
                                    // getString throws JSONException if "value" is missing, and
                                    // the new JSONArray throws if it is not an array; both end in
                                    // the catch below.
                                    String value = bodyObject.getString("value");
                                    JSONArray jsonArray = new JSONArray(value);
                                    // An empty array empties the list, so no rows of the previous
                                    // filter stay under the message.
                                    if (jsonArray.length() > 0) {

                                        // Declaro la variable items de tipo cambioEstadoPendiente[]
                                        // con el largo del arreglo tipo JSONArray
                                        cambioEstadoPendiente[] items = new cambioEstadoPendiente[jsonArray.length()];
                                        // optString gives "" for a missing key, so an incomplete
                                        // row still becomes an item with empty fields instead of
                                        // failing the whole load.
                                        for (int i = 0; i < jsonArray.length(); i++) {
                                            JSONObject jsonObj = jsonArray.getJSONObject(i);
                                            // Leer JSON para llenar clase cambioEstadoPendiente
                                            String empresa = jsonObj.optString("Empresa");
                                            String fecha = jsonObj.optString("Fecha");
                                            String numeroMovimiento = jsonObj.optString("NumeroDeMovimiento");
                                            String tipoMovimiento = jsonObj.optString("TipoDeMovimiento");
                                            String estado = jsonObj.optString("Estado");
                                            String descripcion_ES = jsonObj.optString("Descripcion_ES");
                                            String controlUsuario1 = jsonObj.optString("ControlUsuario1");

                                            items[i] = new cambioEstadoPendiente(empresa, fecha, numeroMovimiento,
                                                    tipoMovimiento, estado, descripcion_ES, controlUsuario1);
                                        }
                                        // Crear el adaptador del RecyclerView con la lista de cambios obtenida
                                        _rcvwAdapter = new adapter_wms_cambioestado_lista(getActivity(), items);
                                        // Replacing the adapter discards the previous list and any
                                        // filter applied to it.
                                        rcvwCambiosPendientes.setAdapter(_rcvwAdapter);
                                    } else {
                                        // A zero-length adapter is installed before the message is
                                        // shown, so rows from the previous load do not stay
                                        // visible.
                                        _rcvwAdapter = new adapter_wms_cambioestado_lista(getActivity(), new cambioEstadoPendiente[0]);
                                        rcvwCambiosPendientes.setAdapter(_rcvwAdapter);
                                        Funciones.mostrarDialogo(getContext(), "No hay datos disponibles", progressDialog);
                                    }
                                } else {
                                    // A response without "body" is reported and leaves the current
                                    // list as it was.
                                    Funciones.mostrarDialogo(getContext(), "Respuesta inválida del servidor", progressDialog);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                Funciones.mostrarDialogo(getContext(), "Error al procesar la respuesta del servidor", progressDialog);
                            } finally {
                                // The finally block closes the dialog on every path inside the
                                // try, including after the parse-error dialog.
                                progressDialog.dismiss();
                            }
                        } else {
                            // Volley normally hands a parsed object here; the null branch covers a
                            // body that parsed to nothing.
                            Funciones.mostrarDialogo(getContext(), "Error de conexión", progressDialog);
                            progressDialog.dismiss();
                        }
                    }
                }, errorResponse) {
                    @Override
                    public Map<String, String> getHeaders() {
                        Map<String, String> headers = new HashMap<>();
                        // The token is read when Volley asks for the headers, so it is the value
                        // current at send time, not at construction.
                        headers.put("Authorization", "Bearer " + variables_globales.Token);
                        return headers;
                    }
                };
        queue.add(jsonObjectRequest);
    }

    /**
     * Created in onCreateView and stopped in onDestroyView; cargarMovimientos relies on it already
     * existing.
     */
    private RequestQueue queue;

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stopping the queue halts its dispatchers, so requests from this view are not processed
        // after it is gone.
        queue.stop();
    }
}
