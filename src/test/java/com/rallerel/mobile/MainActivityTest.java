/*
 * Walks the options menu of a fresh MainActivity. The menu is built into a PopupMenu's Menu, then
 * each item in opciones is selected in turn. For each one the test waits for the fragment class at
 * the same index of pantallas, checks it has a view and compares the activity title with titulos.
 * The three arrays are parallel, so an added item needs an entry in all three at the same index.
 */
package com.rallerel.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.Menu;
import android.widget.PopupMenu;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void abreCadaPantallaDelMenu() throws Exception {
        Apoyo.servidor();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Waits for the starting fragment_wms first, so the first selection is not checked while
        // that screen is still loading.
        Apoyo.esperar(() -> Apoyo.pantalla(main) instanceof fragment_wms);
        int[] opciones = {R.id.menu_letras, R.id.menu_seguimiento_lista, R.id.menu_guias, R.id.menu_notificaciones, R.id.menu_wms};
        Class<?>[] pantallas = {fragment_letras_seguimiento.class, fragment_letras_seguimiento_lista.class,
                fragment_registro_guias_copia.class, fragment_notificacion.class, fragment_wms.class};
        // The chosen item's title, unless the screen sets its own; items from the app's own menu.
        String[] titulos = {"Seguimiento Letras v2", "Reubicacion-Movimientos", "Guías", "Notificaciones", "WMS"};
        Menu menu = new PopupMenu(main, main.findViewById(R.id.escenario)).getMenu();
        main.onCreateOptionsMenu(menu);
        for (int i = 0; i < opciones.length; i++) {
            assertTrue(main.onOptionsItemSelected(menu.findItem(opciones[i])));
            // Copied to a local because the lambda can only capture effectively final variables,
            // and i changes on each pass.
            Class<?> esperada = pantallas[i];
            Apoyo.esperar(() -> esperada.isInstance(Apoyo.pantalla(main)));
            assertNotNull(Apoyo.pantalla(main).getView());
            assertEquals(titulos[i], main.getTitle().toString());
        }
    }
}
