/*
 * Lists relocation movements from a QA web service in a searchable RecyclerView, filtered on the
 * server by a status code the user picks. cargarMovimientos runs once when the view is created and
 * again on each press of btnActualizar. It posts the fixed company codes and the current varEstado
 * with a bearer token through the fragment's Volley queue, then unpacks a JSON array, held as a
 * string under body.value, into reubicacion rows. The radio group only changes varEstado, so a new
 * status takes effect at the next refresh, while the search view filters whichever adapter the
 * last response installed. The options-menu item opens fragment_wms_reubicacion_ubicaciones on the
 * back stack and clears the activity's private preferences.
 */
package com.rallerel.mobile;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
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
import androidx.appcompat.app.AlertDialog;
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
import com.rallerel.mobile.adaptadores.adapter_letras_seguimiento_lista;
import com.rallerel.mobile.global.variables_globales;
import com.rallerel.mobile.model.reubicacion;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnQueryTextListener so that the search view calls back into this fragment directly.
 */
public class fragment_letras_seguimiento_lista extends Fragment implements SearchView.OnQueryTextListener {

    RecyclerView rcvwLetras;
    LinearLayout row_listado;
    Button btnNuevo, btnActualizar;
    /**
     * Null until the first response is handled; onQueryTextChange checks for this because typing
     * can start before the request returns.
     */
    adapter_letras_seguimiento_lista _rcvwAdapter;
    RecyclerView.LayoutManager layoutManager;

    // Ventanas Emergentes - Progress Bar
    ProgressDialog progressDialog = null;

    SearchView searchBuscarPendiente;
    private RadioGroup rdg_estados;

    private RequestQueue queue;

    /**
     * Sent unchanged as IdEmpresa and empresaWMS in every request body; nothing in this fragment
     * changes them.
     */
    public String varEmpresaGS = "8";
    public String varEmpresaWMS = "SILMP";
    /**
     * The default lets the first automatic load request a status before the user touches the radio
     * group, whose listener then overwrites it.
     */
    public Integer varEstado = 10; // 0 Pendientes, 99:Todos, 10: Procesados.

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this call the fragment's menu callbacks are not invoked, so the add item would
        // neither appear nor respond.
        setHasOptionsMenu(true);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // Verifica si el elemento presionado es el deseado por su ID
        if (item.getItemId() == R.id.menu_wms_action_add) {

            // Lógica para cuando se selecciona el "Agregar Reubicación"
            fragment_wms_reubicacion_ubicaciones fragmentAgregar = new fragment_wms_reubicacion_ubicaciones();
            // Back returns to this fragment and recreates its view, which reloads using the
            // varEstado value still held by this instance.
            FragmentTransaction transaction = getFragmentManager().beginTransaction();
            transaction.replace(R.id.escenario, fragmentAgregar);
            transaction.addToBackStack(null);
            transaction.commit();

            // Limpiar el SharedPreferences
            limpiarSharedPreferences();
            return true; // Evento manejado
        }

