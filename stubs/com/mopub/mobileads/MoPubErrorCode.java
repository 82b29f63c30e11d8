// Sustituto del código de error de MoPub (servicio de anuncios).
package com.mopub.mobileads;

/**
 * Has no constants, unlike MoPub's error enum, so only null can be passed.
 */
public enum MoPubErrorCode { }
