/*
 * Shows a read-only history of issued letters, each card giving the id, installment number, due
 * date and a state derived from the received flag. Data comes from the list passed to the
 * constructor, which is kept by reference, so removeItem changes the caller's list as well.
 */
package com.rallerel.mobile.adaptadores;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.rallerel.mobile.R;
import com.rallerel.mobile.model.letraEmitida;

import java.util.List;

public class adapter_letras_registro_historico extends  RecyclerView.Adapter<adapter_letras_registro_historico.ViewHolder>{

    private List<letraEmitida> letras;
    private Context mContext;

    public adapter_letras_registro_historico(List<letraEmitida> listaLetras, Context context) {
        letras  = listaLetras;
        mContext = context;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.plantilla_cardview_letras_registro_historico_item, parent, false);
        return new adapter_letras_registro_historico.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        letraEmitida letra = letras.get(position);

        // A received letter is labelled "Aceptado"; any other letter is "Enviado".
        String estadoRecepcionado = letra.flagRecepcionado ? "Aceptado" : "Enviado";
        Log.d("letraEmitidaResumenList {}:", letra.getIdletra().toString());
        // toString is called on the id, installment and due date, so a null in any of them throws
        // NullPointerException while the card is bound.
        holder.textViewId.setText("Nro: "+letra.getIdletra().toString());
        holder.textViewObs.setText("Nro de cuota: "+letra.getNroCuota().toString());
        holder.textViewFecha.setText("Fecha Vcmto: "+letra.getVencimiento().toString());
        holder.textViewRecepcionado.setText("Estado: ".concat(estadoRecepcionado));
    }

    @Override
    public int getItemCount() {
        return letras.size();
    }
    /**
     * There is no range check, so a position outside 0..size-1 throws IndexOutOfBoundsException
     * from List.remove. Only the single removal is signalled to the RecyclerView.
     */
    public void removeItem(int position) {
        letras.remove(position);
        notifyItemRemoved(position);
    }
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView textViewId, textViewObs, textViewFecha, textViewRecepcionado;
        CardView cvItem;
        Button btncardEliminar;
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            textViewId = itemView.findViewById(R.id.cardTitle);
            textViewObs = itemView.findViewById(R.id.cardSubtitle);
            textViewFecha = itemView.findViewById(R.id.cardDate);
            textViewRecepcionado = itemView.findViewById(R.id.cardRecepcionado);
            cvItem = itemView.findViewById(R.id.cvItem);
        }
    }
}
