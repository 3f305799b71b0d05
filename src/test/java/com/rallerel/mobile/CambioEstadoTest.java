/*
 * Drives the WMS state-change screens end to end against the local test server. Each test resets
 * the server data, signs in and opens the pending list, then taps, waits for the main looper and
 * counts list rows through shared helpers. The tests rely on the seed data: movement 1000001 is
 * processed, 1000002 is pending and 1000003 is the next suggested number. Before processing, lot
 * L2401 holds 40 CUARENTENA units in A-01-01 and 120 DISPONIBLE in A-01-02. Stock changes are read
 * straight from the server's data with stock().
 */
package com.rallerel.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.view.View;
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

import api.ServidorApi;

/** WMS "cambio de estado": sign in, menu WMS, Cambio de estado, and on through its screens. */
@RunWith(RobolectricTestRunner.class)
public class CambioEstadoTest {

    /**
     * Reassigned after a rotation, since girar() returns the new activity.
     */
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        // Data is reset before each test, so saves and stock moves in one test do not leak into
        // the next.
        Apoyo.servidor();
        main = Apoyo.sesion();
        assertTrue(shadowOf(main).clickMenuItem(R.id.menu_wms));
        abierta(fragment_wms.class);
        clic(R.id.btntransferir);
        abierta(fragment_wms_cambioestado_lista.class);
        // The list opens on its default filter with one row, the pending 1000002.
        filas(R.id.rcvwCambiosPendientes, 1);
    }

    @Test
    public void listaFiltraPorEstadoYNumero() {
        assertEquals("1000002", Apoyo.texto(fila(R.id.rcvwCambiosPendientes, 0), R.id.pcv_wms_txtnromovimiento));
        assertEquals("Pendiente", Apoyo.texto(fila(R.id.rcvwCambiosPendientes, 0), R.id.pcv_wms_txtestado));
        clic(R.id.rdg_procesados);
        Apoyo.esperar(() -> Apoyo.texto(fila(R.id.rcvwCambiosPendientes, 0), R.id.pcv_wms_txtnromovimiento).equals("1000001"));
        assertEquals("Procesado", Apoyo.texto(fila(R.id.rcvwCambiosPendientes, 0), R.id.pcv_wms_txtestado));
        clic(R.id.rdg_todos);
        filas(R.id.rcvwCambiosPendientes, 2);
        ((SearchView) vista(R.id.searchBuscarPendiente)).setQuery("0001", false);
        filas(R.id.rcvwCambiosPendientes, 1);
        assertEquals("1000001", Apoyo.texto(fila(R.id.rcvwCambiosPendientes, 0), R.id.pcv_wms_txtnromovimiento));
        // Refreshing brings back both rows, so the reload does not apply the query still typed in
        // the search box.
        clic(R.id.btnActualizar);
        filas(R.id.rcvwCambiosPendientes, 2);
    }

    @Test
    public void procesarYDesprocesarMuevenElStock() throws Exception {
        clic(R.id.rdg_todos);
        filas(R.id.rcvwCambiosPendientes, 2);
        fila(R.id.rcvwCambiosPendientes, 0).performClick();
        abierta(fragment_wms_cambioestado_movimiento.class);
        filas(R.id.rcvwovMovimientos, 2);
        View linea = fila(R.id.rcvwovMovimientos, 0);
        // The first line takes 15 units out of CUARENTENA.
        assertEquals("-15", Apoyo.texto(linea, R.id.txtunidades));
        assertEquals("CUARENTENA", Apoyo.texto(linea, R.id.txtcodigoDeClasificacion));
        // ADD and DEL only change the line's action text here; stock is checked after processing.
        linea.findViewById(R.id.pcvm_wms_btnadd).performClick();
        assertEquals("Agregar clickeado", ShadowToast.getTextOfLatestToast());
        assertEquals("ADD", Apoyo.texto(linea, R.id.txtaccion));
        linea.findViewById(R.id.pcvm_wms_btndel).performClick();
        assertEquals("DEL", Apoyo.texto(linea, R.id.txtaccion));

        // The button's text follows the document state: PROCESAR while pending, DESPROCESAR once
        // processed.
        assertEquals("PROCESAR", ((TextView) vista(R.id.btnProcesar)).getText().toString());
        clic(R.id.btnProcesar);
        confirmar();
        abierta(fragment_wms_cambioestado_lista.class);
        assertEquals("Documento Procesado", Apoyo.mensaje());
        filas(R.id.rcvwCambiosPendientes, 2);
        Apoyo.esperar(() -> Apoyo.texto(fila(R.id.rcvwCambiosPendientes, 0), R.id.pcv_wms_txtestado).equals("Procesado"));
        // Processing applies the line units: 40 − 15 = 25 in A-01-01 CUARENTENA and 120 + 15 = 135
        // in A-01-02 DISPONIBLE; the delta of 0 demands exact values.
        assertEquals(25, stock("L2401", "A-01-01", "CUARENTENA"), 0);
        assertEquals(135, stock("L2401", "A-01-02", "DISPONIBLE"), 0);
        clic(R.id.rdg_pendientes);
        filas(R.id.rcvwCambiosPendientes, 0);
        // With no rows, the list shows this message in a dialog, which mensaje() reads.
        assertEquals("No hay datos disponibles", Apoyo.mensaje());
        clic(R.id.rdg_todos);
        filas(R.id.rcvwCambiosPendientes, 2);

        fila(R.id.rcvwCambiosPendientes, 0).performClick();
        abierta(fragment_wms_cambioestado_movimiento.class);
        assertEquals("DESPROCESAR", ((TextView) vista(R.id.btnProcesar)).getText().toString());
        clic(R.id.btnProcesar);
        confirmar();
        abierta(fragment_wms_cambioestado_lista.class);
        assertEquals("Documento Desprocesado", Apoyo.mensaje());
        filas(R.id.rcvwCambiosPendientes, 2);
        Apoyo.esperar(() -> Apoyo.texto(fila(R.id.rcvwCambiosPendientes, 0), R.id.pcv_wms_txtestado).equals("Pendiente"));
        // Undoing restores both stock rows to their seed values, 40 and 120.
        assertEquals(40, stock("L2401", "A-01-01", "CUARENTENA"), 0);
        assertEquals(120, stock("L2401", "A-01-02", "DISPONIBLE"), 0);
    }

    @Test
    public void nuevoCambioEligeUnaLineaDeStock() {
        nuevo();
        assertEquals("PAR-500", Apoyo.texto(fila(R.id.rcvwUbicaciones, 0), R.id.pcv_wms_txtcodigoAlternativo));
        // nuevo() lists CUARENTENA lines; switching to Disponible and refreshing shows the four
        // DISPONIBLE lines.
        clic(R.id.rdg_disponible);
        clic(R.id.btnActualizarUbicaciones);
        filas(R.id.rcvwUbicaciones, 4);
        ((SearchView) vista(R.id.searchBuscarUbicaciones)).setQuery("amoxi", false);
        // The search narrows the four lines to the one of lot L2420.
        filas(R.id.rcvwUbicaciones, 1);
        assertEquals("L2420", Apoyo.texto(fila(R.id.rcvwUbicaciones, 0), R.id.pcv_wms_txtcodigoDeLote));
        fila(R.id.rcvwUbicaciones, 0).performClick();
        abierta(fragment_wms_cambioestado_crud.class);
        filas(R.id.rcvCrud, 2);
        assertEquals("10251005030467", Apoyo.texto(fila(R.id.rcvCrud, 0), R.id.txtcodigoDeArticulo));
        // The form's first line is prefilled with the chosen stock negated and shown as a decimal:
        // 50 units become -50.0.
        assertEquals("-50.0", Apoyo.texto(fila(R.id.rcvCrud, 0), R.id.txtunidades));
    }

    @Test
    public void formularioEditaLineasYEligeCelda() {
        formulario();
        // The suggested number comes from the server, so it is waited for; it also becomes the
        // activity title.
        Apoyo.esperar(() -> Apoyo.texto(pantalla().getView(), R.id.crud_txtnumeroDeMovimiento).equals("1000003"));
        assertEquals("NroDocumentoSugerido: 1000003", main.getTitle().toString());
        assertEquals("CUARENTENA", Apoyo.texto(fila(R.id.rcvCrud, 0), R.id.txtcodigoDeClasificacion));
        assertEquals("DISPONIBLE", Apoyo.texto(fila(R.id.rcvCrud, 1), R.id.txtcodigoDeClasificacion));
        ((TextView) fila(R.id.rcvCrud, 0).findViewById(R.id.txtunidades)).setText("-10");
        ((TextView) fila(R.id.rcvCrud, 1).findViewById(R.id.txtunidades)).setText("10");

        fila(R.id.rcvCrud, 1).findViewById(R.id.btnbuscarCodigoCelda).performClick();
        abierta(fragment_wms_cambioestado_celdas.class);
        filas(R.id.rcvwCeldas, 4);
        ((SearchView) vista(R.id.searchBuscarCeldas)).setQuery("C-03", false);
        filas(R.id.rcvwCeldas, 1);
        fila(R.id.rcvwCeldas, 0).findViewById(R.id.btnSeleccionarCelda).performClick();
        abierta(fragment_wms_cambioestado_crud.class);
        filas(R.id.rcvCrud, 2);
        assertEquals("C-03-01", Apoyo.texto(fila(R.id.rcvCrud, 1), R.id.txtcodigoDeCelda));
        assertEquals("A-01-01", Apoyo.texto(fila(R.id.rcvCrud, 0), R.id.txtcodigoDeCelda));
        assertEquals("-10", Apoyo.texto(fila(R.id.rcvCrud, 0), R.id.txtunidades));

        // The duplicate is appended with the next line number, 3, and copies the source line's
        // cell.
        fila(R.id.rcvCrud, 1).findViewById(R.id.pcvm_wms_btnduplicar).performClick();
        filas(R.id.rcvCrud, 3);
        assertEquals("3", Apoyo.texto(fila(R.id.rcvCrud, 2), R.id.txtlinea));
        assertEquals("C-03-01", Apoyo.texto(fila(R.id.rcvCrud, 2), R.id.txtcodigoDeCelda));
        // Deleting asks for confirmation first, hence confirmar().
        fila(R.id.rcvCrud, 2).findViewById(R.id.pcvm_wms_btndel).performClick();
        confirmar();
        filas(R.id.rcvCrud, 2);
    }

    @Test
    public void celdasSigueAbiertaAlGirar() {
        formulario();
        fila(R.id.rcvCrud, 1).findViewById(R.id.btnbuscarCodigoCelda).performClick();
        abierta(fragment_wms_cambioestado_celdas.class);
        // Rotation rebuilds the activity; the picker must still show, which depends on
        // MainActivity adding its start screen only on a first creation.
        main = Apoyo.girar();
        abierta(fragment_wms_cambioestado_celdas.class);
        filas(R.id.rcvwCeldas, 4);
        fila(R.id.rcvwCeldas, 0).findViewById(R.id.btnSeleccionarCelda).performClick();
        abierta(fragment_wms_cambioestado_crud.class);
    }

    @Test
    public void filaRecicladaNoEscribeEnOtraLinea() {
        formulario();
        for (int i = 3; i <= 6; i++) {
            fila(R.id.rcvCrud, 1).findViewById(R.id.pcvm_wms_btnduplicar).performClick();
            filas(R.id.rcvCrud, i);
        }
        for (int i = 0; i < 6; i++) {
            ((TextView) fila(R.id.rcvCrud, i).findViewById(R.id.txtunidades)).setText(String.valueOf(i));
        }
        // With a list one row high, scrolling down and back recycles every row view through other
        // positions, so each line must keep its own value after its view has shown other lines.
        Apoyo.desplazar((RecyclerView) vista(R.id.rcvCrud));
        for (int i = 0; i < 6; i++) {
            assertEquals(String.valueOf(i), Apoyo.texto(fila(R.id.rcvCrud, i), R.id.txtunidades));
        }
    }

    @Test
    public void guardarRegistraUnMovimientoPendiente() throws Exception {
        formulario();
        Apoyo.esperar(() -> Apoyo.texto(pantalla().getView(), R.id.crud_txtnumeroDeMovimiento).equals("1000003"));
        clic(R.id.btnGuardarMovimiento);
        // Waits on the exact confirmation text, which names the saved number.
        Apoyo.esperar(() -> "Movimiento 1000003 registrado correctamente.".equals(Apoyo.mensaje()));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Accepting the message returns to the stock-line picker.
        abierta(fragment_wms_cambioestado_ubicaciones.class);
        // Three back presses, each followed by an idle pass, return to the list.
        for (int i = 0; i < 3; i++) {
            main.onBackPressed();
            Apoyo.esperar(() -> true);
        }
        abierta(fragment_wms_cambioestado_lista.class);
        // The default filter now shows two pending rows, with the new 1000003 first, saved under
        // the signed-in user.
        filas(R.id.rcvwCambiosPendientes, 2);
        assertEquals("1000003", Apoyo.texto(fila(R.id.rcvwCambiosPendientes, 0), R.id.pcv_wms_txtnromovimiento));
        assertEquals("jperez", Apoyo.texto(fila(R.id.rcvwCambiosPendientes, 0), R.id.pcv_wms_txtusuario));
    }

    @Test
    public void guardarRechazaNumeroSumaYCelda() {
        formulario();
        Apoyo.esperar(() -> Apoyo.texto(pantalla().getView(), R.id.crud_txtnumeroDeMovimiento).equals("1000003"));
        ((TextView) fila(R.id.rcvCrud, 1).findViewById(R.id.txtunidades)).setText("");
        clic(R.id.btnGuardarMovimiento);
        assertEquals("\n La suma de las cantidades debe ser cero.", Apoyo.mensaje());

        ((TextView) vista(R.id.crud_txtnumeroDeMovimiento)).setText("0");
        ((TextView) fila(R.id.rcvCrud, 1).findViewById(R.id.txtunidades)).setText("39");
        clic(R.id.btnGuardarMovimiento);
        // Local checks collect every failure, each after a newline and a space: number 0 is
        // rejected, and −40 + 39 = −1 is not zero.
        assertEquals("\n Ingrese numero de Documento valido.\n La suma de las cantidades debe ser cero.", Apoyo.mensaje());

        ((TextView) vista(R.id.crud_txtnumeroDeMovimiento)).setText("1000001");
        ((TextView) fila(R.id.rcvCrud, 1).findViewById(R.id.txtunidades)).setText("40");
        clic(R.id.btnGuardarMovimiento);
        // Both local checks pass (−40 + 40 = 0), so the request goes out and the server refuses
        // the existing 1000001; the reply is asynchronous, hence the wait.
        Apoyo.esperar(() -> "El número de documento ya existe.".equals(Apoyo.mensaje()));

        ((TextView) vista(R.id.crud_txtnumeroDeMovimiento)).setText("1000009");
        ((TextView) fila(R.id.rcvCrud, 1).findViewById(R.id.txtcodigoDeCelda)).setText("Z-99");
        clic(R.id.btnGuardarMovimiento);
        // An unused number gets past that check, and the server then names the unknown cell Z-99.
        Apoyo.esperar(() -> "El código de celda no existe. Z-99\n".equals(Apoyo.mensaje()));
    }

    /** From the list, the menu's add item: the stock lines under CUARENTENA. */
    private void nuevo() {
        assertTrue(shadowOf(main).clickMenuItem(R.id.menu_wms_action_add));
        abierta(fragment_wms_cambioestado_ubicaciones.class);
        filas(R.id.rcvwUbicaciones, 2);
    }

    /** The form for the first CUARENTENA line (40 of lot L2401 in A-01-01). */
    private void formulario() {
        nuevo();
        fila(R.id.rcvwUbicaciones, 0).performClick();
        abierta(fragment_wms_cambioestado_crud.class);
        filas(R.id.rcvCrud, 2);
    }

    /**
     * Accepts the newest dialog, then idles so the request or screen change it starts can run.
     */
    private void confirmar() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Apoyo.esperar(() -> true);
    }

    private Fragment pantalla() {
        return Apoyo.pantalla(main);
    }

    private void abierta(Class<? extends Fragment> clase) {
        // Waits for both the fragment and its view, since replace() commits asynchronously and
        // onCreateView runs later.
        Apoyo.esperar(() -> clase.isInstance(pantalla()) && pantalla().getView() != null);
    }

    private View vista(int id) {
        return pantalla().getView().findViewById(id);
    }

    /**
     * One idle pass after the click lets posted work run; results that arrive later are waited for
     * by the callers.
     */
    private void clic(int id) {
        vista(id).performClick();
        Apoyo.esperar(() -> true);
    }

    private void filas(int id, int cuantas) {
        // The list is looked up again on each try because the screen may be replaced while
        // waiting; waiting on the count also covers rows that load asynchronously.
        Apoyo.esperar(() -> {
            RecyclerView rv = (RecyclerView) vista(id);
            return rv != null && rv.getAdapter() != null && rv.getAdapter().getItemCount() == cuantas;
        });
    }

    private View fila(int id, int posicion) {
        return Apoyo.fila((RecyclerView) vista(id), posicion);
    }

    private static double stock(String lote, String celda, String clasificacion) throws Exception {
        // Reads the server's in-memory data directly, not through the app; returns 0 when no row
        // matches all three keys.
        JSONArray stock = ServidorApi.datos.getJSONObject("wms").getJSONArray("stock");
        for (int i = 0; i < stock.length(); i++) {
            JSONObject s = stock.getJSONObject(i);
            if (s.getString("CodigoDeLote").equals(lote) && s.getString("CodigoDeCelda").equals(celda)
                    && s.getString("CodigoDeClasificacion").equals(clasificacion)) {
                return s.getDouble("Stock");
            }
        }
        return 0;
    }
}
