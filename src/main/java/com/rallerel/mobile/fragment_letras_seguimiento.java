/*
 * Loads the user's tracking history from a web service each time the view is created and lists it
 * in a RecyclerView, with an empty-state image and text shown when no rows come back. cargarData
 * builds a POST body from the global company and seller ids and picks a QA or base URL. It sends
 * the request through the fragment's Volley queue with a bearer token header, and the success
 * listener unpacks a JSON array, held as a string under body.value, into letraEmitidaResumen rows.
 * A blocking progress dialog opened at the start of each load is dismissed, or handed to the error
 * helper, on each exit path. The options-menu item swaps in fragment_letras_registro_envio on the
 * back stack and clears the activity's private preferences.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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
import com.bumptech.glide.Glide;
import com.rallerel.mobile.adaptadores.adapter_letras_seguimiento;
import com.rallerel.mobile.global.variables_globales;
import com.rallerel.mobile.model.letraEmitidaResumen;
import com.rallerel.mobile.utils.CustomErrorListener;
import com.rallerel.mobile.utils.Funciones;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class fragment_letras_seguimiento extends Fragment {

    RecyclerView rcvwLetrasHistorial;
    LinearLayout layout;
    /**
     * Replaced by a fresh adapter on each successful response, and null until the first one
     * arrives.
     */
    RecyclerView.Adapter rcvwAdapter;
    RecyclerView.LayoutManager layoutManager;
    /**
     * Created in onCreateView before cargarData runs, because cargarData adds its request to it,
     * and stopped in onDestroyView; each recreated view gets a new queue.
     */
    private RequestQueue queue;

    ProgressDialog progressDialog = null;
    Button add;

    private ImageView imageEmpty;
    private TextView textEmpty;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this call the fragment's onCreateOptionsMenu and onOptionsItemSelected are not
        // invoked, so the add item would neither appear nor respond.
        setHasOptionsMenu(true);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // Verifica si el elemento presionado es el deseado por su ID
        if (item.getItemId() == R.id.menu_item_a1) {

            // Logica para agregar letra
            fragment_letras_registro_envio fragmentAgregar = new fragment_letras_registro_envio();
            // Replacing the R.id.escenario container and adding to the back stack lets Back return
            // here; the view is then recreated, so onCreateView runs cargarData again and the list
            // is reloaded.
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
        inflater.inflate(R.menu.menu_add, menu); // Aquí se carga el menú.
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_letras_seguimiento, container, false);

        layoutManager = new LinearLayoutManager(getActivity());

        imageEmpty = view.findViewById(R.id.imageEmpty);
        textEmpty = view.findViewById(R.id.textEmpty);
        // The empty-state image is loaded up front; whether it and its text stay visible is
        // decided only when the response arrives.
        Glide.with(this).load(R.drawable.box_empty).into(imageEmpty);

        rcvwLetrasHistorial = view.findViewById(R.id.recyclerView);
        rcvwLetrasHistorial.setHasFixedSize(true);
        rcvwLetrasHistorial.setLayoutManager(layoutManager);
        rcvwLetrasHistorial.setItemAnimator(new DefaultItemAnimator());

        queue = Volley.newRequestQueue(getActivity());
        getActivity().setTitle("Seguimiento Letras v2");

        cargarData();

        return view;
    }

    private void cargarData() {

        // A new dialog is made for each call. show comes before setContentView so that the custom
        // layout replaces the default content built during show, and the dialog cannot be closed
        // with Back, which leaves its dismissal to the code paths below.
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.show();
        progressDialog.setContentView(R.layout.progress_bar_personalizado);
        progressDialog.setCancelable(false);

        // When offline no request is sent, and the dialog is passed to Funciones.mostrarDialogo
        // instead of being dismissed here.
        if (!Funciones.isNetworkAvailable(getContext())) {
            Toast.makeText(getActivity(), "No hay conexión a Internet", Toast.LENGTH_SHORT).show();
            Funciones.mostrarDialogo(getContext(), "Verifique su conexión.", progressDialog);
            return;
        }
        String ruta = "";
        // ambienteQA selects a complete QA endpoint; otherwise the path
        // APP/APP_ObtenerHistorialCab is appended to URL_BASE.
        if (variables_globales.ambienteQA) {
            ruta = variables_globales.URL_ObtenerHistorialCabQA;
        } else {
            ruta = variables_globales.URL_BASE + "APP/APP_ObtenerHistorialCab";
        }

        // The body has two keys, IdEmpresa and Id_Vendedor, read from the global login state at
        // the moment of the call.
        JSONObject jsonRequest = new JSONObject();
        try {
            jsonRequest.put("IdEmpresa", variables_globales.LOGIN_IDEMPRESA);
            jsonRequest.put("Id_Vendedor", variables_globales.CODIGO_USUARIO);
        } catch (JSONException e) {
            e.printStackTrace();
            progressDialog.dismiss();
        }

        // The first matching case picks the message: a 404 response, then a NoConnectionError,
        // then an error with no message, and otherwise the error's own message appended; for
        // example, a server error with a non-null message falls to the last case.
        CustomErrorListener errorListener = new CustomErrorListener(getContext(), progressDialog) {
            @Override
            public void onErrorResponse(VolleyError error) {
                if  (error.networkResponse != null && error.networkResponse.statusCode == 404) {
                    Funciones.mostrarDialogo(contexto, "Recurso no encontrado." , progressDialog);
                }  else if (error instanceof NoConnectionError) {
                    Funciones.mostrarDialogo(contexto, "No hay conexión a internet.", progressDialog);
                }  else if (error.getMessage() == null) {
                    Funciones.mostrarDialogo(contexto, "1.Verifique su conexión.", progressDialog);
                }
                else {
                    Funciones.mostrarDialogo(contexto, "2.Verifique su conexión: WS No disponible" + error.getMessage(), progressDialog);
                }
                progressDialog.dismiss();
            }
        };

        // Volley sends the JSON body as a POST and delivers either listener on the main thread,
        // which is why the listeners can update views directly.
        JsonObjectRequest registroRequest = new JsonObjectRequest(
                Request.Method.POST,
                ruta,
                jsonRequest,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // Extraer el objeto "body" y luego "value" dentro de él
                            JSONObject body = response.getJSONObject("body");
                            // body.value is expected to be a string holding a JSON array, so it is
                            // parsed a second time; a missing body or value throws JSONException
                            // and lands in the catch below.
                            String contenidoJson = body.getString("value");

                            // Convertir el "value" en un JSONArray
                            JSONArray valueArray = new JSONArray(contenidoJson);

                            // Crear un array de objetos letraEmitidaResumen
                            letraEmitidaResumen[] arrayListaResumen = new letraEmitidaResumen[valueArray.length()];

                            // Recorrer el JSONArray y crear objetos letraEmitidaResumen
                            for (int i = 0; i < valueArray.length(); i++) {
                                JSONObject objetoJson = valueArray.getJSONObject(i);

                                // Extraer las propiedades del JSONObject
                                String id = objetoJson.optString("Id_Seguimiento");
                                String ordenRepartoId = objetoJson.optString(""); // Valor vacío
                                // optString yields an empty string for any absent key, so missing
                                // fields do not stop a row from being built.
                                String usuario = objetoJson.optString("Usuario");
                                String latitud = objetoJson.optString("Latitud");
                                String longitud = objetoJson.optString("Longitud");
                                String observacion = objetoJson.optString("Observacion");
                                String fechaRegistro = objetoJson.optString("FechaRegistro");
                                String fotografia = objetoJson.optString("Fotografia");
                                String enviado = objetoJson.optString("FlagEnviado");

                                // Convertir el id (de String a Double a int)
                                int idAux = (int) Double.parseDouble(id);
                                // The id may arrive in decimal form and is truncated to an int, so
                                // 15.0 and 15.9 both become 15 and then the text 15.
                                String idStr = String.valueOf(idAux);

                                // Crear un objeto letraEmitidaResumen y agregarlo al Array
                                arrayListaResumen[i] = new letraEmitidaResumen(
                                        idStr,
                                        ordenRepartoId,
                                        usuario,
                                        latitud,
                                        longitud,
                                        observacion,
                                        fechaRegistro,
                                        fotografia,
                                        enviado
                                );
                            }

                            // Inicializar el adaptador y pasar el contexto
                            rcvwAdapter = new adapter_letras_seguimiento(getContext(), arrayListaResumen, fragment_letras_seguimiento.this);
                            // The adapter also receives this fragment, and setting it replaces any
                            // list from an earlier load.
                            rcvwLetrasHistorial.setAdapter(rcvwAdapter);

                            // The empty-state image and text stay only when the array has zero
                            // items.
                            progressDialog.dismiss();
                            imageEmpty.setVisibility(arrayListaResumen.length == 0 ? View.VISIBLE : View.GONE);
                            textEmpty.setVisibility(arrayListaResumen.length == 0 ? View.VISIBLE : View.GONE);


                        } catch (JSONException e) {
                            e.printStackTrace();
                            // Manejo de excepción
                            progressDialog.dismiss();
                            // The spinner is closed first, and then an error dialog reports that
                            // the reply did not have the expected shape.
                            Funciones.mostrarDialogo(getContext(), "Respuesta inválida del servidor", progressDialog);
                        }
                    }
                },
                errorListener
        ) {
            @Override
            public Map<String, String> getHeaders() {
                // Volley calls getHeaders when the request is sent, so the token is read from
                // global state at send time rather than when the request is built.
                Map<String, String> headers = new HashMap<>();

                // Agregar JWT Token en los headers
                headers.put("Authorization", "Bearer " + variables_globales.Token);

                return headers;
            }
        };

        queue.add(registroRequest);


    }

    // Método para limpiar el SharedPreferences
    private void limpiarSharedPreferences() {
        // getPreferences opens the activity's own private preference file, so clear removes every
        // key in that file; apply updates memory at once and writes to disk in the background.
        SharedPreferences preferences = requireActivity().getPreferences(Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.clear(); // Elimina todos los datos guardados
        editor.apply(); // Aplica los cambios
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stopping the queue halts its dispatchers, so pending requests are not processed once the
        // views they would update are gone.
        queue.stop();
    }

}
