/*
 * Shows an array of reubicacionUbicaciones in a searchable RecyclerView and opens an editing
 * fragment when an item is tapped. Two lists are kept: the full list, which the filter searches,
 * and the displayed list, which binding and the item count read. A filter pass collects the
 * matches off the UI thread, swaps them into the displayed list and redraws every row. A tap packs
 * the item's fields into a Bundle and swaps fragment_wms_reubicacion_crud into the R.id.escenario
 * container on the back stack, which needs the Context to be an AppCompatActivity.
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
import com.rallerel.mobile.fragment_wms_reubicacion_crud;
import com.rallerel.mobile.model.reubicacionUbicaciones;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class adapter_wms_reubicacion_ubicaciones extends RecyclerView.Adapter<adapter_wms_reubicacion_ubicaciones.ViewHolder> implements Filterable {

    //LISTA OBJETO
    private List<reubicacionUbicaciones> _lstUbicacionesList = new ArrayList<>();
    /**
     * Displayed list, which is the filtered view of the full list. Positions in onBindViewHolder
     * and getItemCount refer to this list, not the full one.
     */
    private List<reubicacionUbicaciones> _lstUbicacionesListNew = new ArrayList<>();

    private Context mContext;

    public adapter_wms_reubicacion_ubicaciones(Context mContext, reubicacionUbicaciones[] _lstUbicacionesList) {

        // Arrays.asList gives fixed-size lists backed by the passed array, so both lists start
        // with the same items in the same order.
        this._lstUbicacionesList = Arrays.asList(_lstUbicacionesList);//convertir un array tradicional ARRAY a un array list
        this._lstUbicacionesListNew = Arrays.asList(_lstUbicacionesList);//convertir un array tradicional ARRAY a un array list
        this.mContext = mContext;
    }

    //Filter Context
    @Override
    public Filter getFilter() {
        // Returns one shared Filter instance, so repeated searches reuse the same filter.
        return dataFilter;
    }

    private Filter dataFilter = new Filter() {
        @Override
        protected FilterResults performFiltering(CharSequence charSequence) {
            // performFiltering runs on a worker thread and builds a fresh result list each time,
            // reading only the full list.
            List<reubicacionUbicaciones> lstDataFilterList = new ArrayList<>();
            // A null or empty query returns every item, which restores the unfiltered view.
            if(charSequence == null || charSequence.length() == 0) {
                lstDataFilterList.addAll(_lstUbicacionesList);
            } else {
                // Matching is a case-insensitive substring test on article code, alternative code
                // or description1. For example, "ab" matches code "XAB1". A query of only spaces
                // has nonzero length but trims to "", and every string contains "", so all items
                // match.
                String filterPattern = charSequence.toString().toLowerCase().trim();
                for (reubicacionUbicaciones a : _lstUbicacionesList) {
                    if (
                                (a.getCodigoDeArticulo().toString().toLowerCase().contains(filterPattern)) ||
                                        (a.getCodigoAlternativo().toString().toLowerCase().contains(filterPattern)) ||
                                        (a.getDescripcion1().toString().toLowerCase().contains(filterPattern))
                    ) {
                        lstDataFilterList.add(a);
                    }
                }
            }

            FilterResults results = new FilterResults();
            results.values = lstDataFilterList;
            return results;
        }

        @Override
        protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
            // Runs on the UI thread. When the displayed list holds items, it is replaced by a new
            // growable ArrayList, so the matches are appended to an empty list and not added after
            // the old rows.
            if (_lstUbicacionesListNew != null && !_lstUbicacionesListNew.isEmpty()) {
                _lstUbicacionesListNew = new ArrayList<reubicacionUbicaciones>();
            }
            _lstUbicacionesListNew.addAll((List)filterResults.values);
            // Rebinds all rows, which also reruns the alternating colours against the new
            // positions.
            notifyDataSetChanged();
        }
    };

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
        View v = inflater.inflate(R.layout.plantilla_cardview_wms_reubicacion_ubicaciones_item, viewGroup,false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {

        final reubicacionUbicaciones ubicacion;
        // Reads from the displayed list, so a tapped row's data is the filtered item at that
        // position.
        ubicacion = _lstUbicacionesListNew.get(position);

        holder.txtcodigoDeArticulo.setText(ubicacion.getCodigoDeArticulo());
        holder.txtcodigoAlternativo.setText(ubicacion.getCodigoAlternativo());
        holder.txtdescripcion1.setText(ubicacion.getDescripcion1());
        holder.txtstock.setText(ubicacion.getStock());
        holder.txtstockPrevisto.setText(ubicacion.getStockPrevisto());
        holder.txtcodigoDeFamilia.setText(ubicacion.getCodigoDeFamilia());

        // Even positions get silvestre06 and odd ones silvestre08. The colours follow the filtered
        // order, so an item's colour can change after a search.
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

                // The Bundle is the only data passed to the editing fragment, under these string
                // keys, one per getter.
                Bundle result = new Bundle();

                result.putString("empresa", ubicacion.getEmpresa());
                result.putString("codigoDeArticulo", ubicacion.getCodigoDeArticulo());
                result.putString("codigoAlternativo", ubicacion.getCodigoAlternativo());
                result.putString("descripcion1", ubicacion.getDescripcion1());
                result.putString("stock", ubicacion.getStock());
                result.putString("stockA", ubicacion.getStockA());
                result.putString("stockB", ubicacion.getStockB());
                result.putString("stockPrevisto", ubicacion.getStockPrevisto());
                result.putString("stockPrevistoA", ubicacion.getStockPrevistoA());
                result.putString("stockPrevistoB", ubicacion.getStockPrevistoB());
                result.putString("equivalenciaA", ubicacion.getEquivalenciaA());
                result.putString("equivalenciaB", ubicacion.getEquivalenciaB());
                result.putString("codigoDeFamilia", ubicacion.getCodigoDeFamilia());




                //load fragment with animation on shared fragment manager
                 FragmentTransaction transaction = ((AppCompatActivity) mContext).getSupportFragmentManager().beginTransaction();
                 /*ANIMATIONS*/   transaction.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right);

                // The arguments are set before the transaction commits, so the fragment sees them
                // when it is created. The cast above throws ClassCastException if mContext is not
                // an AppCompatActivity.
                fragment_wms_reubicacion_crud _crudfragment  = new fragment_wms_reubicacion_crud();
                                                              _crudfragment.setArguments(result);

                // Adding to the back stack makes Back undo the replace, using the pop animations
                // enter_from_left and exit_to_right.
                transaction.addToBackStack(null);
                // replace removes whatever fragment currently fills escenario before adding the
                // editing fragment.
                transaction.replace(R.id.escenario, _crudfragment).commit();

            }
        });
    }

    @Override
    public int getItemCount() {
        // Counts the displayed list, so after filtering only the matches are rows.
        return _lstUbicacionesListNew.size();
    }

    /**
     * The holder doubles as the click listener for the add and delete buttons, telling them apart
     * by view id in onClick.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{


        //GRAPHIC COMPONENTS
        TextView
                txtcodigoDeArticulo,
                txtcodigoAlternativo,
                txtstock,
                txtstockPrevisto,
                txtcodigoDeFamilia,
                txtstockA,
                txtstockPrevistoA,
                txtstockB,
                txtstockPrevistoB,
                txtequivalenciaA,
                txtequivalenciaB,
                txtcodigoDeClasificacion,
                txtcodigoDeLote,
                txtdescripcion1,
                txtempresa,
                txtcodigoDeCelda,
                txtIDNivel;

        CardView cv;

        Button pcvm_wms_btnadd;
        Button pcvm_wms_btndel;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            // Looks up only seven of the declared views, all by pcv_wms_ ids. The other declared
            // fields stay null, so binding must touch only these.
            txtempresa = itemView.findViewById(R.id.pcv_wms_txtempresa);
            txtcodigoDeArticulo = itemView.findViewById(R.id.pcv_wms_txtcodigoDeArticulo);
            txtcodigoAlternativo = itemView.findViewById(R.id.pcv_wms_txtcodigoAlternativo);
            txtdescripcion1 = itemView.findViewById(R.id.pcv_wms_txtdescripcion1);
            txtstock = itemView.findViewById(R.id.pcv_wms_txtstock);
            txtstockPrevisto = itemView.findViewById(R.id.pcv_wms_txtstockprevisto);
            txtcodigoDeFamilia = itemView.findViewById(R.id.pcv_wms_txtcodigoDeFamilia);
                cv = itemView.findViewById(R.id.cv);
                // Fixed card colour, set once per holder, drawn under the alternating row
                // background set in onBindViewHolder.
                cv.setCardBackgroundColor(Color.parseColor("#EAEDED"));
        }

        /**
         * Routes clicks from both buttons to this holder's onClick.
         */
        void setOnClickListeners(){
            pcvm_wms_btnadd.setOnClickListener(this);
            pcvm_wms_btndel.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {



            // Both branches only write a log line: add logs under "Click On btnAgregar" and delete
            // under "Click On btnEliminar". Other ids do nothing.
            switch (v.getId()) {
                case R.id.pcvm_wms_btnadd:
                    Log.i("Click On btnAgregar","Agregar......");
                    break;

                case R.id.pcvm_wms_btndel:
                    Log.i("Click On btnEliminar","Eliminar......");
                    break;

            }
        }






    }



}
