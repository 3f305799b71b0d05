/*
 * Lists warehouse cells as cards in a RecyclerView for choosing a cell, with a text search on the
 * cell code. A full list feeds every search, and a display list feeds bind, the item count and the
 * select button. Pressing a card's select button hands that cell's code to the comunicacionCelda
 * callback supplied by the caller. It then pops the back stack, returning to the screen that
 * opened this list.
 */
package com.rallerel.mobile.adaptadores;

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
import com.rallerel.mobile.model.reubicacionCeldas;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class adapter_wms_reubicacion_celdas extends RecyclerView.Adapter<adapter_wms_reubicacion_celdas.ViewHolder> implements Filterable {

    private Context mContext;
    private List<reubicacionCeldas> _lstCeldasList = new ArrayList<>();
    private List<reubicacionCeldas> _lstCeldasListNew = new ArrayList<>();
    /**
     * Receives the chosen cell code; it may be null, which the select handler checks before
     * calling it.
     */
    private fragment_wms_reubicacion_crud.comunicacionCelda comCelda;

    public adapter_wms_reubicacion_celdas(Context context, reubicacionCeldas[] lstCeldas, fragment_wms_reubicacion_crud.comunicacionCelda comCelda) {
        // Both lists start as fixed-size views over the caller's array. Only _lstCeldasListNew
        // is displayed and counted.
        this._lstCeldasList = Arrays.asList(lstCeldas);
        this._lstCeldasListNew = Arrays.asList(lstCeldas);
        this.comCelda = comCelda;
        this.mContext = context;
    }

    @Override
    public Filter getFilter() {
        // Returns the same Filter instance on every call, so repeated searches reuse one filter.
        return this.dataFilter;
    }

    /**
     * Filtro de datos
     */
    private Filter dataFilter = new Filter() {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            List<reubicacionCeldas> filteredList = new ArrayList<>();
            // A null or empty constraint returns every cell, restoring the full list when the
            // search is cleared.
            if (constraint != null && constraint.length() != 0) {
                // Only the cell code is matched, with both sides lowercased; for example "a-01"
                // matches a cell code "A-012".
                String filterPattern = constraint.toString().toLowerCase().trim();
                for(reubicacionCeldas card : _lstCeldasList){
                    if (card.getCodigoDeCelda().toString().toLowerCase().contains(filterPattern))
                    {
                        filteredList.add(card);
                    }
                }
            } else {
                filteredList.addAll(_lstCeldasList);
            }
            FilterResults filterResults = new FilterResults();
            // The results are a new list, so the full list stays intact for the next search.
            filterResults.values = filteredList;
            return filterResults;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // A non-empty display list is replaced by a fresh ArrayList so addAll works on it and
            // each search's results replace, rather than extend, the previous ones.
            if (_lstCeldasListNew != null && !_lstCeldasListNew.isEmpty()) {
                _lstCeldasListNew = new ArrayList<>();
            }
            _lstCeldasListNew.addAll((List) results.values);
            // Every visible row is rebound, since any position may now hold a different cell.
            notifyDataSetChanged();
        }
    };

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.plantilla_cardview_wms_reubicacion_celdas_item, parent, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Position indexes the display list, so after a search it refers to the filtered row.
        final reubicacionCeldas celda = _lstCeldasListNew.get(position);

        holder.txtEmpresa.setText(celda.getEmpresa());
        holder.txtCentro.setText(celda.getCentro());
        holder.txtCodigoDeCelda.setText(celda.getCodigoDeCelda());
        holder.txtIDAlmacen.setText(celda.getIDAlmacen());
        holder.txtIDZona.setText(celda.getIDZona());
        holder.txtIDColumna.setText(celda.getIDColumna());
        holder.txtIDSeccion.setText(celda.getIDSeccion());
        holder.txtIDNivel.setText(celda.getIDNivel());
        holder.txtCodigoDeTipoDeCelda.setText(celda.getCodigoDeTipoDeCelda());
        // The animation is reloaded on every bind, so a card fades in each time it is bound,
        // recycled or not.
        holder.cv.setAnimation(AnimationUtils.loadAnimation(mContext, R.anim.fade_transition));

        // Poner colores distintos a las filas pares (mismo color) e impares (mismo color)
        if (holder.getAdapterPosition() % 2 == 0) {
            // Even positions get silvestre06 and odd ones silvestre08, counted within the filtered
            // list.
            holder.itemView.setBackgroundColor(mContext.getResources().getColor(R.color.silvestre06));
        } else {
            holder.itemView.setBackgroundColor(mContext.getResources().getColor(R.color.silvestre08));
        }

        // Cuando se hace click en un item del cardview
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        // The cell code is read through getAdapterPosition at click time, so it matches the row as
        // it stands in the current display list.
        holder.btnSeleccionarCelda.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Devuelve la celda elegida y vuelve a la pantalla anterior
                String codigoCelda = _lstCeldasListNew.get(holder.getAdapterPosition()).CodigoDeCelda;
                // The cell is delivered before popping, so the previous screen already holds the
                // code when it comes back.
                // Tras recrear la pantalla no hay a quién entregar el código
                if (comCelda != null)
                    comCelda.onSelected(codigoCelda);
                // The view's context must be an AppCompatActivity; otherwise this cast throws
                // ClassCastException.
                AppCompatActivity activity = (AppCompatActivity)view.getContext();
                // popBackStack is queued and removes the top back-stack entry, returning to the
                // screen that pushed this list.
                activity.getSupportFragmentManager().popBackStack();
            }
        });
    }

    @Override
    public int getItemCount() {
        // Counts only displayed rows, which also bounds the positions the select button reads.
        return _lstCeldasListNew.size();
    }

    // Assigning values
    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView txtaccion, txtEmpresa, txtCentro, txtCodigoDeCelda,
                txtIDAlmacen, txtIDZona, txtIDColumna, txtIDSeccion,
                txtIDNivel, txtCodigoDeTipoDeCelda;
        Button btnSeleccionarCelda;
        CardView cv;

        public ViewHolder(View view) {
            super(view);

            txtEmpresa = view.findViewById(R.id.wms_cel_txtEmpresa);
            txtCentro = view.findViewById(R.id.wms_cel_txtCentro);
            txtCodigoDeCelda = view.findViewById(R.id.wms_cel_txtCodigoDeCelda);
            txtIDAlmacen = view.findViewById(R.id.wms_cel_txtIDAlmacen);
            txtIDZona = view.findViewById(R.id.wms_cel_txtIDZona);
            txtIDColumna = view.findViewById(R.id.wms_cel_txtIDColumna);
            txtIDSeccion = view.findViewById(R.id.wms_cel_txtIDSeccion);
            txtIDNivel = view.findViewById(R.id.wms_cel_txtIDNivel);
            txtCodigoDeTipoDeCelda = view.findViewById(R.id.wms_cel_txtCodigoDeTipoDeCelda);

            btnSeleccionarCelda = view.findViewById(R.id.btnSeleccionarCelda);
            cv = view.findViewById(R.id.cv);
            // The card color is fixed once per holder, while the alternating shade goes on
            // itemView at each bind.
            cv.setCardBackgroundColor(Color.parseColor("#EAEDED"));
        }
    }
}