        // Si no se manejó, se delega al método original
        return super.onOptionsItemSelected(item);

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Este log podria validar si la sección creada de Onption Menu Fragment Es llamada
        Log.d("MiFragment", "onCreateOptionsMenu() llamado");
        // Only menu_wms_action_add is handled in onOptionsItemSelected; any other item is passed
        // up to the superclass.
        inflater.inflate(R.menu.menu_wms_reubicacion_add, menu); // Aquí se carga el menú.
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_letras_seguimiento_lista, container, false);

        layoutManager = new LinearLayoutManager(getActivity());


        rdg_estados = view.findViewById(R.id.rdg_estados);

        btnActualizar = view.findViewById(R.id.btnActualizar);

        searchBuscarPendiente = view.findViewById(R.id.searchBuscarPendiente);
        rcvwLetras = view.findViewById(R.id.rcvwLetras);


        rcvwLetras.setHasFixedSize(true);
        rcvwLetras.setLayoutManager(layoutManager);
        rcvwLetras.setItemAnimator(new DefaultItemAnimator());


        getActivity().setTitle("Reubicacion-Movimientos");


        // Each keystroke in the search view reaches onQueryTextChange below.
        searchBuscarPendiente.setOnQueryTextListener(this);
        // Configurar Listener para el RadioGroup
        rdg_estados.setOnCheckedChangeListener((group, checkedId) -> {
            String estadoSeleccionado = "";

            if (checkedId == R.id.rdg_pendientes) {
                estadoSeleccionado = "Pendientes";
                varEstado = 0;
                Toast.makeText(getContext(), estadoSeleccionado + " .... ", Toast.LENGTH_SHORT).show();

            } else if (checkedId == R.id.rdg_procesados) {
                estadoSeleccionado = "Procesados";
                varEstado = 10;
                Toast.makeText(getContext(), estadoSeleccionado + " .... ", Toast.LENGTH_SHORT).show();

            } else if (checkedId == R.id.rdg_todos) {
                estadoSeleccionado = "Todos";
                varEstado = 99;
                Toast.makeText(getContext(), estadoSeleccionado + " .... ", Toast.LENGTH_SHORT).show();
            }
        });

        btnActualizar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(getContext(), "Actualizando Movimientos .... ", Toast.LENGTH_SHORT).show();

                // The try covers only the synchronous part of cargarMovimientos; failures inside
                // the Volley listeners happen later and are handled there.
                try {
                    cargarMovimientos();
                } catch (Exception ex) {
                    Toast.makeText(getContext(), ex.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });

        // The queue must exist before the first cargarMovimientos below, because that method adds
        // its request to it.
        queue = Volley.newRequestQueue(getActivity());

        cargarMovimientos();

        return view;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Returning false leaves submit to the SearchView's default handling; filtering is done on
        // every text change instead.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // El adaptador solo existe una vez cargados los movimientos
        if (_rcvwAdapter != null) {
            // Filtering acts only on the current adapter's rows, and returning true marks the
            // change as handled.
            _rcvwAdapter.getFilter().filter(newText);
        }
        return true;
    }


    private void cargarMovimientos() {

        // A new dialog is made for each load. show precedes setContentView so the custom layout
        // replaces the default content, and setCancelable(false) keeps Back from closing it.
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.show();
        progressDialog.setContentView(R.layout.progress_bar_personalizado);
        progressDialog.setCancelable(false);

        // When offline the spinner is closed at once and no request is sent.
        if (!isNetworkAvailable()) { // Método para verificar la conexión
            progressDialog.dismiss();
            Toast.makeText(getActivity(), "No hay conexión a Internet", Toast.LENGTH_SHORT).show();
            return;
        }

        // REUBICACION - LISTADO
        String ruta = variables_globales.URL_ObtenerReubicacion_ListadoQA;
        // With the defaults, IdEmpresa is "8", empresaWMS is "SILMP" and estado is 10; estado is
        // read at call time, so it reflects the latest radio choice.
        JSONObject jsonRequest = new JSONObject();
        try {

            jsonRequest.put("IdEmpresa", varEmpresaGS);
            jsonRequest.put("empresaWMS", varEmpresaWMS);
            jsonRequest.put("estado", varEstado);
            jsonRequest.put("numeroDeMovimiento", null);

        } catch (JSONException e) {
            e.printStackTrace();
            progressDialog.dismiss();
            // Returning here means no request is queued with a partly built body.
            return; // Salir si hay un error en la creación del objeto JSON
        }

        // The first matching case picks the message: a 404 response, then a NoConnectionError,
        // then an error with no message, and otherwise the error's message appended after the
        // fixed text.
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Mostrar mensaje de error
                if  (error.networkResponse != null && error.networkResponse.statusCode == 404) {
                    mostrarDialogo("Recurso no encontrado");
                }  else if (error instanceof NoConnectionError) {
                    mostrarDialogo("No hay conexión a internet");
                }  else if (error.getMessage() == null) {
                    mostrarDialogo("Verifique su conexión.");
                } else {
                    mostrarDialogo("Verifique su conexión: " + error.getMessage());
                }
                progressDialog.dismiss();
            }
        };

        JsonObjectRequest registroRequest = new JsonObjectRequest(
                Request.Method.POST,
                ruta,
                jsonRequest,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {

                            // Guards against a null reply before any field is read.
                            if (response == null) {
                                Toast.makeText(getContext(), "No se recibió respuesta de la API", Toast.LENGTH_SHORT).show();
                                progressDialog.dismiss();
                                return;
                            }

                            // Extraer el objeto "body" y luego "value" dentro de él
                            JSONObject body = response.getJSONObject("body");
                            // body.value is expected to be a string containing a JSON array, so it
                            // is parsed again; a missing body or value throws JSONException into
                            // the catch below.
                            String contenidoJson = body.getString("value");

                            // Convertir el "value" en un JSONArray
                            JSONArray valueArray = new JSONArray(contenidoJson);

                            // An empty result leaves an empty list, so no rows of the previous
                            // filter stay on screen.
                            if (valueArray.length() == 0) {
                                rcvwLetras.setAdapter(_rcvwAdapter = new adapter_letras_seguimiento_lista(getActivity(), new reubicacion[0]));
                                Toast.makeText(getContext(), "No hay datos disponibles en la API", Toast.LENGTH_SHORT).show();
                                progressDialog.dismiss();
                                return;
                            }

                            // Crear un array de objetos reubicacion
                            reubicacion[] arrayListaResumen = new reubicacion[valueArray.length()];

                            // Recorrer el JSONArray y crear objetos reubicacion
                            for (int i = 0; i < valueArray.length(); i++) {
                                JSONObject objetoJson = valueArray.getJSONObject(i);

                                // Extraer las propiedades del JSONObject
                                String Empresa = objetoJson.optString("Empresa");
                                // optString gives an empty string for any absent key, so rows with
                                // missing fields are still built.
                                String Fecha = objetoJson.optString("Fecha");
                                String NumeroDeMovimiento = objetoJson.optString("NumeroDeMovimiento");
                                String TipoDeMovimiento = objetoJson.optString("TipoDeMovimiento");
                                String Estado = objetoJson.optString("Estado");
                                String Descripcion_ES = objetoJson.optString("Descripcion_ES");
                                String ControlUsuario1 = objetoJson.optString("ControlUsuario1");

                                // Crear un objeto reubicacion y agregarlo al Array
                                arrayListaResumen[i] = new reubicacion(
                                        Empresa,
                                        Fecha,
                                        NumeroDeMovimiento,
                                        TipoDeMovimiento,
                                        Estado,
                                        Descripcion_ES,
                                        ControlUsuario1
                                );
                            }

                            // Inicializar el adaptador y pasar el contexto
                            _rcvwAdapter = new adapter_letras_seguimiento_lista(getActivity(),
                                    arrayListaResumen
                            );

                            // The new adapter replaces the previous one, so later search text
                            // filters only these rows.
                            rcvwLetras.setAdapter(_rcvwAdapter);

                            progressDialog.dismiss();

                        } catch (JSONException e) {
                            e.printStackTrace();
                            // Manejo de excepción
                            progressDialog.dismiss();
                            // The spinner closes before the dialog reports that the reply was not
                            // in the expected shape.
                            mostrarDialogo("Respuesta inválida del servidor");
                        }
                    }
                },
                errorListener
        ) {
            @Override
            public Map<String, String> getHeaders() {
                // Volley calls getHeaders when sending, so the token is read from global state at
                // that point.
                Map<String, String> headers = new HashMap<>();

                // Agregar JWT Token en los headers
                headers.put("Authorization", "Bearer " + variables_globales.Token);

                return headers;
            }
        };

        // Queues the request and returns at once; results arrive later through the listeners.
        queue.add(registroRequest);

    }


    // Método para limpiar el SharedPreferences
    private void limpiarSharedPreferences() {
        // Clears every key in the activity's own private preference file; apply changes memory at
        // once and writes to disk in the background.
        SharedPreferences preferences = requireActivity().getPreferences(Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.clear(); // Elimina todos los datos guardados
        editor.apply(); // Aplica los cambios
    }


    /**
     * Returns true only when an active network is reported as connected, and false when the
     * connectivity service is absent or no network is active; it does not check whether the server
     * can be reached.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        boolean isConnected = false;

        if (connectivityManager != null) {
            NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
            isConnected = activeNetwork != null && activeNetwork.isConnected();
        }

        return isConnected;
    }


    private void mostrarDialogo(String mensaje) {
        // Shows a message dialog whose single Aceptar button closes it; both response listeners
        // call it on the main thread.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        builder.setMessage(mensaje)
                .setPositiveButton("Aceptar", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss(); // Cierra el diálogo.
                    }
                });

        // Crear y mostrar el diálogo
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the queue's dispatchers so pending requests are not processed after the view is
        // gone; a new queue is made when the view is recreated.
        queue.stop();
    }

}
