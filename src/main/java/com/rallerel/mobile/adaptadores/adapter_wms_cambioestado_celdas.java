/*
 * Lists storage cells in a filterable RecyclerView and hands the code of the chosen cell back to
 * whoever opened the list. The constructor wraps one array twice: the first list stays the full
 * source that the filter searches, and the second is the list rows are bound from and counted. The
 * filter builds matches on a worker thread, and publishResults swaps them into the displayed list
 * before rebinding every row. Pressing a row's select button sends that cell's code through the
 * comunicacionCelda callback and then pops the fragment back stack.
 */
package com.rallerel.mobile.adaptadores;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.rallerel.mobile.R;
import com.rallerel.mobile.fragment_wms_cambioestado_crud;
import com.rallerel.mobile.model.cambioEstadoCeldas;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class adapter_wms_cambioestado_celdas extends RecyclerView.Adapter<adapter_wms_cambioestado_celdas.ViewHolder> implements Filterable {

    private List<cambioEstadoCeldas> _lstCeldasList = new ArrayList<>();
    private List<cambioEstadoCeldas> _lstCeldasListNew = new ArrayList<>();

    private Context mContext;
    private fragment_wms_cambioestado_crud.comunicacionCelda comCelda;

    /**
     * Both lists are fixed-size views over the caller's array, so at first they hold the same
     * elements in the same order.
     */
    public adapter_wms_cambioestado_celdas(Context context, cambioEstadoCeldas[] celdas, fragment_wms_cambioestado_crud.comunicacionCelda comCelda) {
        _lstCeldasList = Arrays.asList(celdas);
        _lstCeldasListNew = Arrays.asList(celdas);
        this.comCelda = comCelda;
        mContext = context;

    }

    private Filter dataFilter = new Filter() {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            List<cambioEstadoCeldas> fliteredList = new ArrayList<>();
            if (constraint == null || constraint.length() == 0) {
                fliteredList.addAll(_lstCeldasList);
            } else {
                // Matching is a case-insensitive substring test on the cell code with the
                // constraint trimmed, so " B2 " finds "A-b2-01" but "b 2" does not; a null or
                // empty constraint keeps every cell.
                String filterPattern = constraint.toString().toLowerCase().trim();
                for (cambioEstadoCeldas celda : _lstCeldasList) {
                    if (celda.getCodigoDeCelda().toString().toLowerCase().contains(filterPattern)) {
                        fliteredList.add(celda);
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
            // the rows shown before instead of being appended to them; the full source list is not
            // changed.
            if ((_lstCeldasListNew != null) && (_lstCeldasListNew.isEmpty() == false)) {
                _lstCeldasListNew = new ArrayList<>();
            }

            _lstCeldasListNew.addAll((List) results.values);
            // A filter can add or drop rows anywhere, so every row is rebound.
            notifyDataSetChanged();
        }
    };

    @Override
    public Filter getFilter() {
        return dataFilter;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.plantilla_cardview_wms_cambioestado_celdas_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        cambioEstadoCeldas celda = _lstCeldasListNew.get(position);
        holder.txtCodigoDeCelda.setText(celda.getCodigoDeCelda());
        holder.txtNombre.setText(celda.getNombre());
        holder.txtCentro.setText(celda.getCentro());
        holder.txtIDAlmacen.setText(celda.getIDAlmacen());
        holder.txtIDZona.setText(celda.getIDZona());
        holder.txtIDColumna.setText(celda.getIDColumna());
        holder.txtIDSeccion.setText(celda.getIDSeccion());
        holder.txtIDNivel.setText(celda.getIDNivel());
        holder.txtCodigoDeTipoDeCelda.setText(celda.getCodigoDeTipoDeCelda());

        Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.fade_transition);
        holder.cv.setAnimation(animation);

        // Alterna el color de fondo según la posición
        if (holder.getAdapterPosition() % 2 == 0) {
            // Parity of the holder's position picks the shade: rows 0 and 2 get silvestre06, and
            // rows 1 and 3 get silvestre08.
            holder.itemView.setBackgroundColor(mContext.getResources().getColor(R.color.silvestre06));
        } else {
            holder.itemView.setBackgroundColor(mContext.getResources().getColor(R.color.silvestre08));
        }


        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Toast.makeText(mContext, "Elemento clickeado en la posición: " + holder.getAdapterPosition(), Toast.LENGTH_SHORT).show();
            }
        });

        // The callback is notified before the back stack is popped. The cast requires the button's
        // context to be an AppCompatActivity.
        holder.btnSeleccionarCelda.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The position is read when the button is pressed rather than captured at bind, so
                // the code comes from the row this holder shows at that moment. The field is read
                // directly, not through its getter.
                String codigoCelda = _lstCeldasListNew.get(holder.getAdapterPosition()).CodigoDeCelda;
                // Tras recrear la pantalla no hay a quién entregar el código
                if (comCelda != null)
                    comCelda.onSelected(codigoCelda);

                // Obtenemos la actividad que contiene la vista
                AppCompatActivity activity = (AppCompatActivity) view.getContext();
                // Cerramos el fragmento actual
                activity.getSupportFragmentManager().popBackStack();
            }
        });



    }

    @Override
    public int getItemCount() {
        // Counts the filtered list, the same one onBindViewHolder indexes.
        return _lstCeldasListNew.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView txtaccion;
        TextView txtCodigoDeCelda,txtNombre,txtCentro,txtIDAlmacen, txtIDZona, txtIDColumna, txtIDSeccion , txtIDNivel,txtCodigoDeTipoDeCelda;
        Button btnSeleccionarCelda;
        CardView cv;

        public ViewHolder(View itemView) {
            super(itemView);

            txtCodigoDeCelda = itemView.findViewById(R.id.wms_cel_txtCodigoDeCelda);
            txtNombre = itemView.findViewById(R.id.wms_cel_txtNombre);
            txtCentro = itemView.findViewById(R.id.wms_cel_txtCentro);
            txtIDAlmacen = itemView.findViewById(R.id.wms_cel_txtIDAlmacen);
            txtIDZona = itemView.findViewById(R.id.wms_cel_txtIDZona);
            txtIDColumna = itemView.findViewById(R.id.wms_cel_txtIDColumna);
            txtIDSeccion = itemView.findViewById(R.id.wms_cel_txtIDSeccion);
            txtIDNivel = itemView.findViewById(R.id.wms_cel_txtIDNivel);
            txtCodigoDeTipoDeCelda = itemView.findViewById(R.id.wms_cel_txtCodigoDeTipoDeCelda);
            btnSeleccionarCelda = itemView.findViewById(R.id.btnSeleccionarCelda);

            cv = itemView.findViewById(R.id.cv);
            cv.setCardBackgroundColor(Color.parseColor("#EAEDED"));
        }

    }


}
