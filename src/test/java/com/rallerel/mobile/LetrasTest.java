/*
 * Robolectric tests for Letras: the history list, the detail screen with letra removal, the
 * registration form with scan and manual search, photo, comment, registering, finalizing, and the
 * state filter of the seguimiento list. setUp prepares the server, grants permissions, registers a
 * camera activity that handles ACTION_IMAGE_CAPTURE, installs Fotos as the media provider and
 * plants a GPS fix. The navigation helpers build on each other in order, letras then registro then
 * escanear. Each one waits with Apoyo.esperar until the target fragment and its list data are
 * shown, because the loads finish asynchronously. Server-side effects are read back from
 * ServidorApi.datos under letras.seguimientos through seguimiento.
 */
package com.rallerel.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.widget.ImageView;
import android.widget.RadioGroup;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputLayout;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import api.ServidorApi;

/** Letras: history, detail, registration (scan, form, photo, comment) and finalizing, for seller 398. */
@RunWith(RobolectricTestRunner.class)
public class LetrasTest {

    @Before
    public void setUp() throws Exception {
        // Prepared before any session, since the tests below check exact letra counts in the
        // server's data.
        Apoyo.servidor();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.ACCESS_FINE_LOCATION);
        // The camera app, the media store it writes the photo to, and a GPS fix.
        ComponentName camara = new ComponentName("com.camara", "com.camara.Camara");
        // The camera is added as an activity with a capture filter so the app's
        // ACTION_IMAGE_CAPTURE intent resolves. CATEGORY_DEFAULT is added because implicit
        // activity starts match only filters that carry it.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(camara);
        IntentFilter filtro = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        filtro.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(camara, filtro);
        // "media" is the MediaStore authority, so the app's MediaStore inserts and file opens
        // reach Fotos.
        Robolectric.setupContentProvider(Fotos.class, "media");
        // Registering later expects Latitud -12.05 on the seguimiento, taken from this fix.
        Location fijo = new Location(LocationManager.GPS_PROVIDER);
        fijo.setLatitude(-12.05);
        fijo.setLongitude(-77.04);
        shadowOf((LocationManager) app.getSystemService(Application.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, fijo);
    }

    @Test
    public void historialMuestraLosSeguimientosDelVendedorConSuEstado() {
        MainActivity main = letras();
        RecyclerView rv = main.findViewById(R.id.recyclerView);
        // The seller has two seguimientos, newest first: Nro 2 is Pendiente and Nro 1 is
        // Finalizado.
        assertEquals(2, rv.getAdapter().getItemCount());
        assertEquals("Nro: 2", Apoyo.texto(Apoyo.fila(rv, 0), R.id.cardTitle));
        assertEquals("Estado: Pendiente", Apoyo.texto(Apoyo.fila(rv, 0), R.id.cardEnviado));
        assertEquals("Nro: 1", Apoyo.texto(Apoyo.fila(rv, 1), R.id.cardTitle));
        assertEquals("Estado: Finalizado", Apoyo.texto(Apoyo.fila(rv, 1), R.id.cardEnviado));
    }

