/*
 * Shows the lines of a state-change movement as editable cards and writes edits straight back into
 * the movement objects. Each bind detaches the holder's previous TextWatchers, fills the views,
 * then attaches new watchers that copy the units and the cell code into the bound object.
 * Duplicating a line and opening the cell picker are handed to the listener set through
 * setOnEventosClickListener. Deletion is confirmed in a dialog and then performed here on the
 * shared list. The cell picker answers through a comunicacionCelda callback that writes into the
 * row's cell field, which its watcher then copies into the object.
 */
package com.rallerel.mobile.adaptadores;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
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
import com.rallerel.mobile.fragment_wms_cambioestado_crud;
import com.rallerel.mobile.model.cambioEstadoMovimiento;

import java.util.List;

public class adapter_wms_cambioestado_crud extends RecyclerView.Adapter<adapter_wms_cambioestado_crud.ViewHolder>{

    private List<cambioEstadoMovimiento> listaObjeto ;
    private Fragment parentFragment;
    private Context mContext;

    /**
     * The list is kept by reference, not copied, so removals made here also change the caller's
     * list. removeItem needs a list that supports remove.
     */
    public adapter_wms_cambioestado_crud(List<cambioEstadoMovimiento> lObjetoList,Context context,Fragment parentFragment) {
        listaObjeto = lObjetoList;
        mContext = context;
        this.parentFragment = parentFragment;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.plantilla_cardview_wms_cambioestado_crud_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        cambioEstadoMovimiento objeto = listaObjeto.get(position);
        // Una fila reciclada aún tiene los watchers de su objeto anterior: se quitan antes de los
        // setText, para que no escriban los datos de este objeto en aquel.
        holder.txtunidades.removeTextChangedListener(holder.watcherUnidades);
        holder.txtcodigoDeCelda.removeTextChangedListener(holder.watcherCelda);

        holder.txtlinea.setText(objeto.getLinea());
        holder.txtcodigoDeArticulo.setText(objeto.getCodigoDeArticulo());
        holder.txtcodigoDeLote.setText(objeto.getCodigoDeLote());
        holder.txtcodigoDeClasificacion.setText(objeto.getCodigoDeClasificacion());
        holder.txtdescripcion.setText(objeto.getDescripcion());
        holder.txtcodigoDeCelda.setText(objeto.getCodigoDeCelda());
        holder.txtunidades.setText(objeto.getUnidades());
        holder.txtnumeroDeMovimiento.setText(objeto.getNumeroDeMovimiento());
        holder.txtestado.setText(objeto.getEstado());
        // The large units label is filled only here, so while txtunidades is being edited it keeps
        // the bound value until the next bind.
        holder.txtunidadesBig.setText(objeto.getUnidades());

        // Watchers are attached only after all setText calls, so filling the fields never writes
        // back into the object being bound.
        agregarTextWatchers(holder, objeto);

        // Alterna el color de fondo según la posición
        if (holder.getAdapterPosition() % 2 == 0) {
            holder.itemView.setBackgroundColor(mContext.getResources().getColor(R.color.silvestre06));
        } else {
            holder.itemView.setBackgroundColor(mContext.getResources().getColor(R.color.silvestre08));
        }

        // Set OnClickListener for the btnbuscarCodigoCelda
        holder.btnbuscarCodigoCelda.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // setOnEventosClickListener must have been called before any click. The callback
                // captures this holder, so the chosen code lands in whatever object the holder is
                // bound to when the picker answers, through the cell watcher.
                mListener.onAbrirFormCeldasClick(holder.getAdapterPosition(),
                        new fragment_wms_cambioestado_crud.comunicacionCelda() {
                    @Override
                    public void onSelected(String codigoCelda) {
                        holder.txtcodigoDeCelda.setText(codigoCelda);
                    }
                });
            }
        });

        // Set OnClickListener for the btnDuplicarItem
        holder.btnDuplicarItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The adapter does not insert the copy itself; the listener receives the current
                // position and has to change the list and notify.
                mListener.onDuplicateItemClick(holder.getAdapterPosition());
            }
        });

        // Set OnClickListener for the btnEliminarItem
        holder.btnEliminarItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(mContext, "Elemento eliminado en la posición: " + holder.getAdapterPosition(), Toast.LENGTH_SHORT).show();
                // The position is taken when the button is pressed and is kept by the dialog;
                // confirming removes that index.
                mostrarDialogoConfirmacionEliminarItem(holder.getAdapterPosition());
            }
        });

        // Animación del CardView
        Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.fade_transition);
        holder.cv.setAnimation(animation);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Toast.makeText(mContext, "CardView clickeado en la posición: " + holder.getAdapterPosition(), Toast.LENGTH_SHORT).show();
                Bundle bundle = new Bundle();

                bundle.putString("key_empresa", objeto.getEmpresa());
                bundle.putString("key_nromovimiento", objeto.getNumeroDeMovimiento());

            }
        });
    }

    /**
     * Each watcher captures the object passed in, and it is stored on the holder so the next bind
     * can detach it. Only afterTextChanged does work, copying the whole text each time: typing
     * "12" calls setUnidades("1") and then setUnidades("12").
     */
    private void agregarTextWatchers(ViewHolder holder, cambioEstadoMovimiento objeto) {
        // Añadir TextWatcher al EditText unidades
        holder.txtunidades.addTextChangedListener(holder.watcherUnidades = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                objeto.setUnidades(s.toString());
            }
        });

        // Añadir TextWatcher al EditText  txtcodigoDeCelda
        holder.txtcodigoDeCelda.addTextChangedListener(holder.watcherCelda = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                objeto.setCodigoDeCelda(s.toString());
            }
        });
    }

    @Override
    public int getItemCount() {
        return listaObjeto.size();
    }

    /**
     * Removes the item from the shared list and animates only that row. The position must be
     * within 0..size-1. For example, with three items and position 1, the former third item moves
     * to index 1 and the count drops to 2.
     */
    public void removeItem(int position) {
        listaObjeto.remove(position);
        notifyItemRemoved(position);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        // Declarar elementos de la interfaz de usuario
        TextView txtlinea, txtcodigoDeArticulo, txtcodigoDeLote, txtcodigoDeClasificacion, txtdescripcion, txtnumeroDeMovimiento, txtestado, txtunidadesBig;
        TextView  txtempresa, txttipoDeMovimiento, txttipoDeLinea,txtfecha;
        EditText  txtcodigoDeCelda, txtunidades;
        /**
         * The watchers currently attached to this holder, kept so the next bind can detach them.
         * They are null before the first bind, when there is nothing to detach.
         */
        TextWatcher watcherUnidades, watcherCelda;
        Button btnEliminarItem,btnDuplicarItem;
        ImageButton btnbuscarCodigoCelda;
        CardView cv;

        // Constructor del ViewHolder
        public ViewHolder(View itemView) {
            super(itemView);
            // Inicializar los elementos de la interfaz de usuario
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
            // Inicializar los botones
            btnEliminarItem = itemView.findViewById(R.id.pcvm_wms_btndel);
            btnDuplicarItem = itemView.findViewById(R.id.pcvm_wms_btnduplicar);
            btnbuscarCodigoCelda = itemView.findViewById(R.id.btnbuscarCodigoCelda);

            cv = itemView.findViewById(R.id.cv);
            // The card colour is set once when the holder is created; only the row background
            // changes per bind.
            cv.setCardBackgroundColor(Color.parseColor("#c2eded"));
        }


    }

    // Una interfaz para handlear los clics
    public interface OnEventosClickListener {
        /**
         * The host implements these callbacks. This adapter calls onAbrirFormCeldasClick from the
         * search button and onDuplicateItemClick from the duplicate button, each time with the
         * holder's position at the moment of the click.
         */
        void onAbrirFormCeldasClick(int position,fragment_wms_cambioestado_crud.comunicacionCelda comCelda);
        void onAddItemClick();
        void onDuplicateItemClick(int position);
    }

    /**
     * Stays null until setOnEventosClickListener is called, and the search and duplicate buttons
     * call it without a check.
     */
    private OnEventosClickListener mListener;

    public void setOnEventosClickListener(OnEventosClickListener listener) {
        mListener = listener;
    }

    /**
     * Only the positive button removes the item at the given position; cancelling just closes the
     * dialog and leaves the list as it was.
     */
    private void mostrarDialogoConfirmacionEliminarItem(int position) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle("Confirmar eliminación");
        builder.setMessage("¿Estás seguro de que deseas eliminar este elemento?");

        builder.setPositiveButton("Sí", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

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

        AlertDialog alerta = builder.create();
        alerta.show();
    }

    public cambioEstadoMovimiento getItem(int index) {
        // Bounds-checked lookup: with three items, indexes 0 to 2 return an object, while -1, 3 or
        // a null list return null instead of throwing.
        if (listaObjeto != null && index >= 0 && index < listaObjeto.size()) {
            return listaObjeto.get(index);
        } else {
            return null;
        }
    }




}
