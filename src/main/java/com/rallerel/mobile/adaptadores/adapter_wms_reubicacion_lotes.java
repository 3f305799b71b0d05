/*
 * Shows the available lots for a relocation line, filters them by lot code, and returns the chosen
 * lot code to the previous screen. The constructor receives the lots and a comunicacionLote
 * callback, the same type the CRUD adapter gives its host for lot lookups. Tapping a row's select
 * button passes that row's code to the callback and pops the fragment back stack. The filter reads
 * the full list, and publishResults refills the shown list that binding and the item count use.
 */
package com.rallerel.mobile.adaptadores;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.rallerel.mobile.R;
import com.rallerel.mobile.fragment_wms_reubicacion_crud;
import com.rallerel.mobile.model.reubicacionLote;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class adapter_wms_reubicacion_lotes extends RecyclerView.Adapter<adapter_wms_reubicacion_lotes.ViewHolder> implements Filterable {

    private Context mContext;

    /**
     * The full set of lots, read by each filter pass.
     */
    private List<reubicacionLote> _lstLotesList = new ArrayList<>();
    /**
     * The rows shown. It starts as a fixed-size view over the same array as the full set and is
     * swapped for a new ArrayList when a filter result is published over a non-empty list.
     */
    private List<reubicacionLote> _lstLotesListNew = new ArrayList<>();

    /**
     * Receives the chosen lot code. It may be null, which the select handler checks before calling
     * it.
     */
    private fragment_wms_reubicacion_crud.comunicacionLote comLote;
    /**
     * Stored by setOnEventosClickListener. The select button reports through comLote, not through
     * this listener.
     */
    private OnEventosClickListener mListener;

    public adapter_wms_reubicacion_lotes(Context context, reubicacionLote[] _lstLotesList, fragment_wms_reubicacion_crud.comunicacionLote comLote){
        this._lstLotesList = Arrays.asList(_lstLotesList);
        this._lstLotesListNew = Arrays.asList(_lstLotesList);
        this.comLote = comLote;
        mContext = context;
    }

    public void setOnEventosClickListener(adapter_wms_reubicacion_lotes.OnEventosClickListener listener) {
        this.mListener = listener;
    }

    @Override
    public Filter getFilter() {
        return dataFilter;
    }

    private Filter dataFilter = new Filter() {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            List<reubicacionLote> filteredList = new ArrayList<>();
            // A null or empty query keeps every lot. A query of only spaces trims to an empty
            // pattern and also matches all of them.
            if (constraint == null || constraint.length() == 0) {
                filteredList.addAll(_lstLotesList);
            } else {
                String filterPattern = constraint.toString().toLowerCase().trim();
                for (reubicacionLote item : _lstLotesList) {
                    // A case-insensitive substring match on the lot code only: the query "l07"
                    // matches the lot code "XL0712" once both are lower-cased.
                    if (item.getCodigoDeLote().toString().toLowerCase().contains(filterPattern)) {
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
            // Si la lista tiene datos se sustituye por una nueva antes de añadir los resultados
            if (_lstLotesListNew != null && !_lstLotesListNew.isEmpty()) {
                // With 5 lots shown and 2 matches, the 5-item list is replaced by a new empty
                // list, which then receives the 2 matches.
                _lstLotesListNew = new ArrayList<>();
            }
            _lstLotesListNew.addAll((List) results.values);
            notifyDataSetChanged();
        }
    };

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View plantilla = LayoutInflater.from(parent.getContext()).inflate(R.layout.plantilla_cardview_wms_reubicacion_lotes_item, parent, false);
        return new ViewHolder(plantilla);
    }

    @SuppressLint({"ResourceAsColor", "NotifyDataSetChanged"})
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Indexed by the shown (filtered) list, the same list getItemCount reports.
        final reubicacionLote lote = _lstLotesListNew.get(position);

        holder.txtempresa.setText(lote.getEmpresa());
        holder.txtcodigoDeArticulo.setText(lote.getCodigoDeArticulo());
        holder.txtcodigoAlternativo.setText(lote.getCodigoAlternativo());
        holder.txtcodigoDeLote.setText(lote.getCodigoDeLote());
        holder.txtdescripcion1.setText(lote.getDescripcion1());
        holder.txtstock.setText(lote.getStock());
        holder.txtstockA.setText(lote.getStockA());
        holder.txtstockB.setText(lote.getStockB());
        holder.txtstockPrevisto.setText(lote.getStockPrevisto());

        // The animation and parity colour are reapplied on every bind because holders are
        // recycled. Position 0 gets silvestre06 and position 1 gets silvestre08.
        holder.cv.setAnimation(AnimationUtils.loadAnimation(mContext, R.anim.fade_transition));

        // Verificando si es la fila par
        if (holder.getAdapterPosition() % 2 == 0) {
            // En las filas pares, establece un color de fondo específico
            holder.itemView.setBackgroundColor(mContext.getResources().getColor(R.color.silvestre06));
        } else {
            // En las filas impares, establece otro color de fondo
            holder.itemView.setBackgroundColor(mContext.getResources().getColor(R.color.silvestre08));
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });


        // The listener is set again on each bind so it refers to this holder. The position is read
        // only when the button is tapped.
        holder.btnSeleccionarLote.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String codigoDeLote = "";
                // The code comes from the shown (filtered) list at the current adapter position,
                // so it is the lot the user sees in that row even after a filter change.
                codigoDeLote = _lstLotesListNew.get(holder.getAdapterPosition()).CodigoDeLote;
                // The code is handed over before leaving. popBackStack is asynchronous, so the
                // previous fragment comes back after this handler returns. The view's context must
                // be an AppCompatActivity.
                // Tras recrear la pantalla no hay a quién entregar el código
                if (comLote != null)
                    comLote.onSelected(codigoDeLote);

                // Volver al fragmento anterior
                ((AppCompatActivity) view.getContext()).getSupportFragmentManager().popBackStack();
            }
        });
    }
    @Override
    public int getItemCount() {
        return _lstLotesListNew.size();
    }

    /**
     * Looks up the row's views and select button once per holder. The card colour is set here, and
     * no bind changes it.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView txtempresa, txtcodigoDeArticulo,txtcodigoAlternativo,txtcodigoDeLote, txtaccion, txtdescripcion1,
                 txtstock,txtstockA,txtstockB,txtstockPrevisto;

        Button btnSeleccionarLote;

        CardView cv;

        public ViewHolder(View itemView) {
            super(itemView);
            txtempresa = itemView.findViewById(R.id.txtempresa);
            txtcodigoDeArticulo = itemView.findViewById(R.id.txtcodigoDeArticulo);
            txtcodigoAlternativo = itemView.findViewById(R.id.txtcodigoAlternativo);
            txtcodigoDeLote = itemView.findViewById(R.id.txtcodigoDeLote);
            txtdescripcion1 = itemView.findViewById(R.id.txtdescripcion1);
            txtstock = itemView.findViewById(R.id.txtstock);
            txtstockA = itemView.findViewById(R.id.txtstockA);
            txtstockB = itemView.findViewById(R.id.txtstockB);
            txtstockPrevisto = itemView.findViewById(R.id.txtstockPrevisto);

            btnSeleccionarLote = itemView.findViewById(R.id.btnSeleccionarLote);
            cv = itemView.findViewById(R.id.cv);
            cv.setCardBackgroundColor(Color.parseColor("#EAEDED"));
        }
    }

    /**
     * A callback type that takes a lot code. An implementation is kept through
     * setOnEventosClickListener.
     */
    public interface OnEventosClickListener {
        void RegresarAFormCRUD(String codigoDeLote);
    }
}
