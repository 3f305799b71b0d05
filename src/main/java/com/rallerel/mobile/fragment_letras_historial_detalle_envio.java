/*
 * Shows the detail of one tracking record. The number, date and status come from the fragment
 * arguments. The list of letters and a header photo are fetched by two POST requests queued
 * together on one Volley queue when the view is created. Each request posts the company id, the
 * record id and the user code with a Bearer token, and each response carries a body.value string
 * that holds a JSON array and is parsed a second time. The letter rows become letraEmitida objects
 * for the list adapter, while reenviarSeguimiento posts the record id and updates the status text
 * from the FlagEnviado it gets back.
 */
package com.rallerel.mobile;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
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
import com.bumptech.glide.Glide;
import com.rallerel.mobile.adaptadores.adapter_letras_historial_detalle_envio;
import com.rallerel.mobile.global.variables_globales;
import com.rallerel.mobile.model.letraEmitida;
import com.rallerel.mobile.utils.CustomErrorListener;
import com.rallerel.mobile.utils.Funciones;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class fragment_letras_historial_detalle_envio extends Fragment {

    /**
     * Empty public constructor; the fragment is set up only through its arguments bundle, read in
     * onCreateView.
     */
    public fragment_letras_historial_detalle_envio() {

    }

    private TextView subTitle;
    private TextView estado;
    RecyclerView rcvwLetrasHistorialDetalle;
    LinearLayout layout;
    private TextView title;
    RecyclerView.Adapter rcvwAdapter;
    RecyclerView.LayoutManager layoutManager;
    private TextView textViewId;
    private ImageView imageViewFotografia;
    private RequestQueue queue;
    /**
     * Stays null until reenviarSeguimiento creates it, so the two load requests pass null to their
     * error listeners and check for null before dismissing.
     */
    ProgressDialog progressDialog=null;
    /**
     * Set from the id argument; it stays 0 when no arguments are given, and that 0 then appears in
     * the activity title.
     */
    public int nroSeguimiento=0;
    /**
     * Set to 1 only when the resend answer reports FlagEnviado 1; an answer of 0 leaves it
     * unchanged.
     */
    public Integer varEstado=0;
    public Integer varEliminado=0;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_letras_historial_detalle_envio, container, false);
        layoutManager = new LinearLayoutManager(getActivity());
        title = view.findViewById(R.id.title);
        subTitle = view.findViewById(R.id.subtitle);
        estado=view.findViewById(R.id.estado);
        layout = view.findViewById(R.id.listadoLetrasHistorialDetalle_layout);
        rcvwLetrasHistorialDetalle =view.findViewById(R.id.recyclerViewx);
        rcvwLetrasHistorialDetalle.setHasFixedSize(true);
        rcvwLetrasHistorialDetalle.setLayoutManager(layoutManager);
        rcvwLetrasHistorialDetalle.setItemAnimator(new DefaultItemAnimator());
        int IdSeguimiento;

        imageViewFotografia = view.findViewById(R.id.headerImage);
        // A new queue is made for each view. It must exist before the two load calls below, it is
        // handed to the adapter, and it is stopped in onDestroyView.
        queue = Volley.newRequestQueue(getActivity());


        // Usa Glide para cargar la imagen
        Glide.with(this)
                .load(R.drawable.sin_imagen)
                .into(imageViewFotografia);

        // Without arguments no request is sent, and the text views keep their layout values.
        Bundle bundle = this.getArguments();
        if(bundle!=null){
            // The id arrives as a string that may carry a decimal part, so it is parsed as a
            // double and truncated; for example "15.0" becomes 15. A missing or non-numeric id
            // throws here.
            IdSeguimiento=(int)Double.parseDouble( bundle.getString("id"));
             this.nroSeguimiento=IdSeguimiento;
            String fecha= bundle.getString("fecha");




            if(title!= null) title.setText("Seguimiento Nro: "+IdSeguimiento);
            // Without a fecha argument the subtitle keeps its layout text.
            if(fecha!= null)  subTitle.setText("Fecha: "+fecha);


            // String.valueOf turns a missing value into the text "null", so anything other than
            // exactly Finalizado, including no value, shows Pendiente.
            String estado_seguimiento= String.valueOf(bundle.getString("estado_seguimiento"));
            if (Objects.equals(estado_seguimiento, "Finalizado")) {
                estado.setText("Finalizado");
            } else {
                estado.setText(  "Pendiente");
            }
            // Both calls only queue their requests, so the photo and the list can arrive in either
            // order, and neither depends on the other.
            cargarImagen(IdSeguimiento);

            cargarData(IdSeguimiento);
        }
        // The record number is shown in the activity title instead of in the hidden title view,
        // even when no arguments set it.
        title.setVisibility(View.GONE);
        getActivity().setTitle("Seguimiento Nro: "+ nroSeguimiento);

        return view;
    }


    /**
     * Fetches the letters of the record and replaces the list adapter with one built from them;
     * without network it shows a message and sends nothing.
     */
    private void cargarData(Integer IdSeguimiento ) {
        // Verificar conexión a Internet
        if( ! Funciones.isNetworkAvailable(getContext())){
            Toast.makeText(getActivity(),"No hay conexión a Internet", Toast.LENGTH_SHORT).show();
            Funciones.mostrarDialogo(getContext(),"Verifique su conexión.",progressDialog);
            return;
        }
        String url="";
        // The QA flag picks a complete QA URL; otherwise the endpoint path is appended to the
        // shared base URL. The other two requests choose their URL the same way.
        if(variables_globales.ambienteQA){
            url = variables_globales.URL_ObtenerHistorialDetQA;
        }else{
            url= variables_globales.URL_BASE +"APP/APP_ObtenerHistorialDet";
        }
        JSONObject postData = new JSONObject();
        try {
            postData.put("IdEmpresa",variables_globales.LOGIN_IDEMPRESA);
            postData.put("Id_Seguimiento",IdSeguimiento);
            postData.put("Id_Vendedor",variables_globales.CODIGO_USUARIO);

        } catch (JSONException e) {
            e.printStackTrace();
        }


        // Volley delivers both callbacks on the main thread, so the views can be updated directly
        // inside them.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
                Request.Method.POST, url,postData,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // The expected shape is {"body":{"value":"[...]"}}. Because value is
                            // itself JSON text, a missing key or malformed text throws
                            // JSONException, no adapter is set and the list stays as it was.
                            JSONObject body = response.getJSONObject("body");
                            String value = body.getString("value");

                            // Parsear value como JSONArray si es necesario
                            JSONArray valorEnviados = new JSONArray(value);
                            List<letraEmitida> listaLetra = new ArrayList<letraEmitida>();


                            for (int i = 0; i < valorEnviados.length(); i++) {
                                JSONObject row = valorEnviados.getJSONObject(i);


                                // The opt getters never throw on a missing field. A missing
                                // Id_Letra gives NaN, which the int cast turns into 0, a missing
                                // NroCuota gives 0, missing strings give an empty string and a
                                // missing FlagRecepcionado gives false.
                                double id_letra = row.optDouble("Id_Letra");
                                int nroCuota = row.optInt("NroCuota");
                                String idAceptante = row.optString("Id_Aceptante");
                                String AceptanteNombre = row.optString("AgendaNombre");
                                String Importe = row.optString("Importe");

                                String Emision = row.optString("Emision");
                                String Vcmto = row.optString("Vcmto");
                                String FechaRegistro = row.optString("FechaRegistro");
                                Boolean FlagRecepcionado = row.optBoolean("FlagRecepcionado");
                                // Each row becomes one letraEmitida in server order, and the
                                // constructor arguments not read from the row are fixed values.
                                listaLetra.add(new letraEmitida(0, (int) id_letra,"123", nroCuota, 0, idAceptante, "", Importe, Emision,  Vcmto, true, FlagRecepcionado, FechaRegistro, null));

                            }


                            // A new adapter is built on each successful response and receives the
                            // shared queue, the dialog field (null unless a resend has run) and
                            // this fragment.
                            rcvwAdapter=new adapter_letras_historial_detalle_envio(getContext(),listaLetra,queue,progressDialog,fragment_letras_historial_detalle_envio.this);
                            rcvwLetrasHistorialDetalle.setAdapter(rcvwAdapter);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },new CustomErrorListener(getContext(),progressDialog)  {

            @Override
            public void onErrorResponse(VolleyError error) {

                // The checks run in order: an HTTP 404 first, then a lost connection, then an
                // error without a message; any other error shows its message appended to the text.
                if( error.networkResponse != null &&  error.networkResponse.statusCode == 404){
                    Funciones.mostrarDialogo(contexto,"Recurso no encontrado.",progressDialog);
                }else if(error instanceof NoConnectionError) {
                    Funciones.mostrarDialogo(contexto,"No hay conexión a internet.",progressDialog);
                }else if(error.getMessage()==null) {
                    Funciones.mostrarDialogo(contexto,"1.Verifique su conexión.",progressDialog);
                }else{
                    Funciones.mostrarDialogo(contexto,"2.Verifique su conexión: WS No disponible"+error.getMessage(),progressDialog);
                }
                // El diálogo de progreso puede no haberse creado todavía
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
            }
        }
        ){
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("Authorization","Bearer " +variables_globales.Token);
                return params;
            }

        };
        queue.add(jsonObjectRequest);
    }


    /**
     * Fetches the record's photo as Base64 text and puts it into the header in place of the
     * placeholder loaded in onCreateView; parse failures are only logged, and the placeholder
     * stays.
     */
    private void cargarImagen(Integer IdSeguimiento) {
        Log.i("MyApp","cargarImagen");
        // Verificar conexión a Internet
        if( ! Funciones.isNetworkAvailable(getContext())){
            Toast.makeText(getActivity(),"No hay conexión a Internet", Toast.LENGTH_SHORT).show();
            Funciones.mostrarDialogo(getContext(),"Verifique su conexión.",progressDialog);
            return;
        }
        String url="";
        if(variables_globales.ambienteQA){
            url = variables_globales.URL_ObtenerFotografiaSeguimientoQA;
        }else{
            url= variables_globales.URL_BASE +"APP/APP_ObtenerFotografiaSeguimiento";
        }
        JSONObject postData = new JSONObject();
        try {
            postData.put("IdEmpresa", variables_globales.LOGIN_IDEMPRESA);
            postData.put("Id_Seguimiento", IdSeguimiento);
            postData.put("Id_Vendedor", variables_globales.CODIGO_USUARIO);

        } catch (JSONException e) {
            e.printStackTrace();
        }


        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
                Request.Method.POST, url,postData,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            JSONObject body = response.getJSONObject("body");
                            String value = body.getString("value");

                            // Parsear value como JSONArray si es necesario
                            JSONArray valorEnviados = new JSONArray(value);

                            // Only the first element is used. An empty array, a null Fotografia or
                            // data that is no image leaves the placeholder image in place.
                            if (valorEnviados.length() > 0) {
                                JSONObject objetoSinArray = valorEnviados.getJSONObject(0);

                                // Verificar si 'Fotografia' no es nulo
                                if (!objetoSinArray.isNull("Fotografia")) {

                                    // Decodificar la cadena Base64 a bytes
                                    String datosBase64 = objetoSinArray.getString("Fotografia");
                                    // Text that is not valid Base64 throws
                                    // IllegalArgumentException, which is caught below.
                                    byte[] imageData = Base64.decode(datosBase64, Base64.DEFAULT);

                                    // Usar BitmapFactory.decodeByteArray para obtener el Bitmap
                                    Bitmap mBitmap = BitmapFactory.decodeByteArray(imageData, 0, imageData.length);
                                    // decodeByteArray returns null when the bytes are not in an
                                    // image format it can decode, and then the placeholder stays.
                                    if (mBitmap == null) {
                                        return;
                                    }

                                    // Calcula el tamaño en MB
                                    long bitmapSize = mBitmap.getByteCount();
                                    // For example, a 1000 by 1000 bitmap at 4 bytes per pixel
                                    // gives 4,000,000 / 1,048,576, about 3.81 MB. The value is
                                    // only logged.
                                    float sizeInMB = bitmapSize / (1024f * 1024f);
                                    Log.d("ImageSize", "Tamaño de la imagen: " + String.format("%.2f MB", sizeInMB));

                                    // La carga de sin_imagen (Glide) no debe tapar la foto si termina después
                                    Glide.with(fragment_letras_historial_detalle_envio.this).clear(imageViewFotografia);
                                    imageViewFotografia.setImageBitmap(mBitmap);
                                } else {
                                    Log.d("ImageSize", "La clave Fotografia es nula.");
                                }
                            }



                        } catch (JSONException | IllegalArgumentException e) {
                            // IllegalArgumentException: Fotografia no es Base64
                            e.printStackTrace();
                        }
                    }
                },new CustomErrorListener(getContext(),progressDialog)  {

            @Override
            public void onErrorResponse(VolleyError error) {

                if( error.networkResponse != null &&  error.networkResponse.statusCode == 404){
                    Funciones.mostrarDialogo(contexto,"Recurso no encontrado.",progressDialog);
                }else if(error instanceof NoConnectionError) {
                    Funciones.mostrarDialogo(contexto,"No hay conexión a internet.",progressDialog);
                }else if(error.getMessage()==null) {
                    Funciones.mostrarDialogo(contexto,"1.Verifique su conexión.",progressDialog);
                }else{
                    Funciones.mostrarDialogo(contexto,"2.Verifique su conexión: WS No disponible"+error.getMessage(),progressDialog);
                }
                // El diálogo de progreso puede no haberse creado todavía
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
            }
        }
        ){
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("Authorization","Bearer " +variables_globales.Token);
                return params;
            }

        };
        queue.add(jsonObjectRequest);
    }


    /**
     * Posts the record id to the send endpoint behind a progress dialog the user cannot cancel,
     * and maps the FlagEnviado of the first answer row to the status text and an info dialog.
     */
    private void reenviarSeguimiento(Integer IdSeguimiento ) {
        // The dialog is shown before the network check, so it also covers the no-network path,
        // where it is passed to mostrarDialogo.
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.show();
        progressDialog.setContentView(R.layout.progress_bar_personalizado);
        progressDialog.setCancelable(false);

        // Verificar conexión a Internet
        if( ! Funciones.isNetworkAvailable(getContext())){
            Toast.makeText(getActivity(),"No hay conexión a Internet", Toast.LENGTH_SHORT).show();
            Funciones.mostrarDialogo(getContext(),"Verifique su conexión.",progressDialog);
            return;
        }
        String url="";
        if(variables_globales.ambienteQA){
            url = variables_globales.URL_SeguimientoEnviarQA;
        }else{
            url= variables_globales.URL_BASE +"APP/APP_SeguimientoEnviar";
        }
        JSONObject postData = new JSONObject();
        try {
            postData.put("IdEmpresa",variables_globales.LOGIN_IDEMPRESA);
            postData.put("id_Seguimiento",IdSeguimiento);

        } catch (JSONException e) {
            e.printStackTrace();
            progressDialog.dismiss();
        }


        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
                Request.Method.POST, url,postData,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            JSONObject body = response.getJSONObject("body");
                            String value = body.getString("value");

                            // Parsear value como JSONArray si es necesario
                            JSONArray valorEnviados = new JSONArray(value);

                            // Only FlagEnviado 1 or 0 changes anything: 1 sets varEstado and shows
                            // Finalizado, and 0 shows Pendiente. Other values, a missing key or an
                            // empty array change nothing, yet the dialog is dismissed in each of
                            // these cases.
                            if (valorEnviados.length() > 0) {
                                JSONObject objeto = valorEnviados.getJSONObject(0);

                                // Verificar si la respuesta trae 'FlagEnviado'
                                if (objeto.has("FlagEnviado")) {
                                    // getInt also accepts a numeric string such as "1"; a
                                    // non-numeric value throws and reaches the catch below, which
                                    // dismisses the dialog.
                                    int FlagEnviado = objeto.getInt("FlagEnviado");
                                    if(FlagEnviado==1){
                                        varEstado=FlagEnviado;
                                        estado.setText("Finalizado");
                                        Funciones.showInfoDialog(getContext(), "Registro de Letras", "Documento Finalizado");
                                    }else if(FlagEnviado==0){
                                        estado.setText("Pendiente");
                                        Funciones.showInfoDialog(getContext(), "Registro de Letras", "No se Envio el documento");
                                    }


                                }

                            }

                            progressDialog.dismiss();


                        } catch (JSONException e) {
                            e.printStackTrace();
                            progressDialog.dismiss();
                        }
                    }
                },new CustomErrorListener(getContext(),progressDialog)  {

            @Override
            public void onErrorResponse(VolleyError error) {

                if( error.networkResponse != null &&  error.networkResponse.statusCode == 404){
                    Funciones.mostrarDialogo(contexto,"Recurso no encontrado.",progressDialog);
                }else if(error instanceof NoConnectionError) {
                    Funciones.mostrarDialogo(contexto,"No hay conexión a internet.",progressDialog);
                }else if(error.getMessage()==null) {
                    Funciones.mostrarDialogo(contexto,"1.Verifique su conexión.",progressDialog);
                }else{
                    Funciones.mostrarDialogo(contexto,"2.Verifique su conexión: WS No disponible"+error.getMessage(),progressDialog);
                }
                // No null check is needed here, because this method created the dialog before
                // queuing the request.
                progressDialog.dismiss();
            }
        }
        ){
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("Authorization","Bearer " +variables_globales.Token);
                return params;
            }

        };
        queue.add(jsonObjectRequest);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the queue built for this view; a new one is made when onCreateView runs again.
        queue.stop();
    }

}
