// Sustituto del intersticial de AdMob (servicio de anuncios): acepta el id y la carga, no muestra nada.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

    public InterstitialAd(Context context) { }

    public void setAdUnitId(String adUnitId) { }

    public void loadAd(AdRequest adRequest) { }
}
