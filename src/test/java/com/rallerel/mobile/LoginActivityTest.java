/*
 * Checks the login screen against the server started by Apoyo.servidor before each test. Correct
 * credentials open MainActivity and fill the session fields of variables_globales. A wrong
 * password gives the server's message, with no next activity and no token. An empty password shows
 * a toast and no server message at all.
 */
package com.rallerel.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import com.rallerel.mobile.global.variables_globales;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @Before
    public void setUp() throws Exception {
        Apoyo.servidor();
        // Token is static and shared by every test, so it is cleared here; otherwise the token
        // left by a successful login would make claveErradaSeRechaza's assertNull fail.
        variables_globales.Token = null;
    }

    @Test
    public void ingresoLlenaLaSesionYAbreElMenu() {
        LoginActivity login = Apoyo.ingresar("jperez", "rallerel1");
        // peekNextStartedActivity leaves the intent in place, so the wait does not consume what
        // getNextStartedActivity reads on the next line.
        Apoyo.esperar(() -> shadowOf(login).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertEquals("1", variables_globales.LOGIN_IDEMPRESA);
        assertEquals("398", variables_globales.CODIGO_USUARIO);
        assertEquals("45678912", variables_globales.LOGIN_NRODNI);
        assertEquals("Juan Pérez", variables_globales.LOGIN_NOMBREUSUARIO);
        assertEquals(36, variables_globales.Token.length());
    }

    @Test
    public void claveErradaSeRechaza() {
        LoginActivity login = Apoyo.ingresar("jperez", "otra");
        Apoyo.esperar(() -> Apoyo.mensaje() != null);
        assertEquals("Usuario o clave incorrectos", Apoyo.mensaje());
        assertNull(shadowOf(login).getNextStartedActivity());
        assertNull(variables_globales.Token);
    }

    @Test
    public void campoVacioNoEnviaNada() {
        LoginActivity login = Apoyo.ingresar("jperez", "");
        // Read with no wait: the empty-field toast must appear at once, before any request could
        // answer.
        assertEquals("Ingrese usuario y clave", ShadowToast.getTextOfLatestToast());
        assertNull(Apoyo.mensaje());
        assertNull(shadowOf(login).getNextStartedActivity());
    }
}
