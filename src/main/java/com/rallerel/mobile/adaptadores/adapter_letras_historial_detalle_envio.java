package com.rallerel.mobile.adaptadores;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.RequestQueue;
import com.rallerel.mobile.R;
import com.rallerel.mobile.fragment_letras_historial_detalle_envio;
import com.rallerel.mobile.model.letraEmitida;

import java.util.List;

/**
 * Letras registradas en un seguimiento.
 */
public class adapter_letras_historial_detalle_envio extends RecyclerView.Adapter<adapter_letras_historial_detalle_envio.ViewHolder> {

    private List<letraEmitida> letras;
    private Context mContext;
    private RequestQueue queue;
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
        holder.textViewId.setText("Nro: " + letra.getIdletra().toString());
        holder.textViewCuota.setText("Nro de cuota: " + letra.getNroCuota().toString() + "  Importe: " + letra.getImporte());
        holder.textViewFecha.setText("Fecha Vcmto: " + letra.getVencimiento());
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
