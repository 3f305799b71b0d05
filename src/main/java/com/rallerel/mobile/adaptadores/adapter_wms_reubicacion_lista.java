/*
 * Lists pending relocation movements, filters them by movement number, and opens a movement's
 * detail fragment when its row is tapped. The full set stays in _lstPendientesList, and
 * _lstPendientesListNew holds what is shown. The Filter builds a new match list from the full set,
 * and publishResults copies it into the shown list. Binding, item count and clear() work only on
 * the shown list, so the full set survives both clears and filters.
 */
package com.rallerel.mobile.adaptadores;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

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

public class adapter_wms_reubicacion_lista extends RecyclerView.Adapter<adapter_wms_reubicacion_lista.ViewHolder> implements Filterable {

    private Context mContext;

    /**
     * A fixed-size view over the constructor's array. It is only read, as the source for each
     * filter pass.
     */
    private List<reubicacion> _lstPendientesList = new ArrayList<>();
    /**
     * A separate ArrayList copy, because it is cleared and refilled on each published result,
     * which a fixed-size Arrays.asList view does not allow.
     */
    private List<reubicacion> _lstPendientesListNew = new ArrayList<>();

    public adapter_wms_reubicacion_lista(Context context, reubicacion[] _lstPendientesList){
        this._lstPendientesList = Arrays.asList(_lstPendientesList);
        this._lstPendientesListNew = new ArrayList<>(Arrays.asList(_lstPendientesList));
        mContext = context;
    }

    @Override
    public Filter getFilter() {
        return dataFilter;
    }

    private Filter dataFilter = new Filter() {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            List<reubicacion> filteredList = new ArrayList<>();
            // A null or empty query returns every item. A query of only spaces is not empty, but
            // it trims to an empty pattern, and contains("") then matches every item too.
            if (constraint == null || constraint.length() == 0) {
                filteredList.addAll(_lstPendientesList);
            } else {
                // Both sides are lower-cased, so the match ignores case: the query " RE12 "
                // becomes "re12" and matches the movement number "ABRE1234".
                String filterPattern = constraint.toString().toLowerCase().trim();
                for (reubicacion item : _lstPendientesList) {
                    if (item.getNumeroDeMovimiento().toLowerCase().contains(filterPattern)) {
                        filteredList.add(item);
                    }
                }
            }
            FilterResults filterResults = new FilterResults();
            filterResults.values = filteredList;
            return filterResults;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Filter calls this on the UI thread after performFiltering has run on a worker
            // thread. The shown list is only replaced here, on the thread that draws it.
            _lstPendientesListNew.clear();
            _lstPendientesListNew.addAll((List) results.values);
            notifyDataSetChanged();
        }
    };


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View plantilla = LayoutInflater.from(parent.getContext()).inflate(R.layout.plantilla_cardview_wms_reubicacion_lista_item, parent, false);
        return new ViewHolder(plantilla);
    }

    @SuppressLint({"ResourceAsColor", "NotifyDataSetChanged"})
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        // The position indexes the filtered list, the same list getItemCount reports.
        final reubicacion pendiente = _lstPendientesListNew.get(position);

        holder.txtnromovimiento.setText(pendiente.getNumeroDeMovimiento());
        holder.txtestado.setText(pendiente.getDescripcionES());
        holder.txtfecha.setText(pendiente.getFecha());
        holder.txtempresa.setText(pendiente.getEmpresa());
        holder.txtusuario.setText(pendiente.getControlUsuario1());

        holder.cv.setAnimation(AnimationUtils.loadAnimation(mContext, R.anim.fade_transition));

        // Verificando si es la fila par
        if (holder.getAdapterPosition() % 2 == 0) {
            // En las filas pares, establece un color de fondo específico
            holder.itemView.setBackgroundColor(mContext.getResources().getColor(R.color.silvestre06));
        } else {
            // En las filas impares, establece otro color de fondo
            holder.itemView.setBackgroundColor(mContext.getResources().getColor(R.color.silvestre08));
        }

        // Passes this row's data to the detail fragment under the keys below.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Creamos un objeto Bundle para pasar datos al fragmento
                Bundle bundle = new Bundle();
                bundle.putString("empresa", pendiente.getEmpresa());
                bundle.putString("nro", pendiente.getNumeroDeMovimiento());
                bundle.putString("fecha", pendiente.getFecha());
                bundle.putString("descripcion", pendiente.getDescripcionES());
                bundle.putString("estado", pendiente.getEstado());

                // The cast requires mContext to be an AppCompatActivity; any other context throws
                // ClassCastException when a row is tapped.
                FragmentTransaction transaction =
                        ((AppCompatActivity) mContext).getSupportFragmentManager()
                                .beginTransaction();
                transaction.setCustomAnimations(
                         R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right);
                fragment_wms_reubicacion_movimiento fragment_wms_reubicacion_movimiento = new fragment_wms_reubicacion_movimiento();
                fragment_wms_reubicacion_movimiento.setArguments(bundle);

                // The back stack entry lets Back return to this list. The four animations cover
                // entering, exiting and the reverse pop.
                transaction.addToBackStack(null);
                transaction.replace(R.id.escenario, fragment_wms_reubicacion_movimiento).commit();

            }
        });
    }
    @Override
    public int getItemCount() {
        return _lstPendientesListNew.size();
    }

    /**
     * Empties only the shown list. The full set is kept, so a later filter call, even with an
     * empty query, brings every item back.
     */
    public void clear() {
        _lstPendientesListNew.clear();
        notifyDataSetChanged();
    }

    /**
     * Looks up the row's views once per holder and sets the card colour, which no bind changes.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView txtnromovimiento, txtempresa,txtestado,txtfecha, txtaccion,txtusuario;
        CardView cv;
        public ViewHolder(View itemView) {
            super(itemView);
            txtnromovimiento = itemView.findViewById(R.id.pcv_wms_txtnromovimiento);
            txtestado = itemView.findViewById(R.id.pcv_wms_txtestado);
            txtfecha = itemView.findViewById(R.id.pcv_wms_txtfecha);
            txtempresa = itemView.findViewById(R.id.pcv_wms_txtempresa);
            txtusuario = itemView.findViewById(R.id.pcv_wms_txtusuario);
            cv = itemView.findViewById(R.id.cv);
            cv.setCardBackgroundColor(Color.parseColor("#EAEDED"));
        }
    }
}
