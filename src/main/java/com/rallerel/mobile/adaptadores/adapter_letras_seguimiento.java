/*
 * Lists tracking summaries of issued letters from a fixed array and opens a detail screen when a
 * card is tapped. Each card shows the tracking id, observation, registration date and a state:
 * "Finalizado" when the sent field equals the string "true", and "Pendiente" otherwise. Tapping a
 * card packs the id, date and that state into a Bundle. The detail fragment then replaces the
 * activity's main container and is placed on the back stack.
 */
package com.rallerel.mobile.adaptadores;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.rallerel.mobile.R;
import com.rallerel.mobile.fragment_letras_historial_detalle_envio;
import com.rallerel.mobile.fragment_letras_seguimiento;
import com.rallerel.mobile.model.letraEmitidaResumen;

import java.util.Objects;

public class adapter_letras_seguimiento extends  RecyclerView.Adapter<adapter_letras_seguimiento.ViewHolder>{

    private letraEmitidaResumen[] letrasEmitidas;
    private Context mContext;
    private fragment_letras_seguimiento fragment;

    public adapter_letras_seguimiento(Context context, letraEmitidaResumen[] letras, fragment_letras_seguimiento fragment) {
        letrasEmitidas = letras;
        mContext = context;
        this.fragment = fragment;
    }
    @NonNull
    @Override
    public adapter_letras_seguimiento.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.plantilla_cardview_letras_seguimiento_item, parent, false);
        return new adapter_letras_seguimiento.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        letraEmitidaResumen resumen = letrasEmitidas[position];

        String estado_seguimiento = "Pendiente";
        // Objects.equals handles null, so a missing sent value falls through to "Pendiente". Only
        // the exact lowercase text "true" counts, so "TRUE" stays pending.
        if (Objects.equals(letrasEmitidas[position].getEnviado(), "true")) {
            estado_seguimiento = "Finalizado";
        }
        holder.textViewId.setText("Nro: "+resumen.getIdSeguimiento());
        holder.textViewObs.setText(resumen.getObservacion());
        holder.textViewFecha.setText("Fecha: "+resumen.getFechaRegistro());
        holder.textViewEnviado.setText("Estado: ".concat(estado_seguimiento));

        // A fade animation is loaded and attached to the card each time it is bound.
        holder.cv.setAnimation(AnimationUtils.loadAnimation(mContext, R.anim.fade_transition));
        // The listener needs an effectively final copy because estado_seguimiento may be
        // reassigned above.
        String estado_finalizado = estado_seguimiento;
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("id", resumen.getIdSeguimiento());
                bundle.putString("fecha", resumen.getFechaRegistro());
                bundle.putString("estado_seguimiento", estado_finalizado);

                // The cast requires the adapter to have been built with an AppCompatActivity
                // context; any other Context throws ClassCastException when a card is tapped.
                AppCompatActivity activity = (AppCompatActivity) mContext;
                FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
                // The four animations are, in order, for entering, exiting, and the reverse pair
                // played when the back stack pops.
                transaction.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right);

                fragment_letras_historial_detalle_envio detalle = new fragment_letras_historial_detalle_envio();
                detalle.setArguments(bundle);
                // Adding to the back stack lets Back return to this list instead of leaving the
                // screen.
                transaction.addToBackStack(null);
                transaction.replace(R.id.escenario, detalle).commit();
            }
        });
    }

    @Override
    public int getItemCount() {
        return letrasEmitidas.length;
    }
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView textViewId, textViewObs, textViewFecha, textViewEnviado;
        CardView cv;
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            textViewId = itemView.findViewById(R.id.cardTitle);
            textViewObs = itemView.findViewById(R.id.cardSubtitle);
            textViewFecha = itemView.findViewById(R.id.cardDate);
            textViewEnviado = itemView.findViewById(R.id.cardEnviado);
            cv = itemView.findViewById(R.id.cv);
        }
    }
}
