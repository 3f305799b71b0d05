/*
 * Hosts the app's screens as fragments in the escenario container and switches between them from
 * the options menu. fragment_wms is the start screen, and each menu choice replaces whatever is
 * shown and takes the item's title as the screen title.
 */
package com.rallerel.mobile;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // After a rotation the FragmentManager restores the fragment that was showing, so the
        // start screen is added only on a first creation; otherwise it would replace the restored
        // one.
        if (savedInstanceState == null) {
            mostrar(new fragment_wms());
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_principal, menu);
        return true;
    }

    // Pantallas que ninguna otra abre.
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.menu_wms) {
            mostrar(new fragment_wms());
        } else if (id == R.id.menu_letras) {
            mostrar(new fragment_letras_seguimiento());
        } else if (id == R.id.menu_seguimiento_lista) {
            mostrar(new fragment_letras_seguimiento_lista());
        } else if (id == R.id.menu_guias) {
            mostrar(new fragment_registro_guias_copia());
        } else if (id == R.id.menu_notificaciones) {
            mostrar(new fragment_notificacion());
        } else {
            return super.onOptionsItemSelected(item);
        }
        setTitle(item.getTitle());
        return true;
    }

    private void mostrar(Fragment fragment) {
        // commit() is asynchronous; the new fragment appears when the main looper next runs.
        getSupportFragmentManager().beginTransaction().replace(R.id.escenario, fragment).commit();
    }
}
