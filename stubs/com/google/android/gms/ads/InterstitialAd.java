// Sustituto del intersticial de AdMob (servicio de anuncios): no trae anuncios, pero una carga
// avisa "cargado" al oyente, como el real cuando sale bien. Mostrarlo no hace nada.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

    private AdListener listener;

    public InterstitialAd(Context context) { }

    public void setAdUnitId(String adUnitId) { }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest adRequest) {
        // Calls onAdLoaded synchronously inside loadAd, whereas AdMob reports a load later on the
        // main thread.
        if (listener != null) listener.onAdLoaded();
    }

    public void show() { }
}
