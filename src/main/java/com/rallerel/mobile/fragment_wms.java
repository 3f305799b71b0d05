package com.rallerel.mobile;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

/**
 * Menu screen whose two buttons swap the content of R.id.escenario for the relocation list or the
 * status-change list.
 */
public class fragment_wms extends Fragment {

    public static final int REQUEST_CODE_REUBICAR = 0;
    public static final int REQUEST_CODE_TRANSFERIR = 0; // Un valor para el requestCode

    Button btnreubicar,btntransferir;
    /**
     * The framework recreates fragments through this no-argument constructor.
     */
    public fragment_wms() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view= inflater.inflate(R.layout.fragment_wms, container, false);

        btnreubicar=view.findViewById(R.id.btnreubicar);
        btntransferir=view.findViewById(R.id.btntransferir);

        btnreubicar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Cargar el Fragment que se abrirá al hacer clic en el botón
                fragment_wms_reubicacion_lista nuevoFragment = new fragment_wms_reubicacion_lista();

                // Acceder al FragmentManager
                FragmentManager fragmentManager = getFragmentManager();
                // Replacing swaps this menu out of R.id.escenario. Adding to the back stack lets
                // Back bring the menu back.
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

                // Reemplazar el Fragment actual con el nuevo Fragment
                fragmentTransaction.replace(R.id.escenario, nuevoFragment);
                // Opcional: agregar el nuevo Fragment al back stack para poder volver atrás
                fragmentTransaction.addToBackStack(null);

                // Cometer la transacción
                fragmentTransaction.commit();

            }
        });

        btntransferir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Cargar el Fragment que se abrirá al hacer clic en el botón
                fragment_wms_cambioestado_lista nuevoFragment = new fragment_wms_cambioestado_lista();

                // Acceder al FragmentManager
                FragmentManager fragmentManager = getFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

                // Reemplazar el Fragment actual con el nuevo Fragment
                fragmentTransaction.replace(R.id.escenario, nuevoFragment);
                // Without the back stack entry, Back would leave the screen instead of returning
                // to the menu.
                fragmentTransaction.addToBackStack(null);

                // Cometer la transacción
                fragmentTransaction.commit();

            }
        });

        return view;

    }
}
