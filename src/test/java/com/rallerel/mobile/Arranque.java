/*
 * Runs the app under Robolectric as a user would. It resets the local test server's data and signs
 * in through LoginActivity, using the usuario and clave system properties or the seed account. It
 * then opens the MainActivity that the login starts, prints the shown texts of the first screen
 * and saves a drawing of it to target/pantalla.png. A rejected login prints the dialog's message
 * instead.
 */
package com.rallerel.mobile;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The app as its users start it, with Robolectric as the host: starts the stand-in server, signs
 * in on LoginActivity and shows what MainActivity displays. Not part of the test run:
 * mvn -q test -Dtest=Arranque [-Dusuario=jperez -Dclave=rallerel1]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Arranque {

    @Test
    public void iniciar() throws Exception {
        Apoyo.servidor();
        LoginActivity login = Apoyo.ingresar(System.getProperty("usuario", "jperez"), System.getProperty("clave", "rallerel1"));
        // Waits for either outcome: a started activity on success, or a dialog message on
        // rejection.
        Apoyo.esperar(() -> shadowOf(login).peekNextStartedActivity() != null || Apoyo.mensaje() != null);
        Intent intent = shadowOf(login).getNextStartedActivity();
        if (intent == null) {
            System.out.println("Ingreso rechazado: " + Apoyo.mensaje());
            return;
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // One idle pass lets the start fragment's pending transaction and posted work run before
        // the screen is read.
        Apoyo.esperar(() -> true);
        View pantalla = main.getWindow().getDecorView();
        System.out.println("== " + main.getTitle() + " ==");
        imprimir(pantalla);
        // The NATIVE graphics mode set on the class is what makes this draw produce real pixels.
        Bitmap bitmap = Bitmap.createBitmap(pantalla.getWidth(), pantalla.getHeight(), Bitmap.Config.ARGB_8888);
        pantalla.draw(new Canvas(bitmap));
        try (FileOutputStream salida = new FileOutputStream("target/pantalla.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, salida);
        }
        System.out.println("Pantalla: target/pantalla.png");
    }

    private static void imprimir(View vista) {
        // The walk is depth-first; Button and EditText count as TextView, and hidden views are
        // skipped.
        if (vista instanceof TextView && vista.isShown()) {
            System.out.println("[" + vista.getClass().getSimpleName() + "] " + ((TextView) vista).getText());
        } else if (vista instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) vista).getChildCount(); i++) {
                imprimir(((ViewGroup) vista).getChildAt(i));
            }
        }
    }
}
