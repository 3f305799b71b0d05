/*
 * Shows the editable lines of a relocation movement in a RecyclerView and writes what the user
 * types back into the reubicacionMovimiento objects of the caller's list. On each bind the row's
 * three TextWatchers are detached, the views are filled, and then new watchers bound to the
 * current object are attached, so edits land on the object the row now shows. The lot lookup, cell
 * lookup, duplicate and delete actions start from row buttons. The first three call the host's
 * OnEventosClickListener with the row position, and the lookups pass a callback that writes the
 * chosen code into the row's EditText. The watcher then copies that code into the object.
 * setOnEventosClickListener must be called before the lookup or duplicate buttons are tapped.
 */
package com.rallerel.mobile.adaptadores;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.rallerel.mobile.R;
import com.rallerel.mobile.fragment_wms_reubicacion_crud;
import com.rallerel.mobile.global.variables_globales;
import com.rallerel.mobile.model.reubicacionMovimiento;

import java.util.List;

public class adapter_wms_reubicacion_crud extends RecyclerView.Adapter<adapter_wms_reubicacion_crud.ViewHolder> {

    /**
     * Used for colour resources, the toast and the delete dialog; the AppCompat
     * AlertDialog.Builder needs a context with an AppCompat theme.
     */
    private Context mContext;
    private Fragment parentFragment;

    /**
     * The caller's own list, not a copy. removeItem deletes from it and the watchers change its
     * elements, so whoever passed it sees both changes. It must support remove.
     */
    private List<reubicacionMovimiento> listaObjeto;
    /**
     * Null until setOnEventosClickListener is called. The lot, cell and duplicate handlers call it
     * without a check.
     */
    private OnEventosClickListener mListener;

    public String Selected_Articulo = "";
    public adapter_wms_reubicacion_crud(List<reubicacionMovimiento> listaObjeto, Context context, Fragment parentFragment){
        this.listaObjeto = listaObjeto;
        this.mContext = context;
        this.parentFragment = parentFragment;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View plantilla = LayoutInflater.from(parent.getContext()).inflate(R.layout.plantilla_cardview_wms_reubicacion_crud_item, parent, false);
        return new ViewHolder(plantilla);
    }

