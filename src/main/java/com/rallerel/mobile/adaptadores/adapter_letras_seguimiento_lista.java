/*
 * Shows relocation movements as tappable cards and filters them by movement number. Two lists are
 * kept: _lstPendientesList is the full set the filter always searches, and _lstPendientesListNew
 * is what the RecyclerView counts and binds. The filter builds the matching subset, then
 * publishResults refills the displayed list and redraws everything. Tapping a card passes the
 * movement's company, number, date, description and state to a movement detail fragment, which
 * replaces the main container.
 */
package com.rallerel.mobile.adaptadores;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.rallerel.mobile.R;
import com.rallerel.mobile.fragment_wms_reubicacion_movimiento;
import com.rallerel.mobile.model.reubicacion;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class adapter_letras_seguimiento_lista extends RecyclerView.Adapter<adapter_letras_seguimiento_lista.ViewHolder> implements Filterable {
    private Context mContext;
    private List<reubicacion> _lstPendientesList = new ArrayList<>();
    private List<reubicacion> _lstPendientesListNew =  new ArrayList<>();

    public adapter_letras_seguimiento_lista(Context mContext, reubicacion[] pendientes) {
        // Both lists start as Arrays.asList views over the same array, so until the first filter
        // result is published they hold the same items in the array's order.
        _lstPendientesList = Arrays.asList(pendientes);
        _lstPendientesListNew = Arrays.asList(pendientes);
        this.mContext = mContext;
    }

    @Override
    public Filter getFilter() {
        return dataFilter;
    }

    private Filter dataFilter = new Filter() {
        @Override
        protected FilterResults performFiltering(CharSequence keyword) {
            List<reubicacion> filteredList = new ArrayList<>();
            FilterResults results = new FilterResults();

            // An empty or null keyword restores every item rather than matching nothing.
            if(keyword == null || keyword.length() == 0){
                filteredList.addAll(_lstPendientesList);
            }
            else
            {
                // Matching is a case-insensitive substring search after trimming. For example, the
                // keyword " AB12 " becomes "ab12" and matches a movement number "XAB123".
                keyword = keyword.toString().toLowerCase().trim();
                for(reubicacion r : _lstPendientesList)
                {
                    if (r.getNumeroDeMovimiento().toString().toLowerCase().contains(keyword)){
                        filteredList.add(r);
                    }
                }
            }
            results.values = filteredList;
            return results;
        }

        @Override
        protected void publishResults(CharSequence keyword, FilterResults results) {
            // When the displayed list has items, it is swapped for a fresh ArrayList before the
            // results are appended, so the new contents replace the old ones rather than being
            // added to them.
            if(_lstPendientesListNew != null && !_lstPendientesListNew.isEmpty()){
                _lstPendientesListNew = new ArrayList<>();
            }
            _lstPendientesListNew.addAll((List) results.values);
            // A full refresh is used because the filtered set can differ anywhere from the
            // previous one.
            notifyDataSetChanged();
        }
    };
    @NonNull
    @Override
    public adapter_letras_seguimiento_lista.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.plantilla_cardview_wms_reubicacion_lista_item, parent, false);
        return new adapter_letras_seguimiento_lista.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        reubicacion pendiente = _lstPendientesListNew.get(position);
        holder.txtnromovimiento.setText(pendiente.getNumeroDeMovimiento());
        holder.txtestado.setText(pendiente.getDescripcionES());
        holder.txtfecha.setText(pendiente.getFecha());
        holder.txtempresa.setText(pendiente.getEmpresa());
        holder.txtusuario.setText(pendiente.getControlUsuario1());
        holder.cv.setAnimation(AnimationUtils.loadAnimation(mContext, R.anim.fade_transition));

        // Rows alternate between two background colors by even or odd adapter position, so
        // position 0 gets silvestre06 and position 1 gets silvestre08.
        if (holder.getAdapterPosition() % 2 == 0) holder.itemView.setBackgroundColor(mContext.getResources().getColor(R.color.silvestre06));
        else holder.itemView.setBackgroundColor(mContext.getResources().getColor(R.color.silvestre08));

        // The listener captures the item bound here, so a tap opens that movement. The cast below
        // requires the adapter's Context to be an AppCompatActivity, and the transaction goes on
        // the back stack so Back returns to this list.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("empresa", pendiente.getEmpresa());
                bundle.putString("nro", pendiente.getNumeroDeMovimiento());
                bundle.putString("fecha", pendiente.getFecha());
                bundle.putString("descripcion", pendiente.getDescripcionES());
                bundle.putString("estado", pendiente.getEstado());
                AppCompatActivity activity = (AppCompatActivity) mContext;
                FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
                transaction.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right);
                fragment_wms_reubicacion_movimiento detalle = new fragment_wms_reubicacion_movimiento();
                detalle.setArguments(bundle);
                transaction.addToBackStack(null);
                transaction.replace(R.id.escenario, detalle).commit();
            }
        });

    }

    @Override
    public int getItemCount() {
        // The count comes from the displayed list, not the full one, so after filtering only the
        // matches are bound.
        return _lstPendientesListNew.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener  {
        TextView txtaccion,txtnromovimiento, txtestado, txtfecha, txtempresa, txtusuario;
        CardView cv;
        Button pcvm_wms_btnadd,pcvm_wms_btndel;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            txtnromovimiento=itemView.findViewById(R.id.pcv_wms_txtnromovimiento);
            txtestado=itemView.findViewById(R.id.pcv_wms_txtestado);
            txtfecha=itemView.findViewById(R.id.pcv_wms_txtfecha);
            txtempresa=itemView.findViewById(R.id.pcv_wms_txtempresa);
            txtusuario=itemView.findViewById(R.id.pcv_wms_txtusuario);
            pcvm_wms_btnadd = itemView.findViewById(R.id.pcvm_wms_btnadd);
            pcvm_wms_btndel = itemView.findViewById(R.id.pcvm_wms_btndel);
            cv = itemView.findViewById(R.id.cv);
            // Every card gets the same fixed background color in code, while the row view behind
            // it alternates color in onBindViewHolder.
            cv.setCardBackgroundColor(Color.parseColor("#EAEDED"));
        }
        /**
         * Registers this holder as the click handler for both buttons; the buttons respond only
         * after this is called.
         */
        void setOnClickListeners() {
            pcvm_wms_btnadd.setOnClickListener(this);
            pcvm_wms_btndel.setOnClickListener(this);
        }
        @Override
        public void onClick(View v) {
            // Button clicks are told apart by view id, and each one logs its action and writes its
            // label into txtaccion.
            switch (v.getId()) {
                case R.id.pcvm_wms_btnadd:
                    Log.i("Click On btnAgregar", "Agregar......");
                    txtaccion.setText("Agregar......");
                    break;
                case R.id.pcvm_wms_btndel:
                    Log.i("Click On btnEliminar", "Eliminar......");
                    txtaccion.setText("Eliminar......");
                    break;
            }
        }
    }
}
