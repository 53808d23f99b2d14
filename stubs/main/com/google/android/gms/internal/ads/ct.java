/* Stand-in for AdMob's ad WebView type, which no registry serves; the adapter passes it through. */
package com.google.android.gms.internal.ads;

public interface ct {
}
