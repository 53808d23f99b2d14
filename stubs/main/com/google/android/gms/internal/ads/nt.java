package com.google.android.gms.internal.ads;

import android.webkit.WebViewClient;

/** Stand-in for AdMob's ad WebViewClient, which no registry serves: a WebViewClient for one ad view. */
public class nt extends WebViewClient {
    public final ct view;

    public nt(ct view) {
        this.view = view;
    }
}
