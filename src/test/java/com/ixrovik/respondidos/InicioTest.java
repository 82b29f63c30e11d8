/*
 * Robolectric tests of the login screen, with two helpers that RivalesTest also uses. lanzar
 * starts Inicio from the manifest's launch intent. entrar fills and submits the screen, checks the
 * intent it fired, and builds Rivales from that same intent. The tests check that stored
 * credentials come back on a second launch within one test, and that an empty user id leaves no
 * token stored even with save_session ticked.
 */
package com.ixrovik.respondidos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import com.ixrovik.Respondidos.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class InicioTest {

    /**
     * Método: lanzar
     * Desc: Lanza la actividad LAUNCHER del manifiesto, como lo hace Android
     * En:  - None
     * Out: - La pantalla de inicio visible
     */
    static Inicio lanzar() {
        Context app = RuntimeEnvironment.getApplication();
        Intent lanzador = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Fails if the manifest's launcher activity is no longer Inicio.
        assertEquals(Inicio.class.getName(), lanzador.getComponent().getClassName());
        // setup() drives the activity through create, start, resume and visible, so onCreate has
        // already filled the fields when this returns.
        return Robolectric.buildActivity(Inicio.class, lanzador).setup().get();
    }

    /**
     * Método: entrar
     * Desc: Rellena la pantalla de inicio, marca save_session, pulsa Entrar y abre el Rivales pedido
     * En:  - userId, accessToken
     * Out: - Rivales abierto con el Intent que lanzó el inicio
     */
    static Rivales entrar(String userId, String accessToken) {
        Inicio inicio = lanzar();
        inicio.userIdView.setText(userId);
        inicio.accessTokenView.setText(accessToken);
        inicio.saveSessionView.setChecked(true);
        inicio.findViewById(R.id.entrar).performClick();
        // Takes the first recorded activity start and removes it from the queue; it is null if the
        // click started nothing.
        Intent abierto = shadowOf(inicio).getNextStartedActivity();
        assertEquals(Rivales.class.getName(), abierto.getComponent().getClassName());
        assertEquals(userId, abierto.getStringExtra("user_id"));
        assertEquals(accessToken, abierto.getStringExtra("access_token"));
        return Robolectric.buildActivity(Rivales.class, abierto).setup().get();
    }

    @Test
    public void laSesionGuardadaVuelveEnElSiguienteInicio() {
        entrar("7", "abc");
        Inicio otraVez = lanzar();
        assertEquals("7", otraVez.userIdView.getText().toString());
        assertEquals("abc", otraVez.accessTokenView.getText().toString());
        assertTrue(otraVez.saveSessionView.isChecked());
    }

    @Test
    public void sinUsuarioNoSeGuardaNada() {
        entrar("", "abc");
        assertEquals("", lanzar().accessTokenView.getText().toString());
    }
}
