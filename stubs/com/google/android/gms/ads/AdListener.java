// Sustituto del oyente de anuncios de AdMob (servicio de anuncios).
package com.google.android.gms.ads;

public abstract class AdListener {

    /**
     * The only callback here; AdMob's AdListener also has failure, open and close callbacks.
     */
    public void onAdLoaded() { }
}
