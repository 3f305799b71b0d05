/*
 * Lists pending state-change movements in a filterable RecyclerView and opens the movement screen
 * for a tapped row. One list built from the constructor's array is the full source for filtering,
 * and the other is what rows are bound from and counted. A tap packs the row's fields into a
 * Bundle and replaces the R.id.escenario container with a fragment_wms_cambioestado_movimiento
 * that receives them, keeping this list on the back stack.
 */
package com.rallerel.mobile.adaptadores;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.rallerel.mobile.R;
import com.rallerel.mobile.fragment_wms_cambioestado_movimiento;
import com.rallerel.mobile.model.cambioEstadoPendiente;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class adapter_wms_cambioestado_lista extends RecyclerView.Adapter<adapter_wms_cambioestado_lista.ViewHolder> implements Filterable {


    private List<cambioEstadoPendiente> _lstPendientesList = new ArrayList<>();
    private List<cambioEstadoPendiente> _lstPendientesListNew = new ArrayList<>();

    private Context mContext;

    /**
     * Both lists are fixed-size views over the same array until a filter first publishes over a
     * non-empty list.
     */
    public adapter_wms_cambioestado_lista(Context context, cambioEstadoPendiente[] pendientes) {
        _lstPendientesList = Arrays.asList(pendientes);
        _lstPendientesListNew = Arrays.asList(pendientes);

        mContext = context;

    }

    private Filter dataFilter = new Filter() {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            List<cambioEstadoPendiente> fliteredList = new ArrayList<>();
            if (constraint == null || constraint.length() == 0) {
                fliteredList.addAll(_lstPendientesList);
            } else {
                // The trimmed, lowercased constraint is matched as a substring of the lowercased
                // movement number, so " 12 " matches "0012" and "A120"; a null or empty constraint
                // keeps all.
                String filterPattern = constraint.toString().toLowerCase().trim();
                for (cambioEstadoPendiente pendiente : _lstPendientesList) {
                    if (pendiente.getNumeroDeMovimiento().toString().toLowerCase().contains(filterPattern)) {
                        fliteredList.add(pendiente);
                    }
                }
            }
            FilterResults results = new FilterResults();
            results.values = fliteredList;
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // A non-empty displayed list is replaced by a new ArrayList, so the results replace
            // the previous rows instead of being appended; the full list stays unchanged.
            if ((_lstPendientesListNew != null) && (_lstPendientesListNew.isEmpty() == false)) {
                _lstPendientesListNew = new ArrayList<>();
            }

            _lstPendientesListNew.addAll((List) results.values);
            // Filtering can drop or restore rows anywhere, so every row is rebound.
            notifyDataSetChanged();

        }
    };

    @Override
    public Filter getFilter() {
        return dataFilter;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.plantilla_cardview_wms_cambioestado_lista_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Rows index the filtered list, which is the same list getItemCount counts.
        cambioEstadoPendiente pendiente = _lstPendientesListNew.get(position);
        holder.txtnromovimiento.setText(pendiente.getNumeroDeMovimiento());
        holder.txtestado.setText(pendiente.getDescripcionES());
        holder.txtfecha.setText(pendiente.getFecha());
        holder.txtempresa.setText(pendiente.getEmpresa());
        holder.txtusuario.setText(pendiente.getControlUsuario1());
        Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.fade_transition);
        holder.cv.setAnimation(animation);

        // Alterna el color de fondo según la posición
        if (holder.getAdapterPosition() % 2 == 0) {
            // Even positions use silvestre06 and odd ones use silvestre08, so row 0 and row 1
            // differ.
            holder.itemView.setBackgroundColor(mContext.getResources().getColor(R.color.silvestre06));
        } else {
            holder.itemView.setBackgroundColor(mContext.getResources().getColor(R.color.silvestre08));
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Crear una instancia del segundo fragmento
                Bundle bundle = new Bundle();

                // The argument keys are plain strings, so any key renamed here must also be
                // renamed wherever these arguments are read.
                bundle.putString("empresa", pendiente.getEmpresa());
                bundle.putString("nro", pendiente.getNumeroDeMovimiento());
                bundle.putString("fecha", pendiente.getFecha());
                bundle.putString("descripcion", pendiente.getDescripcionES());
                bundle.putString("estado", pendiente.getEstado());

                // The adapter's stored context is cast, not the view's, so the adapter has to be
                // built with an AppCompatActivity.
                AppCompatActivity activity = (AppCompatActivity) mContext;
                FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
                // These animations are set before replace because they apply only to operations
                // added after them; the last two play when the back stack pops.
                transaction.setCustomAnimations(
                        R.anim.enter_from_right,
                        R.anim.exit_to_left,
                        R.anim.enter_from_left,
                        R.anim.exit_to_right);
                fragment_wms_cambioestado_movimiento fragment_wms_cambioestado_movimiento = new fragment_wms_cambioestado_movimiento();
                fragment_wms_cambioestado_movimiento.setArguments(bundle);
                // Because of the back stack entry, Back returns to this list instead of leaving
                // the screen. The entry is added before commit.
                transaction.addToBackStack(null);
                transaction.replace(R.id.escenario, fragment_wms_cambioestado_movimiento).commit();


            }
        });
    }

    @Override
    public int getItemCount() {
        // Counts the filtered list, so the count shrinks while a filter is active.
        return _lstPendientesListNew.size();
    }

    /**
     * Looks up its views once; the holder itself also acts as the click listener for its add and
     * delete buttons.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        TextView txtaccion;
        TextView txtnromovimiento,txtestado,txtfecha,txtempresa,txtusuario;
        Button pcvm_wms_btnadd,pcvm_wms_btndel;
        CardView cv;

        public ViewHolder(View itemView) {
            super(itemView);

            txtnromovimiento = itemView.findViewById(R.id.pcv_wms_txtnromovimiento);
            txtestado = itemView.findViewById(R.id.pcv_wms_txtestado);
            txtfecha = itemView.findViewById(R.id.pcv_wms_txtfecha);
            txtempresa = itemView.findViewById(R.id.pcv_wms_txtempresa);
            txtusuario = itemView.findViewById(R.id.pcv_wms_txtusuario);

            pcvm_wms_btnadd = itemView.findViewById(R.id.pcvm_wms_btnadd);
            pcvm_wms_btndel = itemView.findViewById(R.id.pcvm_wms_btndel);
            cv = itemView.findViewById(R.id.cv);
            cv.setCardBackgroundColor(Color.parseColor("#EAEDED"));

        }

        /**
         * Registers this holder for both buttons, and onClick then tells them apart by view id.
         */
        void setOnClickListeners() {
            pcvm_wms_btnadd.setOnClickListener(this);
            pcvm_wms_btndel.setOnClickListener(this);
        }
        @Override
        public void onClick(View v) {
            // The switch ignores any view id other than the two buttons.
            switch (v.getId()) {
                case R.id.pcvm_wms_btnadd:
                    Log.i("Click On btnAgregar", "Agregar......");
                    this.txtaccion.setText("Agregar......");
                    break;
                case R.id.pcvm_wms_btndel:
                    Log.i("Click On btnEliminar", "Eliminar......");
                    this.txtaccion.setText("Eliminar......");
                    break;
            }
        }

    }
}
