/*
 * Opens the notifications screen through the menu of a logged-in MainActivity, given by
 * Apoyo.sesion, in setUp. Each test then checks one thing on that screen. One test checks that the
 * token field shows the device's Firebase Messaging token. The other checks that the send button
 * posts one notification with the typed message on the channel mi_canal_notificacion, and that
 * this channel is also registered with the NotificationManager.
 */
package com.rallerel.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.widget.TextView;

import com.google.firebase.messaging.FirebaseMessaging;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NotificacionTest {

    /**
     * Set anew by setUp for each test, so no activity or screen carries over between tests.
     */
    MainActivity main;

    @Before
    public void setUp() throws Exception {
        Apoyo.servidor();
        main = Apoyo.sesion();
        shadowOf(main).clickMenuItem(R.id.menu_notificaciones);
        Apoyo.esperar(() -> Apoyo.pantalla(main) instanceof fragment_notificacion);
    }

    @Test
    public void muestraElTokenDelDispositivo() {
        TextView token = main.findViewById(R.id.etToken);
        // The token is filled in later, so the test waits for text before comparing it with
        // getToken().getResult().
        Apoyo.esperar(() -> token.getText().length() > 0);
        assertEquals(FirebaseMessaging.getInstance().getToken().getResult(), token.getText().toString());
    }

    @Test
    public void enviarPublicaLaNotificacionEnElCanal() {
        ((TextView) main.findViewById(R.id.etMessage)).setText("Pedido 120045 despachado");
        main.findViewById(R.id.btnSendNotification).performClick();
        NotificationManager gestor = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
        // No wait here: the notification must be posted during the click itself, and exactly one
        // of them.
        assertEquals(1, shadowOf(gestor).getAllNotifications().size());
        Notification n = shadowOf(gestor).getAllNotifications().get(0);
        assertEquals("mi_canal_notificacion", n.getChannelId());
        assertEquals("Pedido 120045 despachado", n.extras.getString(Notification.EXTRA_TEXT));
        assertNotNull(gestor.getNotificationChannel("mi_canal_notificacion"));
    }
}
