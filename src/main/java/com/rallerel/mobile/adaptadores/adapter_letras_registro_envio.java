/*
 * Displays a removable list of issued letters, each card showing the letter number, the sign with
 * the amount formatted to two decimals, and the installment number. The adapter keeps the caller's
 * list by reference and removes entries from it directly when a card's remove button is tapped, so
 * the caller sees the shortened list too. After each removal the RecyclerView is told which rows
 * changed, so the cards that follow are rebound with their new positions.
 */
package com.rallerel.mobile.adaptadores;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.rallerel.mobile.R;
import com.rallerel.mobile.model.letraEmitida;

import java.text.DecimalFormat;
import java.util.List;

public class adapter_letras_registro_envio extends RecyclerView.Adapter<adapter_letras_registro_envio.ViewHolder> {
    private List<letraEmitida> listaObjeto;
    private Context context;

    public adapter_letras_registro_envio(List<letraEmitida> listaObjeto, Context context) {
        this.listaObjeto = listaObjeto;
        this.context = context;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.plantilla_cardview_letras_registro_envio_item, parent, false);
        return new adapter_letras_registro_envio.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull adapter_letras_registro_envio.ViewHolder holder, int position) {
        letraEmitida letraEmitida = listaObjeto.get(position);
        // The pattern groups thousands and keeps two decimals, so an amount of 1234.5 is shown as
        // 1,234.50, with separators taken from the default locale. The amount is parsed from its
        // string form, so a non-numeric value makes parseDouble throw NumberFormatException.
        DecimalFormat formatter = new DecimalFormat("#,##0.00");
        String nuevoImporte = formatter.format(Double.parseDouble(letraEmitida.getImporte().toString()));

        // Configurar las TextViews
        holder.txtNombre.setText(letraEmitida.getNroLetra());
        holder.txtApellido.setText(letraEmitida.getSigno().toString() + " " + nuevoImporte);
        holder.txtEdad.setText("Nro Cuota: " + letraEmitida.getNroCuota().toString());
        // Configurar OnClickListener para btnRemove
        holder.btnRemove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read when the click happens, not captured at bind time, because
                // earlier removals shift rows without rebinding this holder. NO_POSITION means the
                // row is already leaving the adapter.
                int position = holder.getAdapterPosition();
                if (position != RecyclerView.NO_POSITION) {
                    removeItem(position);
                }
            }
        });
        // Mensajes de log para depurar
        android.util.Log.d("MiApp", "Datos asignados a posición " + position +
                " Id_Letra = " + letraEmitida.getIdletra() + ": Nro Letra=" + letraEmitida.getNroLetra() +
                ", Importe = " + letraEmitida.getImporte().toString() + ", Nro Cuota = " + letraEmitida.getNroCuota());
    }
    /**
     * Out-of-range positions are ignored. After a removal, the range change makes the rows that
     * follow rebind, so their click handlers and log output use their current positions.
     */
    private void removeItem(int position) {
        if (position >= 0 && position < listaObjeto.size()) {
            listaObjeto.remove(position);
            notifyItemRemoved(position);
            notifyItemRangeChanged(position, listaObjeto.size());
        }
    }

    @Override
    public int getItemCount() {
        return listaObjeto.size();
    }
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView txtNombre, txtApellido, txtEdad;
        ImageButton btnRemove;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            txtNombre = itemView.findViewById(R.id.txtNombre);
            txtApellido = itemView.findViewById(R.id.txtApellido);
            txtEdad = itemView.findViewById(R.id.txtEdad);
            btnRemove =itemView.findViewById(R.id.btnRemove);
        }
    }
}
