// Sustituto de la petición de anuncio de AdMob (servicio de anuncios).
package com.google.android.gms.ads;

public class AdRequest {

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
