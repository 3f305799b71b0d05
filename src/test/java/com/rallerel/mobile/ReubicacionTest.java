/*
 * Drives the WMS relocation screens of a logged-in MainActivity by clicks and typed text. Results
 * are read back from RecyclerView rows through columna and from dialog messages through guardar.
 * The helpers build on one another: abrirLista opens the relocation list, formulario goes on from
 * it to the form for the first article, and esperarLista is the wait each step uses, since every
 * screen fills in after the server answers. Some tests change ServidorApi.datos directly, adding a
 * movement or removing a table, to steer the server's answers, and stock reads that same data to
 * check what a save moved.
 */
package com.rallerel.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import api.ServidorApi;

/** WMS "reubicación": list, detail, new relocation (article, form, pickers) and saving, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ReubicacionTest {

    /**
     * Replaced by Apoyo.girar after a rotation. Every helper reaches the screen through
     * pantalla(), which reads this field at call time, so the helpers follow the new activity.
     */
    MainActivity main;

    @Before
    public void setUp() throws Exception {
        Apoyo.servidor();
        main = Apoyo.sesion();
    }

    @Test
    public void listaFiltraActualizaYBusca() throws Exception {
        RecyclerView rv = abrirLista(1);
        assertEquals(Arrays.asList("5000001"), columna(rv, R.id.pcv_wms_txtnromovimiento));
        assertEquals(Arrays.asList("Procesado"), columna(rv, R.id.pcv_wms_txtestado));
        // Written straight into the server data with no lines; the list shows it only after
        // btnActualizar fetches again.
        ServidorApi.datos.getJSONObject("wms").getJSONArray("movimientos").put(new JSONObject().put("NumeroDeMovimiento", "5000007")
                .put("TipoDeMovimiento", 50).put("Estado", 10).put("Fecha", "20/12/2026").put("ControlUsuario1", "mrojas").put("lineas", new JSONArray()));
        clic(R.id.btnActualizar);
        Apoyo.esperar(() -> lista().getItemCount() == 2);
        clic(R.id.rdg_pendientes);
        // The empty pendientes filter is signalled by this toast, so the test waits for it before
        // checking the count.
        Apoyo.esperar(() -> "No hay datos disponibles.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, lista().getItemCount());
        clic(R.id.rdg_todos);
        Apoyo.esperar(() -> lista().getItemCount() == 2);
        assertEquals(Arrays.asList("5000007", "5000001"), columna(rv, R.id.pcv_wms_txtnromovimiento));
        ((SearchView) pantalla().getView().findViewById(R.id.searchBuscarPendiente)).setQuery("07", false);
        Apoyo.esperar(() -> lista().getItemCount() == 1);
        assertEquals(Arrays.asList("5000007"), columna(rv, R.id.pcv_wms_txtnromovimiento));
    }

    @Test
    public void detalleMuestraLineasYVuelveALaLista() {
        RecyclerView rv = abrirLista(1);
        clic(R.id.rdg_todos);
        // Also waits until no dialog is showing, so the abiertos() check after Procesar counts
        // only what that button leaves open.
        Apoyo.esperar(() -> lista().getItemCount() == 1 && abiertos() == 0);
        Apoyo.fila(rv, 0).performClick();
        RecyclerView det = esperarLista(fragment_wms_reubicacion_movimiento.class, R.id.rcvwovMovimientos, 2);
        assertEquals(Arrays.asList("L2420", "L2420"), columna(det, R.id.txtcodigoDeLote));
        assertEquals(Arrays.asList("A-01-02", "B-02-01"), columna(det, R.id.txtcodigoDeCelda));
        // The two lines of 5000001 take 10 units out of A-01-02 and put them into B-02-01, so they
        // sum to zero.
        assertEquals(Arrays.asList("-10", "10"), columna(det, R.id.txtunidades));
        clic(R.id.btnProcesar);
        esperarLista(fragment_wms_reubicacion_lista.class, R.id.rcvwReubicaciones, 1);
        assertTrue(((RadioButton) pantalla().getView().findViewById(R.id.rdg_todos)).isChecked());
        assertEquals(0, abiertos());
    }

    @Test
    public void nuevaReubicacionEligeElArticulo() {
        abrirLista(1);
        assertTrue(shadowOf(main).clickMenuItem(R.id.menu_wms_action_add));
        RecyclerView art = esperarLista(fragment_wms_reubicacion_ubicaciones.class, R.id.rcvwArticulos, 3);
        assertEquals(Arrays.asList("10251005030443", "10251005030450", "10251005030467"), columna(art, R.id.pcv_wms_txtcodigoDeArticulo));
        assertEquals(Arrays.asList("180", "80", "50"), columna(art, R.id.pcv_wms_txtstock));
        ((SearchView) pantalla().getView().findViewById(R.id.searchBuscarArticulos)).setQuery("ibu", false);
        Apoyo.esperar(() -> art.getAdapter().getItemCount() == 1);
        // The refresh brings back all three articles even though the "ibu" query is still in the
        // search box.
        clic(R.id.btnActualizarArticulos);
        Apoyo.esperar(() -> art.getAdapter().getItemCount() == 3);
        Apoyo.fila(art, 1).performClick();
        RecyclerView crud = esperarLista(fragment_wms_reubicacion_crud.class, R.id.rcvCrud, 2);
        assertEquals(Arrays.asList("10251005030450", "10251005030450"), columna(crud, R.id.txtcodigoDeArticulo));
        // Picking the second article, with stock 80, opens a form of two lines. The first holds
        // the stock negated and written as a double, "-80.0"; the second holds it as an integer,
        // "80".
        assertEquals(Arrays.asList("-80.0", "80"), columna(crud, R.id.txtunidades));
    }

    @Test
    public void formularioLotesCeldasYLineas() {
        RecyclerView crud = formulario();
        assertEquals("NroDocumentoSugerido: 5000002", main.getTitle().toString());
        assertEquals(Arrays.asList("-180.0", "180"), columna(crud, R.id.txtunidades));
        assertEquals(Arrays.asList("", ""), columna(crud, R.id.txtcodigoDeLote));

        Apoyo.fila(crud, 0).findViewById(R.id.btnbuscarCodigoLote).performClick();
        RecyclerView lotes = esperarLista(fragment_wms_reubicacion_lotes.class, R.id.rcvwLote, 2);
        assertEquals(Arrays.asList("L2401", "L2402"), columna(lotes, R.id.txtcodigoDeLote));
        assertEquals(Arrays.asList("120", "60"), columna(lotes, R.id.txtstock));
        ((SearchView) pantalla().getView().findViewById(R.id.searchBuscarLote)).setQuery("2402", false);
        Apoyo.esperar(() -> lotes.getAdapter().getItemCount() == 1);
        // Selecting the only row left after the "2402" query, L2402, returns to the form.
        Apoyo.fila(lotes, 0).findViewById(R.id.btnSeleccionarLote).performClick();

        // Looked up again after the picker, because esperarLista takes the RecyclerView from
        // whichever fragment is showing now.
        crud = esperarLista(fragment_wms_reubicacion_crud.class, R.id.rcvCrud, 2);
        Apoyo.fila(crud, 1).findViewById(R.id.btnbuscarCodigoCelda).performClick();
        RecyclerView celdas = esperarLista(fragment_wms_reubicacion_celdas.class, R.id.rcvwCeldas, 4);
        ((SearchView) pantalla().getView().findViewById(R.id.searchBuscarCeldas)).setQuery("C-03", false);
        Apoyo.esperar(() -> celdas.getAdapter().getItemCount() == 1);
        Apoyo.fila(celdas, 0).findViewById(R.id.btnSeleccionarCelda).performClick();

        RecyclerView form = esperarLista(fragment_wms_reubicacion_crud.class, R.id.rcvCrud, 2);
        // Each picker writes only into the row whose button opened it: the lot into row 0 and the
        // cell into row 1.
        assertEquals(Arrays.asList("L2402", ""), columna(form, R.id.txtcodigoDeLote));
        assertEquals(Arrays.asList("", "C-03-01"), columna(form, R.id.txtcodigoDeCelda));
        escribir(form, 1, R.id.txtunidades, "60");
        // Duplicating row 1 copies its typed 60 and its cell into a new third line, numbered 3.
        Apoyo.fila(form, 1).findViewById(R.id.pcvm_wms_btnduplicar).performClick();
        Apoyo.esperar(() -> form.getAdapter().getItemCount() == 3);
        assertEquals(Arrays.asList("1", "2", "3"), columna(form, R.id.txtlinea));
        assertEquals(Arrays.asList("", "C-03-01", "C-03-01"), columna(form, R.id.txtcodigoDeCelda));
        assertEquals(Arrays.asList("-180.0", "60", "60"), columna(form, R.id.txtunidades));
        // Deleting row 0 asks for confirmation, which the dialog's positive button gives.
        Apoyo.fila(form, 0).findViewById(R.id.pcvm_wms_btndel).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Apoyo.esperar(() -> form.getAdapter().getItemCount() == 2);
        // The remaining lines keep their numbers 2 and 3, because deleting does not renumber them.
        assertEquals(Arrays.asList("2", "3"), columna(form, R.id.txtlinea));
    }

    @Test
    public void filaRecicladaNoEscribeEnOtraLinea() {
        RecyclerView crud = formulario();
        // Duplicating row 1 four times grows the form from 2 to 6 lines, waiting for each new
        // count before the next click.
        for (int i = 3; i <= 6; i++) {
            // n copies i because the lambda can only capture effectively final variables.
            int n = i;
            Apoyo.fila(crud, 1).findViewById(R.id.pcvm_wms_btnduplicar).performClick();
            Apoyo.esperar(() -> crud.getAdapter().getItemCount() == n);
        }
        for (int i = 0; i < 6; i++) {
            // Row i gets values built from i, so row 2 gets L2402, A-02 and "2", and any value
            // written into the wrong row shows up in the checks below.
            linea(crud, i, "L240" + i, "A-0" + i, String.valueOf(i));
        }
        // If a reused row view wrote into the line it showed before, some value would land in
        // another line after Apoyo.desplazar, and these three lists would not follow the row
        // order.
        Apoyo.desplazar(crud);
        assertEquals(Arrays.asList("0", "1", "2", "3", "4", "5"), columna(crud, R.id.txtunidades));
        assertEquals(Arrays.asList("L2400", "L2401", "L2402", "L2403", "L2404", "L2405"), columna(crud, R.id.txtcodigoDeLote));
        assertEquals(Arrays.asList("A-00", "A-01", "A-02", "A-03", "A-04", "A-05"), columna(crud, R.id.txtcodigoDeCelda));
    }

    @Test
    public void lotesYCeldasSiguenAbiertosAlGirar() {
        RecyclerView crud = formulario();
        Apoyo.fila(crud, 0).findViewById(R.id.btnbuscarCodigoLote).performClick();
        esperarLista(fragment_wms_reubicacion_lotes.class, R.id.rcvwLote, 2);
        // The activity is replaced, so main must be updated: pantalla() and the clicks below go
        // through it.
        main = Apoyo.girar();
        // The lot picker is still showing after the rotation, and its selection still returns to
        // the form.
        Apoyo.fila(esperarLista(fragment_wms_reubicacion_lotes.class, R.id.rcvwLote, 2), 0).findViewById(R.id.btnSeleccionarLote).performClick();
        Apoyo.fila(esperarLista(fragment_wms_reubicacion_crud.class, R.id.rcvCrud, 2), 1).findViewById(R.id.btnbuscarCodigoCelda).performClick();
        esperarLista(fragment_wms_reubicacion_celdas.class, R.id.rcvwCeldas, 4);
        main = Apoyo.girar();
        Apoyo.fila(esperarLista(fragment_wms_reubicacion_celdas.class, R.id.rcvwCeldas, 4), 0).findViewById(R.id.btnSeleccionarCelda).performClick();
        esperarLista(fragment_wms_reubicacion_crud.class, R.id.rcvCrud, 2);
    }

    @Test
    public void guardarRegistraYMueveElStock() throws Exception {
        RecyclerView crud = formulario();
        // Moves 50 units of L2401 from A-01-02 to C-03-01; the two lines sum to zero, as a save
        // needs.
        linea(crud, 0, "L2401", "A-01-02", "-50");
        linea(crud, 1, "L2401", "C-03-01", "50");
        assertEquals("Movimiento 5000002 registrado correctamente.", guardar());
        // A-01-02 held 120 of L2401, so the save leaves 120 - 50 = 70 there and puts 50 into
        // C-03-01.
        assertEquals(70, stock("L2401", "A-01-02"), 0);
        assertEquals(50, stock("L2401", "C-03-01"), 0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Apoyo.esperar(() -> pantalla() instanceof fragment_wms_reubicacion_ubicaciones);
        assertTrue(shadowOf(main).clickMenuItem(R.id.menu_wms));
        // The list now has two rows, with the new movement 5000002 first.
        RecyclerView rv = abrirLista(2);
        assertEquals(Arrays.asList("5000002", "5000001"), columna(rv, R.id.pcv_wms_txtnromovimiento));
        assertEquals(Arrays.asList("Procesado", "Procesado"), columna(rv, R.id.pcv_wms_txtestado));
    }

    @Test
    public void guardarRechazaLoQueNoCumple() throws Exception {
        RecyclerView crud = formulario();
        // Each check below is passed by fixing the field that failed before, so the next one is
        // reached, in this order: number, sum, duplicate number, lot, then stock.
        numero().setText("");
        assertEquals("Ingrese numero de Documento valido.", guardar());
        numero().setText("5000002");
        linea(crud, 0, "L2402", "A-01-02", "-100");
        linea(crud, 1, "L2402", "C-03-01", "90");
        // -100 + 90 = -10, so the sum check fails.
        assertEquals("La suma de las cantidades debe ser cero.", guardar());
        escribir(crud, 1, R.id.txtunidades, "100");
        numero().setText("5000001");
        // With 100 the sum is zero; 5000001 is already a movement, so the duplicate check answers
        // next.
        assertEquals("El número de documento ya existe.", guardar());
        numero().setText("5000002");
        escribir(crud, 0, R.id.txtcodigoDeLote, "L9999");
        assertEquals("El código de Lote no existe. L9999", guardar());
        escribir(crud, 0, R.id.txtcodigoDeLote, "L2402");
        // L2402 has 60 units in A-01-02, fewer than the 100 asked for.
        assertEquals("No hay stock suficiente del lote L2402 en la celda A-01-02.", guardar());
        // The refused save moved no stock; C-03-01 has no L2402 row, which stock reads as 0.
        assertEquals(60, stock("L2402", "A-01-02"), 0);
        assertEquals(0, stock("L2402", "C-03-01"), 0);
        escribir(crud, 1, R.id.txtunidades, "");
        // A blank quantity in row 1 also fails the sum check.
        assertEquals("La suma de las cantidades debe ser cero.", guardar());
    }

    @Test
    public void guardarNoSigueSiNoSePudoValidar() throws Exception {
        RecyclerView crud = formulario();
        linea(crud, 0, "L2401", "A-01-02", "-50");
        linea(crud, 1, "L2401", "C-03-01", "50");
        // Sin su tabla, el stand-in responde con error a la validación de celdas, luego a la de lotes
        JSONObject wms = ServidorApi.datos.getJSONObject("wms");
        Object celdas = wms.remove("celdas");
        assertTrue(guardar().startsWith("No se pudo validar la celda."));
        // JSONObject.remove returns the removed table. It is put back before the next step so that
        // each save meets only one missing table.
        wms.put("celdas", celdas);
        Object lotes = wms.remove("lotes");
        assertTrue(guardar().startsWith("No se pudo validar el Lote."));
        wms.put("lotes", lotes);
        // Neither failed save moved stock: A-01-02 still holds the 120 units of L2401.
        assertEquals(120, stock("L2401", "A-01-02"), 0);
    }

    @Test
    public void seguimientoListaAbreMovimientoYNuevaReubicacion() {
        // The seguimiento list also shows WMS movements, here 5000001, and opens the same movement
        // detail.
        assertTrue(shadowOf(main).clickMenuItem(R.id.menu_seguimiento_lista));
        RecyclerView rv = esperarLista(fragment_letras_seguimiento_lista.class, R.id.rcvwLetras, 1);
        assertEquals(Arrays.asList("5000001"), columna(rv, R.id.pcv_wms_txtnromovimiento));
        Apoyo.fila(rv, 0).performClick();
        RecyclerView det = esperarLista(fragment_wms_reubicacion_movimiento.class, R.id.rcvwovMovimientos, 2);
        assertEquals(Arrays.asList("A-01-02", "B-02-01"), columna(det, R.id.txtcodigoDeCelda));
        // Procesar goes back to the seguimiento list it came from, not to the WMS list, and the
        // add item there opens the article picker.
        clic(R.id.btnProcesar);
        esperarLista(fragment_letras_seguimiento_lista.class, R.id.rcvwLetras, 1);
        assertTrue(shadowOf(main).clickMenuItem(R.id.menu_wms_action_add));
        esperarLista(fragment_wms_reubicacion_ubicaciones.class, R.id.rcvwArticulos, 3);
    }

    /** Menú WMS → Reubicación, hasta que la lista muestre n filas. */
    private RecyclerView abrirLista(int n) {
        // clic looks ids up in the current fragment's view, so this waits until fragment_wms has
        // one.
        Apoyo.esperar(() -> pantalla() instanceof fragment_wms && pantalla().getView() != null);
        clic(R.id.btnreubicar);
        return esperarLista(fragment_wms_reubicacion_lista.class, R.id.rcvwReubicaciones, n);
    }

    /** Lista → agregar → primer artículo (10251005030443, stock 180) → formulario con su número sugerido. */
    private RecyclerView formulario() {
        abrirLista(1);
        assertTrue(shadowOf(main).clickMenuItem(R.id.menu_wms_action_add));
        Apoyo.fila(esperarLista(fragment_wms_reubicacion_ubicaciones.class, R.id.rcvwArticulos, 3), 0).performClick();
        RecyclerView crud = esperarLista(fragment_wms_reubicacion_crud.class, R.id.rcvCrud, 2);
        // The number arrives after the form shows. Waiting for it means tests that read the title
        // or retype the number start from the loaded value.
        Apoyo.esperar(() -> numero().getText().toString().equals("5000002"));
        return crud;
    }

    /**
     * Waits until the showing fragment is of that class and has a view, and its list has an
     * adapter holding exactly filas rows; a list with more rows also keeps it waiting.
     */
    private RecyclerView esperarLista(Class<?> clase, int id, int filas) {
        Apoyo.esperar(() -> clase.isInstance(pantalla()) && pantalla().getView() != null
                && ((RecyclerView) pantalla().getView().findViewById(id)).getAdapter() != null
                && ((RecyclerView) pantalla().getView().findViewById(id)).getAdapter().getItemCount() == filas);
        return pantalla().getView().findViewById(id);
    }

    private RecyclerView.Adapter<?> lista() {
        return ((RecyclerView) pantalla().getView().findViewById(R.id.rcvwReubicaciones)).getAdapter();
    }

    private EditText numero() {
        return pantalla().getView().findViewById(R.id.crud_txtnumeroDeMovimiento);
    }

    /**
     * Looks the id up only in the showing fragment's view; an id not found there gives null, and
     * performClick then throws NullPointerException.
     */
    private void clic(int id) {
        pantalla().getView().findViewById(id).performClick();
    }

    private void linea(RecyclerView crud, int i, String lote, String celda, String unidades) {
        escribir(crud, i, R.id.txtcodigoDeLote, lote);
        escribir(crud, i, R.id.txtcodigoDeCelda, celda);
        escribir(crud, i, R.id.txtunidades, unidades);
    }

    private static void escribir(RecyclerView rv, int i, int id, String texto) {
        ((EditText) Apoyo.fila(rv, i).findViewById(id)).setText(texto);
    }

    /** Guardar, y el mensaje del diálogo que aparece (errores, resultado). */
    private String guardar() {
        // Every dialog shown so far is dismissed first, so an earlier save's message cannot meet
        // the wait below before this save answers.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            d.dismiss();
        }
        clic(R.id.btnGuardarMovimiento);
        Apoyo.esperar(() -> Apoyo.mensaje() != null);
        // Trimmed so the equals checks in the tests do not depend on surrounding whitespace.
        return Apoyo.mensaje().trim();
    }

    private Fragment pantalla() {
        return Apoyo.pantalla(main);
    }

    /**
     * Counts the dialogs shown so far that are still showing; dismissed ones stay in the list but
     * add 0.
     */
    private static int abiertos() {
        int n = 0;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            n += d.isShowing() ? 1 : 0;
        }
        return n;
    }

    /**
     * Reads the text of view id in each row, in adapter order from 0 up to the item count.
     */
    private static List<String> columna(RecyclerView rv, int id) {
        List<String> textos = new ArrayList<>();
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            textos.add(((TextView) Apoyo.fila(rv, i).findViewById(id)).getText().toString());
        }
        return textos;
    }

    /** Stock DISPONIBLE del artículo 10251005030443 en (lote, celda) según el stand-in. */
    private static double stock(String lote, String celda) throws Exception {
        JSONArray filas = ServidorApi.datos.getJSONObject("wms").getJSONArray("stock");
        for (int i = 0; i < filas.length(); i++) {
            JSONObject s = filas.getJSONObject(i);
            if (s.getString("CodigoDeArticulo").equals("10251005030443") && s.getString("CodigoDeLote").equals(lote)
                    && s.getString("CodigoDeCelda").equals(celda) && s.getString("CodigoDeClasificacion").equals("DISPONIBLE")) {
                return s.getDouble("Stock");
            }
        }
        // A pair with no matching row reads as zero stock, as for a cell that never held the lot.
        return 0;
    }
}
