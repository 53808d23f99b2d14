package com.google.android.gms.internal.ads;

/** Stand-in for AdMob's ad WebView type, which no registry serves; the adapter passes it through. */
public interface ct {
}
