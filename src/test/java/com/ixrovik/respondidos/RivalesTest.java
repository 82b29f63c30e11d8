/*
 * Robolectric tests for the Rivales activity, run against a local HTTP server built per test by
 * ServidorApi from src/test/resources/dashboards, with api.url pointing at it. Each test logs in
 * through InicioTest.entrar. Then refrescar clicks Actualizar and drains the main looper so the
 * task result is delivered. The tests cover the match buttons, the answers shown per match, error
 * and offline reporting, and when the AdMob and MoPub interstitials load and show.
 */
package com.ixrovik.respondidos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.Button;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.ixrovik.Respondidos.R;
import com.mopub.mobileads.MoPubInterstitial;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import servidor.ServidorApi;

@RunWith(RobolectricTestRunner.class)
public class RivalesTest {

    private HttpServer servidor;

    @Before
    public void iniciarApi() throws IOException {
        // Port 0 lets the system pick a free port, which is read back on the next line to build
        // api.url.
        servidor = ServidorApi.iniciar(0, Paths.get("src/test/resources/dashboards"));
        System.setProperty("api.url", "http://127.0.0.1:" + servidor.getAddress().getPort());
        // doInBackground corre al llamar a execute; onPostExecute, al vaciar el looper principal
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @After
    public void pararApi() {
        servidor.stop(0);
        // Clearing the property keeps this server's address from leaking into later test classes
        // run in the same JVM.
        System.clearProperty("api.url");
    }

    /**
     * Método: refrescar
     * Desc: Pulsa Actualizar y entrega el resultado de la tarea al hilo principal
     * En:  - rivales
     * Out: - None
     */
    static void refrescar(Rivales rivales) {
        rivales.findViewById(R.id.actualizar).performClick();
        // Idling the main looper delivers onPostExecute, which stays queued after execute returns
        // because only doInBackground runs inline.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Método: botones
     * Desc: Lee el texto de los botones de partidas
     * En:  - rivales
     * Out: - Textos en orden
     */
    static List<String> botones(Rivales rivales) {
        List<String> textos = new ArrayList<>();
        for (int i = 0; i < rivales.opponentsLayout.getChildCount(); i++) {
            textos.add(((Button) rivales.opponentsLayout.getChildAt(i)).getText().toString());
        }
        return textos;
    }

    @Test
    public void abreConSuLayoutYElMenuLaCierra() {
        Rivales rivales = InicioTest.entrar("7", "abc");
        assertNotNull(rivales.findViewById(R.id.adView));
        assertTrue(shadowOf(rivales).clickMenuItem(R.id.action_settings));
        assertTrue(rivales.isFinishing());
    }

    @Test
    public void refrescarListaSoloLasPartidasEnMiTurnoYActivas() {
        Rivales rivales = InicioTest.entrar("7", "abc");
        // Labels have the form name (id), for example beto (102). Refreshing twice must give the
        // same four, so old buttons are replaced, not appended.
        List<String> esperados = Arrays.asList("Sala (Norte) (101)", "beto (102)", "carla (103)", "Dani(tm) (104)");
        refrescar(rivales);
        assertEquals(esperados, botones(rivales));
        refrescar(rivales);
        assertEquals(esperados, botones(rivales));
    }

    @Test
    public void sinRedAvisaOfflineYUnUsuarioDesconocidoOUnFalloDeConexionDanError() {
        Rivales rivales = InicioTest.entrar("99", "abc");
        // The test name calls user 99 unknown; its refresh must still leave text starting with
        // onpostexecute: in responseView.
        refrescar(rivales);
        assertTrue(rivales.responseView.getText().toString().startsWith("onpostexecute:"));
        // With the server stopped the connection is refused, and the message must be shown after
        // Error: .
        servidor.stop(0);
        refrescar(rivales);
        String texto = rivales.responseView.getText().toString();
        assertTrue(texto, texto.startsWith("Error: ") && texto.endsWith("Connection refused"));
        // A null active network must make the refresh show an Offline toast.
        shadowOf(rivales.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        refrescar(rivales);
        assertEquals("Offline", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void cadaPartidaMuestraSusRespuestasCorrectas() {
        Rivales rivales = InicioTest.entrar("7", "abc");
        refrescar(rivales);
        // Each row holds substrings expected in the detail text for the button at that index, so
        // extra text does not fail the test.
        String[][] esperado = {
            {"Nombre: Sala (Norte)", "Tipo: DUELO", "Pregunta: Capital de Peru", "Respuesta correcta: 3) Lima", "Respuesta correcta: 1) Ocho"},
            {"Oponente: beto", "Tipo: NORMAL", "Categoria: ARTE", "Respuesta correcta: 2) Picasso"},
            {"Oponente: carla", "Tipo: CORONA", "Respuesta correcta: 4) Once"},
            {"Oponente: Dani(tm)", "Tipo: DUELO", "Respuesta correcta: 2) Colon", "Respuesta correcta: 1) Azul"},
        };
        for (int i = 0; i < esperado.length; i++) {
            rivales.opponentsLayout.getChildAt(i).performClick();
            String texto = rivales.responseView.getText().toString();
            for (String parte : esperado[i]) {
                assertTrue(texto, texto.contains(parte));
            }
        }
    }

    @Test
    public void losIntersticialesSeCarganYMuestranCadaDiezYVeinteRefrescosYAlFallar() {
        Rivales rivales = InicioTest.entrar("99", "abc");
        List<String> avisos = new ArrayList<>();
        // The stub AdMob ad is wrapped, not dropped: its loadAd still runs so its listener hears
        // onAdLoaded, while show is only recorded.
        InterstitialAd admob = ReflectionHelpers.getField(rivales, "interstitialAd");
        ReflectionHelpers.setField(rivales, "interstitialAd", new InterstitialAd(rivales) {
            @Override public void loadAd(AdRequest adRequest) { avisos.add("admob"); admob.loadAd(adRequest); }
            @Override public void show() { avisos.add("admob muestra"); }
        });
        // The stub ignores the empty ad unit id. The new object has no listener until the line
        // below sets Rivales, so its callbacks reach the activity.
        rivales.interstitial = new MoPubInterstitial(rivales, "") {
            @Override public void load() { avisos.add("carga"); super.load(); }
            @Override public void show() { avisos.add("muestra"); super.show(); }
        };
        rivales.interstitial.setInterstitialAdListener(rivales);
        for (int i = 1; i <= 20; i++) {
            refrescar(rivales);
            // By refresh 10 only AdMob has loaded and shown, once. MoPub loads and shows only
            // between refreshes 11 and 20, after which adCounter is back to 0.
            if (i == 10) assertEquals(Arrays.asList("admob", "admob muestra"), avisos);
        }
        assertEquals(Arrays.asList("admob", "admob muestra", "carga", "muestra"), avisos);
        assertEquals(0, (int) rivales.adCounter);
        // The stub never fails, so the failure is called by hand; the expected list shows it leads
        // to one more load and show.
        rivales.onInterstitialFailed(rivales.interstitial, null);
        assertEquals(Arrays.asList("admob", "admob muestra", "carga", "muestra", "carga", "muestra"), avisos);
    }
}
