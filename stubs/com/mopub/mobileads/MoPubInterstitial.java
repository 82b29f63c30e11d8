// Sustituto del intersticial de MoPub (servicio de anuncios): no trae anuncios, pero avisa al
// oyente como el real: una carga avisa "cargado" y una muestra avisa "mostrado". Nunca falla.
package com.mopub.mobileads;

import android.app.Activity;

public class MoPubInterstitial {

    public interface InterstitialAdListener {
        void onInterstitialLoaded(MoPubInterstitial interstitial);
        void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode);
        void onInterstitialShown(MoPubInterstitial interstitial);
        void onInterstitialClicked(MoPubInterstitial interstitial);
        void onInterstitialDismissed(MoPubInterstitial interstitial);
    }

    private InterstitialAdListener listener;
    private boolean ready;

    public MoPubInterstitial(Activity activity, String adUnitId) { }

    public void setInterstitialAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public void load() {
        // Succeeds at once and calls onInterstitialLoaded before load returns, whereas MoPub loads
        // over the network and reports later.
        ready = true;
        if (listener != null) listener.onInterstitialLoaded(this);
    }

    public boolean isReady() {
        return ready;
    }

    public void show() {
        if (!ready) return;
        ready = false;
        if (listener != null) listener.onInterstitialShown(this);
    }
}
