/* Stand-in for an AdMob WebView-client argument, which no registry serves; the adapter passes it through. */
package com.google.android.gms.internal.ads;

public interface Lc {
}
