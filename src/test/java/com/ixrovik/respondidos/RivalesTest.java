package com.ixrovik.respondidos;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.ixrovik.Respondidos.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RivalesTest {

    /**
     * Método: abrirRivales
     * Desc: Abre Rivales con los extras que lee su onCreate
     * En:  - userId, accessToken
     * Out: - La actividad ya visible
     */
    static Rivales abrirRivales(String userId, String accessToken) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Rivales.class)
                .putExtra("user_id", userId).putExtra("access_token", accessToken);
        return Robolectric.buildActivity(Rivales.class, intent).setup().get();
    }

    @Test
    public void abreConSuLayoutYElMenuLaCierra() {
        Rivales rivales = abrirRivales("7", "token");
        assertNotNull(rivales.findViewById(R.id.adView));
        assertTrue(shadowOf(rivales).clickMenuItem(R.id.action_settings));
        assertTrue(rivales.isFinishing());
    }
}
