/*
 * Shows an array of reubicacionMovimiento records as card rows in a RecyclerView, copying each
 * record's fields into the text views of one inflated layout per row. Row backgrounds alternate
 * between two colour resources by adapter position, and each bound card gets a fade animation.
 * Tapping a row shows a toast with its current position. The array is held as given, and its
 * length sets the item count, so it must not be null.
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

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.rallerel.mobile.R;
import com.rallerel.mobile.fragment_wms_reubicacion_movimiento;
import com.rallerel.mobile.model.reubicacionMovimiento;

public class adapter_wms_reubicacion_movimiento extends RecyclerView.Adapter<adapter_wms_reubicacion_movimiento.ViewHolder> {

    //clase miembro
    private fragment_wms_reubicacion_movimiento fragment;

    private Context mContext;
    private reubicacionMovimiento[] lstMovimientos;
    /**
     * Keeps the array reference without copying it, so changes to its elements appear the next
     * time a row is bound.
     */
    public adapter_wms_reubicacion_movimiento(Context mContext, reubicacionMovimiento[] lstMovimientos, fragment_wms_reubicacion_movimiento fragment) {
        this.lstMovimientos = lstMovimientos;
        this.mContext = mContext;
        this.fragment = fragment;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
        // Passing the parent with attachToRoot false lets the card's layout params resolve against
        // the RecyclerView while leaving RecyclerView to attach the view itself.
        View v = inflater.inflate(R.layout.plantilla_cardview_wms_reubicacion_movimiento_item, viewGroup,false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {


        final reubicacionMovimiento movimiento;
        movimiento = lstMovimientos[position];

        holder.txtlinea.setText(movimiento.getLinea());
        holder.txtcodigoDeArticulo.setText(movimiento.getCodigoDeArticulo());
        holder.txtcodigoDeLote.setText(movimiento.getCodigoDeLote());
        holder.txtcodigoDeClasificacion.setText(movimiento.getCodigoDeClasificacion());
        holder.txtdescripcion.setText(movimiento.getDescripcion());
        holder.txtcodigoDeCelda.setText(movimiento.getCodigoDeCelda());
        holder.txtunidades.setText(movimiento.getUnidades());
        holder.txtnumeroDeMovimiento.setText(movimiento.getNumeroDeMovimiento());
        holder.txtestado.setText(movimiento.getEstado());
        // The same units value fills both the normal and the large units field.
        holder.txtunidadesBig.setText(movimiento.getUnidades());

        // Even positions get silvestre06 and odd ones silvestre08, so rows 0, 1, 2 come out 06,
        // 08, 06. If the holder has no position yet, getAdapterPosition returns -1, and -1 % 2 is
        // -1 in Java, so the odd colour is used.
        if(holder.getAdapterPosition() % 2 == 0){
            holder.itemView.setBackgroundColor(mContext.getResources().getColor(R.color.silvestre06));
        }else {
            holder.itemView.setBackgroundColor(mContext.getResources().getColor(R.color.silvestre08));
        }

        //ANIMATE
        holder.cv.setAnimation(AnimationUtils.loadAnimation(mContext,R.anim.fade_transition));

        //GET ITEM
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is read at click time, not captured at bind time, so it reflects
                // any moves made after the row was bound.
                Toast.makeText(mContext, "Elemento: " + holder.getAdapterPosition(), Toast.LENGTH_SHORT).show();

                    Bundle result = new Bundle();
                    result.putString("key_empresa", movimiento.getEmpresa());
                    result.putString("key_nromovimiento", movimiento.getNumeroDeMovimiento());

            }
        });




    }

    @Override
    public int getItemCount() {

        // Every array slot counts as a row, so a null element fails when its row is bound.
        return lstMovimientos.length;

    }

    /**
     * Looks up the row's views once per inflated layout, so rebinding a recycled row only sets
     * text and colours.
     */
    public class ViewHolder extends RecyclerView.ViewHolder{

        TextView
                txtlinea,
                txtcodigoDeArticulo,
                txtcodigoDeLote,
                txtcodigoDeClasificacion,
                txtdescripcion,
                txtcodigoDeCelda,
                txtunidades,
                txtnumeroDeMovimiento,
                txtestado,
                txtunidadesBig,

                txtaccion,
                txtfecha,
                txttipoDeLinea,
                txttipoDeMovimiento,
                txtempresa;

        CardView cv;

        Button
                btnAgregar,
                btnEliminar;




        public ViewHolder(@NonNull View itemView) {
            super(itemView);


         txtlinea = itemView.findViewById(R.id.txtlinea);
            txtcodigoDeArticulo = itemView.findViewById(R.id.txtcodigoDeArticulo);
            txtcodigoDeLote = itemView.findViewById(R.id.txtcodigoDeLote);
            txtcodigoDeClasificacion = itemView.findViewById(R.id.txtcodigoDeClasificacion);
            txtdescripcion = itemView.findViewById(R.id.txtdescripcion);
            txtcodigoDeCelda = itemView.findViewById(R.id.txtcodigoDeCelda);
            txtunidades = itemView.findViewById(R.id.txtunidades);
            txtnumeroDeMovimiento = itemView.findViewById(R.id.txtnumeroDeMovimiento);
            txtestado = itemView.findViewById(R.id.txtestado);
            txtunidadesBig = itemView.findViewById(R.id.txtunidadesBig);

            cv = itemView.findViewById(R.id.cv);
            // Set once when the holder is created, so every card has this colour behind it,
            // whatever the alternating row background.
            cv.setCardBackgroundColor(Color.parseColor("#c2eded"));



        }
    }



}
