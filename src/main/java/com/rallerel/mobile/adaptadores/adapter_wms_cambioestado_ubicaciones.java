/*
 * Lists stock locations as cards in a RecyclerView and narrows them by text search through the
 * Filterable interface. Two lists share the work: the full list is what every search scans, and
 * the display list is what bind and the item count read. The filter rebuilds the display list from
 * each search's results and refreshes the view. Tapping a card packs that location's fields into a
 * Bundle and replaces the main container with the state-change edit fragment, adding the step to
 * the back stack.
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

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.rallerel.mobile.R;
import com.rallerel.mobile.fragment_wms_cambioestado_crud;
import com.rallerel.mobile.model.cambioEstadoUbicaciones;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class adapter_wms_cambioestado_ubicaciones extends RecyclerView.Adapter<adapter_wms_cambioestado_ubicaciones.ViewHolder> implements Filterable {

    /**
     * Full set of locations; every search scans it, so clearing the search brings all of them
     * back.
     */
    private List<cambioEstadoUbicaciones> _lstUbicacionesList = new ArrayList<>();
    /**
     * Displayed subset; it starts as the whole array and is rebuilt each time filter results are
     * published.
     */
    private List<cambioEstadoUbicaciones> _lstUbicacionesListNew = new ArrayList<>();
    private Context mContext;

    public adapter_wms_cambioestado_ubicaciones(Context mContext, cambioEstadoUbicaciones[] cambioEstadoUbicacioness) {
        // Arrays.asList wraps the caller's array, so both lists start as fixed-size views over the
        // same elements.
        this._lstUbicacionesList = Arrays.asList(cambioEstadoUbicacioness);
        this._lstUbicacionesListNew = Arrays.asList(cambioEstadoUbicacioness);
        this.mContext = mContext;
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
            List<cambioEstadoUbicaciones> filteredList = new ArrayList<>();
            // A null or empty constraint skips matching and returns every location, which is how
            // clearing the search shows the full list again.
            if (constraint != null && constraint.length() != 0) {
                // The pattern is lowercased and trimmed and the fields are lowercased too, so "
                // Ab1 " becomes "ab1" and matches an article code "XAB12"; a constraint of only
                // spaces trims to "", which every field contains, so all rows match.
                String filterPattern = constraint.toString().toLowerCase().trim();
                for(cambioEstadoUbicaciones card : _lstUbicacionesList){
                    // A location matches if its article code, alternative code or first
                    // description contains the pattern; each of these getters must return
                    // non-null, or toString throws NullPointerException.
                    if (card.getCodigoDeArticulo().toString().toLowerCase().contains(filterPattern) || card.getCodigoAlternativo().toString().toLowerCase().contains(filterPattern)  || card.getDescripcion1().toString().toLowerCase().contains(filterPattern) )
                    {
                        filteredList.add(card);
                    }
                }
            } else {
                filteredList.addAll(_lstUbicacionesList);
            }
            FilterResults filterResults = new FilterResults();
            // Results are a new list, so filtering never changes the full list.
            filterResults.values = filteredList;
            return filterResults;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // A non-empty display list is swapped for a fresh ArrayList, because the fixed-size
            // initial list would reject addAll and later results must not pile onto earlier ones.
            if (_lstUbicacionesListNew != null && !_lstUbicacionesListNew.isEmpty()) {
                _lstUbicacionesListNew = new ArrayList<>();
            }
            _lstUbicacionesListNew.addAll((List) results.values);
            // Every visible row is rebound, since the filtered list may differ at any position.
            notifyDataSetChanged();
        }
    };

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.plantilla_cardview_wms_cambioestado_ubicaciones_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Position indexes the display list, not the full list, so after a search it refers to the
        // filtered row.
        final cambioEstadoUbicaciones ubicacion = _lstUbicacionesListNew.get(position);
        holder.txtcodigoDeArticulo.setText(ubicacion.getCodigoDeArticulo());
        holder.txtcodigoDeCelda.setText(ubicacion.getCodigoDeCelda());
        holder.txtcodigoAlternativo.setText(ubicacion.getCodigoAlternativo());
        holder.txtdescripcion1.setText(ubicacion.getDescripcion1());
        holder.txtcodigoDeLote.setText(ubicacion.getCodigoDeLote());
        holder.txtcodigoDeClasificacion.setText(ubicacion.getCodigoDeClasificacion());
        holder.txtstock.setText(ubicacion.getStock());
        holder.txtcodigoDeFamilia.setText(ubicacion.getCodigoDeFamilia());

        // Poner colores distintos a las filas pares (mismo color) e impares (mismo color)
        if (holder.getAdapterPosition() % 2 == 0) {
            // The shade follows the position in the filtered list, so rows keep alternating after
            // a search.
            holder.itemView.setBackgroundColor(mContext.getResources().getColor(R.color.silvestre06));
        } else {
            holder.itemView.setBackgroundColor(mContext.getResources().getColor(R.color.silvestre08));
        }
        holder.cv.setAnimation(AnimationUtils.loadAnimation(mContext, R.anim.fade_transition));
        // Cuando se hace click en un item del cardview
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Values come from the location captured when this row was bound, not from a
                // lookup at click time.
                Bundle bundle = new Bundle();
                bundle.putString("empresa", ubicacion.getEmpresa());
                bundle.putString("codigoDeArticulo", ubicacion.getCodigoDeArticulo());
                bundle.putString("codigoDeCelda", ubicacion.getCodigoDeCelda());
                bundle.putString("codigoAlternativo", ubicacion.getCodigoAlternativo());
                bundle.putString("descripcion1", ubicacion.getDescripcion1());
                bundle.putString("codigoDeLote", ubicacion.getCodigoDeLote());
                bundle.putString("codigoDeClasificacion", ubicacion.getCodigoDeClasificacion());
                bundle.putString("IDNivel", ubicacion.getEmpresa());
                bundle.putString("stock", ubicacion.getStock());
                bundle.putString("stockA", ubicacion.getStockA());
                bundle.putString("stockB", ubicacion.getStockB());
                bundle.putString("codigoDeFamilia", ubicacion.getCodigoDeFamilia());
                // Requires mContext to be an AppCompatActivity; any other Context makes this cast
                // throw ClassCastException.
                FragmentTransaction transaction = ((AppCompatActivity) mContext).getSupportFragmentManager().beginTransaction();
                // The four animations cover entering and exiting on this step, and the reverse
                // pair when Back pops it.
                transaction.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right);
                fragment_wms_cambioestado_crud fragment2 = new fragment_wms_cambioestado_crud();
                fragment2.setArguments(bundle);
                // Adding to the back stack before commit lets Back bring the location list back
                // instead of leaving the screen.
                transaction.addToBackStack(null);
                // replace removes whatever fragment is in the escenario container and shows the
                // edit fragment there, with the Bundle as its arguments.
                transaction.replace(R.id.escenario, fragment2).commit();
            }
        });
    }

    @Override
    public int getItemCount() {
        // Counts only displayed rows, so RecyclerView never asks for a position beyond the
        // filtered list.
        return _lstUbicacionesListNew.size();
    }

    // Assigning values
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView txtempresa, txtcodigoDeArticulo, txtcodigoDeCelda, txtcodigoAlternativo,
                txtdescripcion1, txtcodigoDeLote, txtcodigoDeClasificacion, txtstock, txtstockA, txtstockB,
                txtIDNivel, txtcodigoDeFamilia;

        Button pcvm_wms_btnadd, pcvm_wms_btndel;
        CardView cv;

        public ViewHolder(View view) {
            super(view);
            txtempresa = view.findViewById(R.id.pcv_wms_txtempresa);
            txtcodigoDeArticulo = view.findViewById(R.id.pcv_wms_txtcodigoDeArticulo);
            txtcodigoDeCelda = view.findViewById(R.id.pcv_wms_txtcodigoDeCelda);
            txtcodigoAlternativo = view.findViewById(R.id.pcv_wms_txtcodigoAlternativo);
            txtdescripcion1 = view.findViewById(R.id.pcv_wms_txtdescripcion1);
            txtcodigoDeLote = view.findViewById(R.id.pcv_wms_txtcodigoDeLote);
            txtcodigoDeClasificacion = view.findViewById(R.id.pcv_wms_txtcodigoDeClasificacion);
            txtstock = view.findViewById(R.id.pcv_wms_txtstock);
            txtcodigoDeFamilia = view.findViewById(R.id.pcv_wms_txtcodigoDeFamilia);
            cv = view.findViewById(R.id.cv);
            cv.setCardBackgroundColor(Color.parseColor("#EAEDED"));
        }

        /**
         * Registers this holder as the listener of both buttons, routing their clicks to onClick
         * below.
         */
        void setOnClickListeners() {
            pcvm_wms_btnadd.setOnClickListener(this);
            pcvm_wms_btndel.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // Dispatches on the clicked view's id; each button writes a log line, and any other id
            // does nothing.
            switch (view.getId()) {
                case R.id.pcvm_wms_btnadd:
                    Log.i("Click On btnAgregar", "Agregar......");
                    break;
                case R.id.pcvm_wms_btndel:
                    Log.i("Click On btnEliminar", "Eliminar......");
                    break;
            }
        }
    }
}
