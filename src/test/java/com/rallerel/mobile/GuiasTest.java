/*
 * Robolectric tests for the guías registration screen. Each test prepares the server, grants
 * camera, media and fine-location permissions, plants a last-known GPS fix, signs in and opens the
 * guías menu item. It then waits until fragment_registro_guias_copia is the current screen,
 * because the helpers cast that screen to reach its progress dialog. escanear plays the QR scanner
 * by returning a pipe-separated label, and tomarFoto plays the camera by serving a JPEG at the
 * intent's EXTRA_OUTPUT uri. Assertions read the form's text views, the latest toast or message
 * from Apoyo.mensaje, and the records kept in ServidorApi.datos under trazabilidad.registros.
 */
package com.rallerel.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ImageView;
import android.widget.TextView;

import com.blikoon.qrcodescanner.QrCodeActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import api.ServidorApi;

/** Guías: the test plays the QR scanner, the camera with the media store, and the GPS. */
@RunWith(RobolectricTestRunner.class)
public class GuiasTest {

    // Label of the seed order (datos.json, trazabilidad.pedidos).
    static final String QR = "S|20191503482|EMPRESA A|120045|COMERCIAL LOS ANDES SAC|T001-0004512";
    /**
     * Toast expected when the guía on the label has no record yet; its number is the label's last
     * pipe-separated field.
     */
    static final String NO_REGISTRADA = "Guia T001-0004512 No esta Registrado.";

    /**
     * Signed-in activity built by setUp; JUnit makes a new test instance per method, so each test
     * works on its own activity.
     */
    MainActivity main;