    @SuppressLint({"ResourceAsColor", "NotifyDataSetChanged"})
    @Override
    public void onBindViewHolder(ViewHolder holder, @SuppressLint("RecyclerView") int position) {
        // The row reads its object by position from listaObjeto, so the list and the notify calls
        // must stay in step.
        final reubicacionMovimiento objeto = listaObjeto.get(position);
        // Una fila reciclada aún tiene los watchers de su objeto anterior: se quitan antes de los
        // setText, para que no escriban los datos de este objeto en aquel.
        holder.txtunidades.removeTextChangedListener(holder.watcherUnidades);
        holder.txtcodigoDeLote.removeTextChangedListener(holder.watcherLote);
        holder.txtcodigoDeCelda.removeTextChangedListener(holder.watcherCelda);

        // These setText calls run while no watcher is attached, so filling the row writes back
        // into no model object.
        holder.txtlinea.setText(objeto.getLinea());
        holder.txtcodigoDeArticulo.setText(objeto.getCodigoDeArticulo());
        holder.txtcodigoDeLote.setText(objeto.getCodigoDeLote());
        holder.txtdescripcion.setText(objeto.getDescripcion());
        holder.txtcodigoDeCelda.setText(objeto.getCodigoDeCelda());
        holder.txtunidades.setText(objeto.getUnidades());
        holder.txtnumeroDeMovimiento.setText(objeto.getNumeroDeMovimiento());
        // The large units label gets the same value, but only at bind time. The units watcher
        // updates the model, not this label.
        holder.txtunidadesBig.setText(objeto.getUnidades());

        // Añade los TextWatcher a los EditText
        agregarTextWatchers(holder, objeto);

        // Cambia el color según la posición
        if (holder.getAdapterPosition() % 2  == 0) {
            // En las filas pares, establece un color de fondo específico
            holder.itemView.setBackgroundColor(mContext.getResources().getColor(R.color.silvestre06));
        } else {
            // En las filas impares, establece otro color de fondo
            holder.itemView.setBackgroundColor(mContext.getResources().getColor(R.color.silvestre08));
        }

        // Click listeners are set again on every bind so they capture this holder. The position is
        // read at tap time with getAdapterPosition, so it reflects removals made after binding.
        holder.btnbuscarCodigoLote.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Shared static state: the selected lot code is emptied each time a lot lookup
                // begins.
                variables_globales.codigoLoteSeleccionado = "";
                // The callback fills the EditText, not the model. The lot watcher then copies the
                // code into whatever object this holder is bound to when the callback runs.
                mListener.onAbrirFormLotesClick(holder.getAdapterPosition(), new fragment_wms_reubicacion_crud.comunicacionLote() {
                    @Override
                    public void onSelected(String codigoLote) {
                        holder.txtcodigoDeLote.setText(codigoLote);
                    }
                });
            }
        });

        holder.btnbuscarCodigoCelda.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This follows the same path as the lot lookup: the returned cell code goes
                // through txtcodigoDeCelda and its watcher into the model. No global value is
                // reset first.
                mListener.onAbrirFormCeldasClick(holder.getAdapterPosition(), new fragment_wms_reubicacion_crud.comunicacionCelda() {
                    @Override
                    public void onSelected(String codigoCelda) {
                        holder.txtcodigoDeCelda.setText(codigoCelda);
                    }
                });
            }
        });

        // Duplicar artículo
        holder.btnDuplicarItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The adapter inserts nothing here. A duplicated row can only appear when the host
                // changes the shared list and notifies the adapter.
                mListener.onDuplicateItemClick(holder.getAdapterPosition());
            }
        });

        // ELIMINANDO FILA/ITEM
        holder.btnEliminarItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Toast.makeText(mContext, "Elemento eliminado en la posición: " + holder.getAdapterPosition(), Toast.LENGTH_SHORT).show();
                // The position is fixed at tap time and captured by the dialog. The row is removed
                // only if the user confirms.
                mostrarDialogoConfirmacionEliminarItem(holder.getAdapterPosition());
            }
        });

        // The fade animation is set again on every bind, so it plays each time a recycled card is
        // shown.
        holder.cv.setAnimation(AnimationUtils.loadAnimation(mContext, R.anim.fade_transition));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("key_empresa", objeto.getEmpresa());
                bundle.putString("key_nromovimiento", objeto.getNumeroDeMovimiento());

            }
        });
    }

    /**
     * Creates three new watchers, stores each in the holder so the next bind can remove exactly
     * that instance, and binds each one to this objeto. Each watcher copies the field's whole
     * current text in afterTextChanged.
     */
    private void agregarTextWatchers(ViewHolder holder, reubicacionMovimiento objeto) {
        // EditText para unidades
        holder.txtunidades.addTextChangedListener(holder.watcherUnidades = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // No es necesario implementar este método
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // No es necesario implementar este método
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Cuando el texto cambia, actualiza unidades en el objeto
                objeto.setUnidades(editable.toString());
            }
        });

        // EditText para código de lote
        holder.txtcodigoDeLote.addTextChangedListener(holder.watcherLote = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // No es necesario implementar este método
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // No es necesario implementar este método
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Cuando el texto cambia, actualiza codigoDeLote en el objeto
                objeto.setCodigoDeLote(editable.toString());
            }
        });

        // EditText para código de celda
        holder.txtcodigoDeCelda.addTextChangedListener(holder.watcherCelda = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // No es necesario implementar este método
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // No es necesario implementar este método
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Cuando el texto cambia, actualiza codigoDeCelda en el objeto
                objeto.setCodigoDeCelda(editable.toString());
            }
        });
    }

    @Override
    public int getItemCount() {
        return listaObjeto.size();
    }

    /**
     * Notifies only the removed slot. Rows after it keep their old bind until rebound, but their
     * handlers read getAdapterPosition, so they get the shifted positions. A position outside
     * 0..size-1 makes List.remove throw IndexOutOfBoundsException.
     */
    public void removeItem(int position) {
        listaObjeto.remove(position);
        notifyItemRemoved(position);
    }

    /**
     * Caches the row's views and the watchers last attached to its EditTexts. Those watcher fields
     * let onBindViewHolder detach the previous object's listeners before reuse.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView txtlinea,txttipoDeLinea, txtcodigoDeClasificacion,txtfecha,txtestado,txtempresa,
                 txtcodigoDeArticulo,txtdescripcion,txttipoDeMovimiento,
                 txtunidadesBig, txtnumeroDeMovimiento;
        Button btnEliminarItem;
        Button btnDuplicarItem;

        EditText txtcodigoDeLote, txtunidades,txtcodigoDeCelda;
        /**
         * Null until the first bind. After that, each one holds the watcher attached by the last
         * bind.
         */
        TextWatcher watcherUnidades, watcherLote, watcherCelda;

        ImageButton btnbuscarCodigoLote, btnbuscarCodigoCelda;

        CardView cv;

        public ViewHolder(View itemView) {
            super(itemView);
            txtlinea = itemView.findViewById(R.id.txtlinea);
            txtcodigoDeArticulo = itemView.findViewById(R.id.txtcodigoDeArticulo);
            txtcodigoDeLote = itemView.findViewById(R.id.txtcodigoDeLote);
            txtdescripcion = itemView.findViewById(R.id.txtdescripcion);
            txtcodigoDeCelda = itemView.findViewById(R.id.txtcodigoDeCelda);
            txtunidades = itemView.findViewById(R.id.txtunidades);
            txtnumeroDeMovimiento = itemView.findViewById(R.id.txtnumeroDeMovimiento);
            txtunidadesBig = itemView.findViewById(R.id.txtunidadesBig);

            btnEliminarItem = itemView.findViewById(R.id.pcvm_wms_btndel);
            btnDuplicarItem = itemView.findViewById(R.id.pcvm_wms_btnduplicar);

            btnbuscarCodigoCelda = itemView.findViewById(R.id.btnbuscarCodigoCelda);
            btnbuscarCodigoLote = itemView.findViewById(R.id.btnbuscarCodigoLote);

            cv = itemView.findViewById(R.id.cv);
            // The card colour is set once per holder. The row background behind it is set on every
            // bind by position parity: even positions get silvestre06 and odd ones get
            // silvestre08.
            cv.setCardBackgroundColor(Color.parseColor("#c2eded"));
        }
    }

    /**
     * Implemented by the host screen. The lot and cell methods receive the row position and a
     * callback, which must be called with the chosen code to fill that row.
     */
    public interface OnEventosClickListener {
        void onAddItemClick();
        void onAbrirFormLotesClick(int position, fragment_wms_reubicacion_crud.comunicacionLote comLote);
        void onAbrirFormCeldasClick(int position, fragment_wms_reubicacion_crud.comunicacionCelda comCelda);
        void onDuplicateItemClick(int position);
    }

    /**
     * Only one listener is kept, and a later call replaces it.
     */
    public void setOnEventosClickListener(OnEventosClickListener listener) {
        this.mListener = listener;
    }

    /**
     * Only the positive button removes anything. The position used was captured when the delete
     * button was tapped, not when "Sí" is pressed.
     */
    private void mostrarDialogoConfirmacionEliminarItem(int position) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle("Confirmar eliminación");
        builder.setMessage("¿Estás seguro de que deseas eliminar este elemento?");
        builder.setPositiveButton("Sí", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // removeItem also notifies the RecyclerView, so the row leaves through the
                // adapter's removal animation.
                removeItem(position);
                dialog.dismiss();
            }
        });
        builder.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Bounds-checked lookup: with 3 items, positions 0 to 2 return an element, while -1 or 3
     * return null, as does a null list.
     */
    public reubicacionMovimiento getItem(int position) {
        // Verifica si la lista es nula o la posición está fuera de rango
        if (listaObjeto != null && position >= 0 && position < listaObjeto.size()) {
            return listaObjeto.get(position);
        } else {
            // Si la posición está fuera de rango o la lista es nula, devuelve null
            return null;
        }
    }

    /**
     * A static helper that does not depend on the adapter's state. It uses the framework
     * android.app.AlertDialog rather than the AppCompat dialog used for deletion. Its "Aceptar"
     * button has no listener, so tapping it only closes the dialog.
     */
    public static void showInfoDialog(Context context, String title, String message) {
        android.app.AlertDialog.Builder alertDialogBuilder = new android.app.AlertDialog.Builder(context);
        alertDialogBuilder
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton("Aceptar", null);

        android.app.AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

}
