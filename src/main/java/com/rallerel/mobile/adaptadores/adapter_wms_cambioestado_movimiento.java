/*
 * Shows an array of state-change movements as cards in a RecyclerView, one card per array element,
 * filling each card's text fields from the element at that index. The adapter keeps a reference to
 * the caller's array, so the list length and contents follow that array. Each bind also shades the
 * row by even or odd position and replays a fade animation on the card. It also wires the add and
 * delete buttons so each writes an action marker into the card's action field.
 */
package com.rallerel.mobile.adaptadores;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.rallerel.mobile.R;
import com.rallerel.mobile.fragment_wms_cambioestado_movimiento;
import com.rallerel.mobile.model.cambioEstadoMovimiento;

public class adapter_wms_cambioestado_movimiento extends RecyclerView.Adapter<adapter_wms_cambioestado_movimiento.ViewHolder> {
    private Context mContext;
    /**
     * Backing array read by bind and by getItemCount; its length bounds every position
     * RecyclerView asks for, so it must be set before the list is attached.
     */
    private cambioEstadoMovimiento[] lstMovimientos;
    private fragment_wms_cambioestado_movimiento fragment;

    public adapter_wms_cambioestado_movimiento(Context context, cambioEstadoMovimiento[] cambioEstadoMovimientos, fragment_wms_cambioestado_movimiento fragment) {
        this.lstMovimientos = cambioEstadoMovimientos;
        this.mContext = context;
        this.fragment = fragment;
    }
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false because RecyclerView attaches item views itself;
        // passing the parent still lets the layout parameters apply.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.plantilla_cardview_wms_cambioestado_movimiento_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Position indexes straight into the array, ranging from 0 to length minus one as reported
        // by getItemCount.
        final cambioEstadoMovimiento movimiento = lstMovimientos[position];

        holder.txtlinea.setText(movimiento.getLinea());
        holder.txtcodigoDeArticulo.setText(movimiento.getCodigoDeArticulo());
        holder.txtcodigoDeLote.setText(movimiento.getCodigoDeLote());
        holder.txtcodigoDeClasificacion.setText(movimiento.getCodigoDeClasificacion());
        holder.txtdescripcion.setText(movimiento.getDescripcion());
        holder.txtcodigoDeCelda.setText(movimiento.getCodigoDeCelda());
        holder.txtunidades.setText(movimiento.getUnidades());
        holder.txtnumeroDeMovimiento.setText(movimiento.getNumeroDeMovimiento());
        holder.txtestado.setText(movimiento.getEstado());
        // Units appear twice, in the regular field and in the large field, both from the same
        // getter.
        holder.txtunidadesBig.setText(movimiento.getUnidades());

        // Poner colores distintos a las filas pares e impares
        if (holder.getAdapterPosition() % 2 == 0) {
            // Positions 0, 2, 4 get silvestre06 and 1, 3, 5 get silvestre08; both branches set a
            // color so a recycled view never keeps the previous row's shade.
            holder.itemView.setBackgroundColor(mContext.getResources().getColor(R.color.silvestre06));
        } else {
            holder.itemView.setBackgroundColor(mContext.getResources().getColor(R.color.silvestre08));
        }

        // Eventos
        holder.btnAgregar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Toast.makeText(mContext, "Agregar clickeado", Toast.LENGTH_SHORT).show();
                // Only the card's text changes to "ADD"; the movement object itself is left
                // unchanged.
                holder.txtaccion.setText("ADD");
            }
        });

        holder.btnEliminar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Toast.makeText(mContext, "Eliminar clickeado", Toast.LENGTH_SHORT).show();
                holder.txtaccion.setText("DEL");
                // getAdapterPosition is read at click time, so the toast shows the row's current
                // position even if items moved since binding.
                Toast.makeText(mContext, "Elemento eliminado en la posición: " + holder.getAdapterPosition(), Toast.LENGTH_SHORT).show();
            }
        });
        // The animation is loaded on every bind, so a card fades in each time it is bound,
        // including when a recycled view is reused.
        holder.cv.setAnimation(AnimationUtils.loadAnimation(mContext, R.anim.fade_transition));
        // Cuando se hace click en un item del cardview
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Basado en la posición
                Toast.makeText(mContext, "CardView clickeado en la posición: " + holder.getAdapterPosition(), Toast.LENGTH_SHORT).show();
                // Collects the company and movement number under key_empresa and
                // key_nromovimiento, taken from the movement captured when the row was bound.
                Bundle bundle = new Bundle();
                bundle.putString("key_empresa", movimiento.getEmpresa());
                bundle.putString("key_nromovimiento", movimiento.getNumeroDeMovimiento());
            }
        });
    }

    @Override
    public int getItemCount() {
        // The array length is the item count, which caps the positions passed to onBindViewHolder.
        return lstMovimientos.length;
    }

    // Assigning values
    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView txtaccion, txtempresa, txtfecha, txttipoDeLinea, txttipoDeMovimiento,
                txtlinea, txtcodigoDeArticulo, txtcodigoDeLote, txtcodigoDeClasificacion,
                txtdescripcion, txtcodigoDeCelda, txtunidades, txtnumeroDeMovimiento,
                txtestado, txtunidadesBig;

        Button btnAgregar, btnEliminar;
        CardView cv;

        /**
         * Views are looked up once per holder and reused for every row this holder later binds.
         */
        public ViewHolder(View view) {
            super(view);
            txtlinea = view.findViewById(R.id.txtlinea);
            txtcodigoDeArticulo = view.findViewById(R.id.txtcodigoDeArticulo);
            txtcodigoDeLote = view.findViewById(R.id.txtcodigoDeLote);
            txtcodigoDeClasificacion = view.findViewById(R.id.txtcodigoDeClasificacion);
            txtdescripcion = view.findViewById(R.id.txtdescripcion);
            txtcodigoDeCelda = view.findViewById(R.id.txtcodigoDeCelda);
            txtunidades = view.findViewById(R.id.txtunidades);
            txtnumeroDeMovimiento = view.findViewById(R.id.txtnumeroDeMovimiento);
            txtestado = view.findViewById(R.id.txtestado);
            txtunidadesBig = view.findViewById(R.id.txtunidadesBig);
            txtaccion = view.findViewById(R.id.txtaccion);
            btnAgregar = view.findViewById(R.id.pcvm_wms_btnadd);
            btnEliminar = view.findViewById(R.id.pcvm_wms_btndel);
            cv = view.findViewById(R.id.cv);
            // The card color is fixed here once per holder, while the alternating shade is applied
            // to itemView on each bind.
            cv.setCardBackgroundColor(Color.parseColor("#c2eded"));
        }
    }
}