    @Test
    public void detalleMuestraFotoYLetrasYEliminaUnaDelSeguimientoPendiente() throws Exception {
        MainActivity main = letras();
        // Opens row 0, the pending seguimiento 2.
        Apoyo.fila(main.findViewById(R.id.recyclerView), 0).performClick();
        // The seed photo is 24x16 (the placeholder would fill the 180-pixel header).
        Apoyo.esperar(() -> Apoyo.pantalla(main) instanceof fragment_letras_historial_detalle_envio && filas(main, R.id.recyclerViewx) == 1
                && ((ImageView) main.findViewById(R.id.headerImage)).getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) ((ImageView) main.findViewById(R.id.headerImage)).getDrawable()).getBitmap().getHeight() == 16);
        // Seguimiento 2 holds one letra, 1003, whose row has its own remove button.
        RecyclerView rv = main.findViewById(R.id.recyclerViewx);
        assertEquals("Nro: 1003", Apoyo.texto(Apoyo.fila(rv, 0), R.id.cardTitle));
        Apoyo.fila(rv, 0).findViewById(R.id.btnRemove).performClick();
        // The condition is already true, so any effect of this call comes from what esperar does
        // before checking it; the dialog is read only afterwards.
        Apoyo.esperar(() -> true);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The row disappears, the fragment counts one removal in varEliminado, and the server's
        // detail for seguimiento 2 becomes empty.
        Apoyo.esperar(() -> filas(main, R.id.recyclerViewx) == 0);
        assertEquals("Letra 1003 eliminada del seguimiento 2.", Apoyo.mensaje());
        assertEquals(1, (int) ((fragment_letras_historial_detalle_envio) Apoyo.pantalla(main)).varEliminado);
        assertEquals(0, seguimiento(2).getJSONArray("detalle").length());
    }

    @Test
    public void detalleConFotoNoDecodificableSeMuestraSinElla() throws Exception {
        // Replaces seguimiento 2's stored photo on the server before the detail screen fetches it.
        seguimiento(2).put("Fotografia", "");
        // As on a device: data that is no image decodes to null.
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        MainActivity main = letras();
        Apoyo.fila(main.findViewById(R.id.recyclerView), 0).performClick();
        Apoyo.esperar(() -> Apoyo.pantalla(main) instanceof fragment_letras_historial_detalle_envio && filas(main, R.id.recyclerViewx) == 1);
        // The photo request goes out with the letras one: give its reply time to arrive.
        long fin = System.currentTimeMillis() + 1000;
        Apoyo.esperar(() -> System.currentTimeMillis() > fin);
        assertTrue(Apoyo.pantalla(main) instanceof fragment_letras_historial_detalle_envio);
    }

    @Test
    public void eliminarSeRechazaEnSeguimientoEnviado() throws Exception {
        MainActivity main = letras();
        // Row 1 is the finalized seguimiento 1, whose detail has two letras.
        Apoyo.fila(main.findViewById(R.id.recyclerView), 1).performClick();
        Apoyo.esperar(() -> filas(main, R.id.recyclerViewx) == 2);
        Apoyo.fila(main.findViewById(R.id.recyclerViewx), 0).findViewById(R.id.btnRemove).performClick();
        Apoyo.esperar(() -> true);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Removal from a sent seguimiento is refused; both rows remain on screen and on the
        // server.
        Apoyo.esperar(() -> Apoyo.mensaje() != null && Apoyo.mensaje().contains("ya fue enviado"));
        assertEquals(2, filas(main, R.id.recyclerViewx));
        assertEquals(2, seguimiento(1).getJSONArray("detalle").length());
    }

    @Test
    public void nuevoRegistroMuestraElSeguimientoActivoYSusLetras() {
        MainActivity main = registro();
        // Seguimiento 2 is the pending one, so the form opens on it and lists its letra 1003.
        assertEquals("Seguimiento Nro: 2", texto(main, R.id.tituloRegistroLetras));
        Apoyo.esperar(() -> filas(main, R.id.recyclerViewHistorico) == 1);
        assertEquals("Nro: 1003", Apoyo.texto(Apoyo.fila(main.findViewById(R.id.recyclerViewHistorico), 0), R.id.cardTitle));
    }

    @Test
    public void sinUbicacionConocidaElGpsSeSueltaAlSalirYSePideAlVolver() {
        LocationManager gps = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Application.LOCATION_SERVICE);
        // With no last-known fix the registration screen requests GPS updates, seen here as one
        // request.
        shadowOf(gps).setLastKnownLocation(LocationManager.GPS_PROVIDER, null);
        MainActivity main = registro();
        assertEquals(1, shadowOf(gps).getLocationRequests(LocationManager.GPS_PROVIDER).size());
        // Moving to the form releases the request, and popping back to registration requests it
        // again. The wait also needs getView non-null, because the fragment's view is rebuilt on
        // return.
        escanear(main, null);
        assertEquals(0, shadowOf(gps).getLocationRequests(LocationManager.GPS_PROVIDER).size());
        main.getSupportFragmentManager().popBackStack();
        Apoyo.esperar(() -> Apoyo.pantalla(main) instanceof fragment_letras_registro_envio && Apoyo.pantalla(main).getView() != null);
        assertEquals(1, shadowOf(gps).getLocationRequests(LocationManager.GPS_PROVIDER).size());
    }

    @Test
    public void letraPorEscaneoOFormularioSeAgregaUnaVezYSeQuita() {
        MainActivity main = registro();
        // A scanned 1001 is looked up and shown as letra number L-24-1001 in the form.
        escanear(main, "1001");
        assertEquals("L-24-1001", campo(main, R.id.editTextNroLetra));
        // Enviar adds the letra and returns to registration, whose list then has one row.
        main.findViewById(R.id.buttonEnviar).performClick();
        Apoyo.esperar(() -> Apoyo.pantalla(main) instanceof fragment_letras_registro_envio && filas(main, R.id.recyclerViewRegistro) == 1);
        escanear(main, null);
        ((TextInputLayout) main.findViewById(R.id.editTextCodigo)).getEditText().setText("1002");
        main.findViewById(R.id.btnSearch).performClick();
        Apoyo.esperar(() -> "L-24-1002".equals(campo(main, R.id.editTextNroLetra)));
        main.findViewById(R.id.buttonEnviar).performClick();
        Apoyo.esperar(() -> Apoyo.pantalla(main) instanceof fragment_letras_registro_envio && filas(main, R.id.recyclerViewRegistro) == 2);
        // Adding 1001 a second time is refused with a toast and the list stays at two rows.
        escanear(main, "1001");
        main.findViewById(R.id.buttonEnviar).performClick();
        Apoyo.esperar(() -> Apoyo.pantalla(main) instanceof fragment_letras_registro_envio);
        assertEquals("Id_letra ya existe en la lista", ShadowToast.getTextOfLatestToast());
        RecyclerView rv = main.findViewById(R.id.recyclerViewRegistro);
        assertEquals(2, filas(main, R.id.recyclerViewRegistro));
        // Row 0 (1001) is removed without any confirmation dialog, leaving 1002 as the only row.
        Apoyo.fila(rv, 0).findViewById(R.id.btnRemove).performClick();
        Apoyo.esperar(() -> true);
        assertEquals(1, filas(main, R.id.recyclerViewRegistro));
        assertEquals("L-24-1002", Apoyo.texto(Apoyo.fila(rv, 0), R.id.txtNombre));
    }

    @Test
    public void buscarRechazaCodigoVacioYLetraEnOtroEstado() {
        MainActivity main = registro();
        escanear(main, null);
        // Searching with an empty code is rejected before any server call.
        main.findViewById(R.id.btnSearch).performClick();
        assertEquals("El campo Código no puede estar vacio", ShadowToast.getTextOfLatestToast());
        ((TextInputLayout) main.findViewById(R.id.editTextCodigo)).getEditText().setText("1004");
        main.findViewById(R.id.btnSearch).performClick();
        Apoyo.esperar(() -> "La letra no se encuentra en estado 'Pendiente' ó 'StandBy'".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", campo(main, R.id.editTextCodigo));
        assertEquals("", campo(main, R.id.editTextNroLetra));
    }

    @Test
    public void fotoYComentarioSeConservanAlVolver() {
        MainActivity main = registro();
        // The photo and comment taken on the registration screen must survive a trip to the form
        // and back.
        tomarFoto(main);
        ((TextInputLayout) main.findViewById(R.id.editTextComentario)).getEditText().setText("Entregado a tesorería");
        escanear(main, null);
        main.getSupportFragmentManager().popBackStack();
        Apoyo.esperar(() -> Apoyo.pantalla(main) instanceof fragment_letras_registro_envio && Apoyo.pantalla(main).getView() != null);
        assertEquals("Entregado a tesorería", campo(main, R.id.editTextComentario));
        assertTrue(Apoyo.muestraFoto(main.findViewById(R.id.imagenScreen)));
    }

    @Test
    public void fotoSeConservaSiLaActividadSeRecreaConLaCamaraAbierta() {
        MainActivity main = registro();
        // Opens the camera, then recreates the activity with Apoyo.girar while the capture request
        // is pending.
        main.findViewById(R.id.btnAgregarImagen).performClick();
        Apoyo.esperar(() -> true);
        ShadowActivity.IntentForResult pedido = shadowOf(main).getNextStartedActivityForResult();
        MainActivity nueva = Apoyo.girar();
        Apoyo.esperar(() -> Apoyo.pantalla(nueva) instanceof fragment_letras_registro_envio);
        // The result is delivered to the new activity with the original request code, so the photo
        // can show only if the screen kept what it needs across the recreation.
        shadowOf(nueva).callOnActivityResult(pedido.requestCode, Activity.RESULT_OK, null);
        Apoyo.esperar(() -> Apoyo.muestraFoto(nueva.findViewById(R.id.imagenScreen)));
    }

    @Test
    public void registrarGuardaLetrasYCabeceraYVuelveAlHistorial() throws Exception {
        MainActivity main = registro();
        // Registering a photo, a comment and letra 1001 adds them to the active seguimiento 2.
        tomarFoto(main);
        ((TextInputLayout) main.findViewById(R.id.editTextComentario)).getEditText().setText("Entregado a tesorería");
        escanear(main, "1001");
        main.findViewById(R.id.buttonEnviar).performClick();
        Apoyo.esperar(() -> filas(main, R.id.recyclerViewRegistro) == 1);
        main.findViewById(R.id.btnRegistrar).performClick();
        Apoyo.esperar(() -> "Se registraron 1 letras en el seguimiento 2.".equals(Apoyo.mensaje()));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Apoyo.esperar(() -> Apoyo.pantalla(main) instanceof fragment_letras_seguimiento && filas(main, R.id.recyclerView) == 2);
        assertEquals("Entregado a tesorería", Apoyo.texto(Apoyo.fila(main.findViewById(R.id.recyclerView), 0), R.id.cardSubtitle));
        JSONObject s = seguimiento(2);
        // On the server, 1001 is appended after the existing 1003 at index 0, and the seguimiento
        // takes the GPS latitude and a non-empty photo.
        assertEquals(1001, s.getJSONArray("detalle").getJSONObject(1).getInt("Id_Letra"));
        assertEquals(-12.05, s.getDouble("Latitud"), 0);
        assertTrue(s.getString("Fotografia").length() > 0);
    }

    @Test
    public void registrarRechazaLetraYaRegistrada() throws Exception {
        MainActivity main = registro();
        // 1003 already belongs to seguimiento 2, so the server refuses it and the detail keeps one
        // letra.
        escanear(main, "1003");
        main.findViewById(R.id.buttonEnviar).performClick();
        Apoyo.esperar(() -> filas(main, R.id.recyclerViewRegistro) == 1);
        main.findViewById(R.id.btnRegistrar).performClick();
        Apoyo.esperar(() -> "La letra 1003 ya está registrada en el seguimiento 2.".equals(Apoyo.mensaje()));
        assertEquals(1, seguimiento(2).getJSONArray("detalle").length());
    }

    @Test
    public void finalizarEnviaElSeguimiento() throws Exception {
        MainActivity main = registro();
        // A photo is taken first, then finalizing is confirmed in the dialog.
        tomarFoto(main);
        main.findViewById(R.id.btnFinalizar).performClick();
        Apoyo.esperar(() -> true);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Apoyo.esperar(() -> "Documento Finalizado".equals(Apoyo.mensaje()));
        // Back in the history, row 0 (seguimiento 2) now reads Finalizado.
        main.getSupportFragmentManager().popBackStack();
        Apoyo.esperar(() -> Apoyo.pantalla(main) instanceof fragment_letras_seguimiento && filas(main, R.id.recyclerView) == 2);
        assertEquals("Estado: Finalizado", Apoyo.texto(Apoyo.fila(main.findViewById(R.id.recyclerView), 0), R.id.cardEnviado));
        // With none active, a new registration starts a new seguimiento.
        assertTrue(shadowOf(main).clickMenuItem(R.id.menu_item_a1));
        Apoyo.esperar(() -> "Nuevo Seguimiento".equals(texto(main, R.id.tituloRegistroLetras)));
        // The new seguimiento cannot be finalized yet, so the button is disabled.
        assertFalse(main.findViewById(R.id.btnFinalizar).isEnabled());
    }

    @Test
    public void seguimientoListaSinFilasParaElEstadoElegidoNoMuestraLasAnteriores() {
        // The list first shows one row; after choosing pendientes and refreshing, the empty reply
        // must also clear the rows shown before.
        MainActivity main = Apoyo.sesion();
        assertTrue(shadowOf(main).clickMenuItem(R.id.menu_seguimiento_lista));
        Apoyo.esperar(() -> filas(main, R.id.rcvwLetras) == 1);
        ((RadioGroup) main.findViewById(R.id.rdg_estados)).check(R.id.rdg_pendientes);
        main.findViewById(R.id.btnActualizar).performClick();
        Apoyo.esperar(() -> "No hay datos disponibles en la API".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, filas(main, R.id.rcvwLetras));
    }

    /** Signs in and opens Letras from the main menu, once its history has loaded. */
    private static MainActivity letras() {
        // The wait requires the history to have rows, so callers can index into it at once.
        MainActivity main = Apoyo.sesion();
        assertTrue(shadowOf(main).clickMenuItem(R.id.menu_letras));
        Apoyo.esperar(() -> Apoyo.pantalla(main) instanceof fragment_letras_seguimiento && filas(main, R.id.recyclerView) > 0);
        return main;
    }

    /** Letras, then the menu's add item, once the active seguimiento has loaded. */
    private static MainActivity registro() {
        // The title starts as "Registro de letras" and changes once the active seguimiento has
        // loaded, which is what the wait detects.
        MainActivity main = letras();
        assertTrue(shadowOf(main).clickMenuItem(R.id.menu_item_a1));
        Apoyo.esperar(() -> Apoyo.pantalla(main) instanceof fragment_letras_registro_envio
                && !"Registro de letras".equals(texto(main, R.id.tituloRegistroLetras)));
        return main;
    }

    /** Taps the scan button and answers with the code read (null: scan cancelled), opening the form. */
    private static void escanear(MainActivity main, String codigo) {
        // Checks that CaptureAct is the activity started. A null code returns RESULT_CANCELED,
        // otherwise RESULT_OK with the code under SCAN_RESULT. The wait ends when the form is
        // shown and, for a real code, its code field holds it.
        main.findViewById(R.id.btnAbrirFormulario).performClick();
        Apoyo.esperar(() -> true);
        ShadowActivity.IntentForResult pedido = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(CaptureAct.class.getName(), pedido.intent.getComponent().getClassName());
        shadowOf(main).receiveResult(pedido.intent, codigo == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK,
                new Intent().putExtra("SCAN_RESULT", codigo));
        Apoyo.esperar(() -> Apoyo.pantalla(main) instanceof fragment_letras_formulario_envio
                && (codigo == null || codigo.equals(campo(main, R.id.editTextCodigo))));
    }

    /** Taps Agregar imagen and answers as the camera, whose photo lands in the media store. */
    private static void tomarFoto(MainActivity main) {
        // Answers RESULT_OK with no data; the app reads the picture through the media store served
        // by Fotos.
        main.findViewById(R.id.btnAgregarImagen).performClick();
        Apoyo.esperar(() -> true);
        ShadowActivity.IntentForResult pedido = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, pedido.intent.getAction());
        shadowOf(main).receiveResult(pedido.intent, Activity.RESULT_OK, null);
        Apoyo.esperar(() -> Apoyo.muestraFoto(main.findViewById(R.id.imagenScreen)));
    }

    /**
     * Returns -1 while the list or its adapter is missing, so waits can tell "not built yet" from
     * an empty list (0).
     */
    private static int filas(MainActivity main, int id) {
        RecyclerView rv = main.findViewById(id);
        return rv == null || rv.getAdapter() == null ? -1 : rv.getAdapter().getItemCount();
    }

    /**
     * Searches the whole decor view through Apoyo.texto.
     */
    private static String texto(Activity activity, int id) {
        return Apoyo.texto(activity.getWindow().getDecorView(), id);
    }

    /**
     * Text of the EditText inside the TextInputLayout with that id.
     */
    private static String campo(Activity activity, int id) {
        return ((TextInputLayout) activity.findViewById(id)).getEditText().getText().toString();
    }

    /**
     * Linear search of the server's seguimientos by Id_Seguimiento; returns null when none
     * matches.
     */
    private static JSONObject seguimiento(int id) throws Exception {
        JSONArray seguimientos = ServidorApi.datos.getJSONObject("letras").getJSONArray("seguimientos");
        for (int i = 0; i < seguimientos.length(); i++) {
            if (seguimientos.getJSONObject(i).getInt("Id_Seguimiento") == id) {
                return seguimientos.getJSONObject(i);
            }
        }
        return null;
    }

    /** The media store: the camera's photo for the row the app inserts. */
    public static class Fotos extends ContentProvider {
        @Override
        public boolean onCreate() {
            // Nothing to initialise; true marks the provider as loaded.
            return true;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Ignores the values and returns the given uri with "1" appended for every insert, so
            // the app always gets a uri it can open.
            return Uri.withAppendedPath(uri, "1");
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            // Every open writes a fresh 40x30 JPEG to the cache folder, whatever the uri or mode,
            // and returns it read-only.
            File foto = new File(getContext().getCacheDir(), "foto.jpg");
            try (FileOutputStream salida = new FileOutputStream(foto)) {
                Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, salida);
            } catch (IOException e) {
                // openFile can only throw FileNotFoundException, so a write failure is rethrown as
                // one.
                throw new FileNotFoundException(e.getMessage());
            }
            return ParcelFileDescriptor.open(foto, ParcelFileDescriptor.MODE_READ_ONLY);
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // No rows are served; the photo is reached only through openFile.
            return null;
        }

        @Override
        public String getType(Uri uri) {
            // Every uri reports a JPEG type.
            return "image/jpeg";
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            // Deletes and updates change no rows and report 0.
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }
}
