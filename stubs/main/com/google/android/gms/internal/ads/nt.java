/* Stand-in for AdMob's ad WebViewClient, which no registry serves: a WebViewClient for one ad view. */
package com.google.android.gms.internal.ads;

import android.webkit.WebViewClient;

public class nt extends WebViewClient {
    public final ct view;

    public nt(ct view) {
        this.view = view;
    }
}
