/*
 * Shows the letters of one follow-up (the fragment's nroSeguimiento) as cards and lets each one be
 * removed. The card's remove button asks for confirmation first. Then a POST with the company,
 * follow-up, seller and letter ids goes to the server, with the login token as a Bearer header. A
 * letter leaves the list only when the reply's JSON status is 200, and the server's message is
 * shown in either case. The list is the caller's own, edited in place, and the fragment's
 * varEliminado is set after a removal for the fragment to read.
 */
package com.rallerel.mobile.adaptadores;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.rallerel.mobile.R;
import com.rallerel.mobile.fragment_letras_historial_detalle_envio;
import com.rallerel.mobile.global.variables_globales;
import com.rallerel.mobile.model.letraEmitida;
import com.rallerel.mobile.utils.CustomErrorListener;
import com.rallerel.mobile.utils.Funciones;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Letras registradas en un seguimiento.
 */
public class adapter_letras_historial_detalle_envio extends RecyclerView.Adapter<adapter_letras_historial_detalle_envio.ViewHolder> {

    /**
     * This is the caller's list, not a copy, so removals made here also change the fragment's
     * list.
     */
    private List<letraEmitida> letras;
    private Context mContext;
    private RequestQueue queue;
    /**
     * This field is replaced by a new dialog on each removal, so the dialog passed in is used only
     * until the first one.
     */
    private ProgressDialog progressDialog;
    private fragment_letras_historial_detalle_envio fragment;

    public adapter_letras_historial_detalle_envio(Context context, List<letraEmitida> listaLetras, RequestQueue queue, ProgressDialog progressDialog, fragment_letras_historial_detalle_envio fragment) {
        letras = listaLetras;
        mContext = context;
        this.queue = queue;
        this.progressDialog = progressDialog;
        this.fragment = fragment;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.plantilla_cardview_letras_historial_detalle_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        letraEmitida letra = letras.get(position);
        // idletra and nroCuota are dereferenced, so each letter needs both set; importe and
        // vencimiento are shown as the stored strings.
        holder.textViewId.setText("Nro: " + letra.getIdletra().toString());
        holder.textViewCuota.setText("Nro de cuota: " + letra.getNroCuota().toString() + "  Importe: " + letra.getImporte());
        holder.textViewFecha.setText("Fecha Vcmto: " + letra.getVencimiento());
        // The listener is set again on every bind and captures this row's letter, so a recycled
        // card never removes the letter it showed before.
        holder.btnRemove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmarEliminar(letra);
            }
        });
    }

    private void confirmarEliminar(letraEmitida letra) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle("Confirmar");
        builder.setMessage("¿Estás seguro de que deseas eliminar la letra " + letra.getIdletra() + "?");
        builder.setPositiveButton("Sí", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The confirmation closes right away; progress and the result are shown by
                // eliminarLetra's own dialogs.
                eliminarLetra(letra);
                dialog.dismiss();
            }
        });
        builder.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    // Quita la letra del seguimiento; el servidor la rechaza (400) si el seguimiento ya fue enviado.
    private void eliminarLetra(letraEmitida letra) {
        progressDialog = new ProgressDialog(mContext);
        progressDialog.show();
        progressDialog.setContentView(R.layout.progress_bar_personalizado);
        progressDialog.setCancelable(false);

        if (!Funciones.isNetworkAvailable(mContext)) {
            Funciones.mostrarDialogo(mContext, "Verifique su conexión.", progressDialog);
            return;
        }
        String url;
        // In QA mode a separate full URL is used; otherwise the path is appended to URL_BASE.
        if (variables_globales.ambienteQA) {
            url = variables_globales.URL_EliminarLetraRegistradaQA;
        } else {
            url = variables_globales.URL_BASE + "APP/APP_EliminarLetraRegistrada";
        }
        JSONObject postData = new JSONObject();
        // IdEmpresa and CodigoUsuario come from the login's static fields, so this needs a
        // completed login; nroSeguimiento is read from the fragment at send time.
        try {
            postData.put("IdEmpresa", variables_globales.LOGIN_IDEMPRESA);
            postData.put("Id_Seguimiento", fragment.nroSeguimiento);
            postData.put("Id_Vendedor", variables_globales.CODIGO_USUARIO);
            postData.put("Id_Letra", letra.getIdletra());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
                Request.Method.POST, url, postData,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // The dialog is closed before parsing, so a JSONException leaves no
                            // spinner behind; the exception is then only printed.
                            progressDialog.dismiss();
                            int status = response.getInt("status");
                            String mensaje = response.getString("message");
                            if (status == 200) {
                                // The position is looked up at reply time, and by identity since
                                // letraEmitida defines no equals, so it follows rows that moved
                                // while the request ran.
                                int posicion = letras.indexOf(letra);
                                letras.remove(posicion);
                                // notifyItemRemoved, rather than a full refresh, keeps the other
                                // rows bound and animates only the removed one out.
                                notifyItemRemoved(posicion);
                                fragment.varEliminado = 1;
                            }
                            // The message is shown for any status, so a rejection shows the
                            // server's own reason.
                            Funciones.showInfoDialog(mContext, "Registro de Letras", mensaje);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new CustomErrorListener(mContext, progressDialog) {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A 404 is checked first because networkResponse exists only when the server
                // answered; next comes no connection, then the generic texts, with Volley's
                // message appended when there is one.
                if (error.networkResponse != null && error.networkResponse.statusCode == 404) {
                    Funciones.mostrarDialogo(contexto, "Recurso no encontrado.", progressDialog);
                } else if (error instanceof NoConnectionError) {
                    Funciones.mostrarDialogo(contexto, "No hay conexión a internet.", progressDialog);
                } else if (error.getMessage() == null) {
                    Funciones.mostrarDialogo(contexto, "1.Verifique su conexión.", progressDialog);
                } else {
                    Funciones.mostrarDialogo(contexto, "2.Verifique su conexión: WS No disponible" + error.getMessage(), progressDialog);
                }
                progressDialog.dismiss();
            }
        }
        ) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> params = new HashMap<String, String>();
                // Token is the value LoginActivity stored from the login reply.
                params.put("Authorization", "Bearer " + variables_globales.Token);
                return params;
            }
        };
        queue.add(jsonObjectRequest);
    }

    @Override
    public int getItemCount() {
        return letras.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView textViewId, textViewCuota, textViewFecha;
        ImageButton btnRemove;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            textViewId = itemView.findViewById(R.id.cardTitle);
            textViewCuota = itemView.findViewById(R.id.cardSubtitle);
            textViewFecha = itemView.findViewById(R.id.cardDate);
            btnRemove = itemView.findViewById(R.id.btnRemove);
        }
    }
}
