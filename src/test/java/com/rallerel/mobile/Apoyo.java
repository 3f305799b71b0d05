package com.rallerel.mobile;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.function.BooleanSupplier;

import api.ServidorApi;

/** Test helpers: the stand-in server (once per JVM), waiting for Volley, signing in. */
public class Apoyo {

    static {
        // variables_globales reads these when it loads: set them first.
        if (System.getProperty("URL_BASEQA") == null) {
            try {
                String base = "http://127.0.0.1:" + ServidorApi.iniciar(0) + "/api/";
                for (String nombre : new String[]{"URL_BASEQA", "URL_BASEQA2", "URL_BASE_PEDIDO", "URL_BASE"}) {
                    System.setProperty(nombre, base);
                }
                System.setProperty("URL_Login", base + "Login2.aspx/Autenticar_Usuario_App");
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Starts the server if needed and puts its seed data back. */
    static void servidor() throws Exception {
        ServidorApi.cargarDatos();
    }

    static void esperar(BooleanSupplier condicion) {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condicion.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        fail("no llegó la respuesta esperada");
    }

    /** Message of the newest dialog on screen that shows one, or null. */
    static String mensaje() {
        List<Dialog> dialogos = ShadowDialog.getShownDialogs();
        for (int i = dialogos.size() - 1; i >= 0; i--) {
            TextView texto = dialogos.get(i).findViewById(android.R.id.message);
            if (dialogos.get(i).isShowing() && texto != null && texto.getText().length() > 0) {
                return texto.getText().toString();
            }
        }
        return null;
    }

    static LoginActivity ingresar(String usuario, String clave) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((TextView) login.findViewById(R.id.txtUsuario)).setText(usuario);
        ((TextView) login.findViewById(R.id.txtClave)).setText(clave);
        login.findViewById(R.id.btnIngresar).performClick();
        return login;
    }

    /** Signs in the seed seller through LoginActivity and opens the MainActivity it starts. */
    static MainActivity sesion() {
        LoginActivity login = ingresar("jperez", "rallerel1");
        esperar(() -> shadowOf(login).peekNextStartedActivity() != null);
        Intent intent = shadowOf(login).getNextStartedActivity();
        principal = Robolectric.buildActivity(MainActivity.class, intent).setup();
        return principal.get();
    }

    private static ActivityController<MainActivity> principal;

    /** Recreates the MainActivity of sesion() as a rotation does, and returns the new one. */
    static MainActivity girar() {
        return principal.recreate().get();
    }

    /** The screen shown in the container escenario. */
    static Fragment pantalla(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.escenario);
    }

    /** Row i of a list, laid out first. */
    static View fila(RecyclerView rv, int i) {
        rv.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1000, 20000);
        return rv.findViewHolderForAdapterPosition(i).itemView;
    }

    /** Scrolls a list one row high down to its end and back, so its rows are recycled into others. */
    static void desplazar(RecyclerView rv) {
        int n = rv.getAdapter().getItemCount();
        for (int i = 0; i < 2 * n; i++) {
            rv.scrollToPosition(i < n ? i : 2 * n - 1 - i);
            rv.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(50, View.MeasureSpec.EXACTLY));
            rv.layout(0, 0, 1000, 50);
        }
    }

    /** Whether the image view shows a photo rather than the sin_imagen placeholder. */
    static boolean muestraFoto(ImageView imagen) {
        return imagen.getDrawable() instanceof BitmapDrawable && imagen.getDrawable().getConstantState()
                != imagen.getContext().getDrawable(R.drawable.sin_imagen).getConstantState();
    }

    static String texto(View vista, int id) {
        return ((TextView) vista.findViewById(id)).getText().toString();
    }
}