    @Before
    public void setUp() throws Exception {
        // Tests assert exact record counts in ServidorApi.datos, so the server is prepared before
        // the session that talks to it.
        Apoyo.servidor();
        Application app = RuntimeEnvironment.getApplication();
        // Granted up front so the camera, media reads and location lookup run without a permission
        // request.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.ACCESS_FINE_LOCATION);
        // The same coordinates come back in the saved record's Latitud and Longitud, checked with
        // a delta of 0.
        Location lugar = new Location(LocationManager.GPS_PROVIDER);
        lugar.setLatitude(-12.0464);
        lugar.setLongitude(-77.0428);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, lugar);
        main = Apoyo.sesion();
        // The menu click only requests the screen change, so the next line waits until the guías
        // fragment is actually shown.
        shadowOf(main).clickMenuItem(R.id.menu_guias);
        Apoyo.esperar(() -> Apoyo.pantalla(main) instanceof fragment_registro_guias_copia);
    }

    @Test
    public void escanearLlenaElFormularioYValidaLaGuia() {
        // The label is split on "|": field 4 (120045) fills NroPedido, field 5 fills Cliente and
        // field 6 (T001-0004512) fills Guia.
        escanear(QR);
        assertEquals("120045", texto(R.id.registroqr_NroPedido));
        assertEquals("COMERCIAL LOS ANDES SAC", texto(R.id.registroqr_Cliente));
        assertEquals("T001-0004512", texto(R.id.registroqr_Guia));
        // Scanning alone already queries the guía, so this toast appears without pressing
        // validate.
        assertEquals(NO_REGISTRADA, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void validarConsultaLaGuiaYLimpiaElFormulario() {
        escanear(QR);
        // Clears the scan's toast, so the toast checked below can only come from the validate
        // click.
        ShadowToast.reset();
        main.findViewById(R.id.btnValidarRegistro).performClick();
        // The guía field is already empty before the server answers, so the form is cleared as
        // soon as the click is handled.
        assertEquals("", texto(R.id.registroqr_Guia));
        esperarServidor();
        assertEquals(NO_REGISTRADA, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void fotoSeTomaYSeBorraYLimpiarVaciaElFormulario() {
        escanear(QR);
        ImageView foto = main.findViewById(R.id.registroqr_Imagen);
        // The empty frame shows the sin_imagen placeholder, opaque on the white screen.
        assertEquals(255, Color.alpha(((BitmapDrawable) foto.getDrawable()).getBitmap().getPixel(0, 0)));
        // After the photo, the frame must show it instead of the placeholder.
        tomarFoto();
        assertTrue(Apoyo.muestraFoto(foto));
        main.findViewById(R.id.registroqr_btnEliminarFoto).performClick();
        // Deleting leaves no drawable at all, not the placeholder seen before the photo.
        assertNull(foto.getDrawable());
        ((TextView) main.findViewById(R.id.registroqr_Observacion)).setText("Entregado");
        main.findViewById(R.id.registroqr_btnclear).performClick();
        // Clear empties all four form fields, including the observation typed just above.
        for (int id : new int[]{R.id.registroqr_NroPedido, R.id.registroqr_Cliente, R.id.registroqr_Guia, R.id.registroqr_Observacion}) {
            assertEquals("", texto(id));
        }
    }

    @Test
    public void fotoBorradaNoSeEnviaAlGuardar() throws Exception {
        escanear(QR);
        tomarFoto();
        main.findViewById(R.id.registroqr_btnEliminarFoto).performClick();
        guardar();
        // The saved record carries no Fotografia when the photo was deleted before saving.
        assertTrue(registros().getJSONObject(0).isNull("Fotografia"));
    }

    @Test
    public void limpiarDescartaLaFotoParaElRegistroSiguiente() throws Exception {
        // The photo is taken before any scan; the clear that follows must drop it so the later
        // save sends none.
        tomarFoto();
        main.findViewById(R.id.registroqr_btnclear).performClick();
        escanear(QR);
        guardar();
        assertTrue(registros().getJSONObject(0).isNull("Fotografia"));
    }

    @Test
    public void guardarRegistraVendedorLugarFotoYObservacion() throws Exception {
        escanear(QR);
        tomarFoto();
        ((TextView) main.findViewById(R.id.registroqr_Observacion)).setText("Entregado en almacén");
        guardar();
        // Success text joins the guía and pedido from the label.
        assertEquals("La Guia Nro. T001-0004512 con Pedido 120045\nSe registro correctamente.", Apoyo.mensaje());
        JSONObject r = registros().getJSONObject(0);
        // IdVendedor comes from the signed-in user, and Empresa is the label's second field.
        assertEquals("45678912", r.getString("IdVendedor"));
        assertEquals("20191503482", r.getString("Empresa"));
        assertEquals(-12.0464, r.getDouble("Latitud"), 0);
        assertEquals(-77.0428, r.getDouble("Longitud"), 0);
        assertFalse(r.isNull("Fotografia"));
        // Observaciones is built as "Guia <guia>, Pedido <pedido>, OBS.:  <text>", with two spaces
        // after the colon.
        assertEquals("Guia T001-0004512, Pedido 120045, OBS.:  Entregado en almacén", r.getString("Observaciones"));
    }

    @Test
    public void laMismaGuiaYPedidoSaleRegistradaYNoSeRegistraDosVeces() throws Exception {
        escanear(QR);
        guardar();
        // Scanning a label that was already saved returns the "registrado" validation message
        // instead of the toast.
        escanear(QR);
        assertEquals("Validacion: \nLa Guia Nro. T001-0004512\ncon Pedido 120045\nEsta registrado correctamente.", Apoyo.mensaje());
        // A second save of the same guía and pedido is refused, the form keeps its values and the
        // store still holds one record.
        guardar();
        assertEquals("La Guia Nro. T001-0004512 con Pedido 120045\nNo se pudo Registrar.\nLa guía T001-0004512 con pedido 120045 ya está registrada", Apoyo.mensaje());
        assertEquals("120045", texto(R.id.registroqr_NroPedido));
        assertEquals(1, registros().length());
    }

    @Test
    public void validarTrasGuardarDiceQueLaGuiaEstaRegistrada() {
        escanear(QR);
        guardar();
        // Back closes the result dialog; the form stays filled and the mode is "Grabando".
        ShadowDialog.getLatestDialog().cancel();
        // Validating with the filled form after a save reports the guía as registered.
        main.findViewById(R.id.btnValidarRegistro).performClick();
        esperarServidor();
        assertEquals("Validacion: \nLa Guia Nro. T001-0004512\ncon Pedido 120045\nEsta registrado correctamente.", Apoyo.mensaje());
    }

    @Test
    public void salirDeGuiasSinUbicacionDejaDeEscucharElGps() {
        LocationManager gps = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // Without a last-known fix the screen must subscribe to GPS updates; reopening guías
        // triggers that subscription.
        shadowOf(gps).setLastKnownLocation(LocationManager.GPS_PROVIDER, null);
        shadowOf(main).clickMenuItem(R.id.menu_guias);
        // Exactly one listener is expected while guías is shown.
        Apoyo.esperar(() -> shadowOf(gps).getLocationUpdateListeners().size() == 1);
        // Leaving for notificaciones must remove that listener.
        shadowOf(main).clickMenuItem(R.id.menu_notificaciones);
        Apoyo.esperar(() -> Apoyo.pantalla(main) instanceof fragment_notificacion);
        assertTrue(shadowOf(gps).getLocationUpdateListeners().isEmpty());
    }

    @Test
    public void guiaDeOtraEmpresaSeRechaza() throws Exception {
        // This label's second field names a different company from the signed-in one, so the save
        // is refused, the form is emptied and nothing is stored.
        escanear("N|20509089923|EMPRESA B|120046|FERRETERIA SUR EIRL|T002-0000311");
        guardar();
        assertEquals("Atencion: \nUd. inicio sesion en EMPRESA A\nLa guia corresponde a la empresa:  EMPRESA B", Apoyo.mensaje());
        assertEquals("", texto(R.id.registroqr_NroPedido));
        assertEquals(0, registros().length());
    }

    /**
     * Taps the camera button, checks that QrCodeActivity was the activity started, answers it with
     * RESULT_OK and the label under GOT_RESULT, then waits for the query the scan triggers.
     */
    private void escanear(String qr) {
        main.findViewById(R.id.registroqr_btncamara).performClick();
        Intent escaner = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(QrCodeActivity.class.getName(), escaner.getComponent().getClassName());
        shadowOf(main).receiveResult(escaner, Activity.RESULT_OK, new Intent().putExtra(QrCodeActivity.GOT_RESULT, qr));
        esperarServidor();
    }

    /**
     * Taps save and waits for the server round trip to end before the caller asserts.
     */
    private void guardar() {
        main.findViewById(R.id.registroqr_btnGuardar).performClick();
        esperarServidor();
    }

    /** Until the screen's spinner closes: the stand-in answered. */
    private void esperarServidor() {
        // The cast holds only while the guías screen is current, which setUp guarantees.
        fragment_registro_guias_copia guias = (fragment_registro_guias_copia) Apoyo.pantalla(main);
        Apoyo.esperar(() -> !guias.progressDialog.isShowing());
    }

    /**
     * Registers an app for ACTION_IMAGE_CAPTURE so the capture intent resolves, then taps the
     * photo button.
     */
    private void tomarFoto() {
        ResolveInfo app = new ResolveInfo();
        app.activityInfo = new ActivityInfo();
        app.activityInfo.packageName = "camara";
        app.activityInfo.name = "Camara";
        shadowOf(main.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), app);
        main.findViewById(R.id.registroqr_btnTomarFoto).performClick();
        // The photo is served at the uri the app put in EXTRA_OUTPUT, so the result intent can be
        // null. The supplier opens a new stream on each read, so the 40x30 JPEG at quality 90 can
        // be read more than once.
        Intent camara = shadowOf(main).getNextStartedActivityForResult().intent;
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        shadowOf(main.getContentResolver()).registerInputStreamSupplier((Uri) camara.getParcelableExtra(MediaStore.EXTRA_OUTPUT),
                () -> new ByteArrayInputStream(jpeg.toByteArray()));
        shadowOf(main).receiveResult(camara, Activity.RESULT_OK, null);
    }

    /**
     * Text of the TextView with that id, as a String.
     */
    private String texto(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    /**
     * Records the server has stored for guías; tests count them and read the first one.
     */
    private static JSONArray registros() throws Exception {
        return ServidorApi.datos.getJSONObject("trazabilidad").getJSONArray("registros");
    }
}
