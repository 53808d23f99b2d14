package com.google.android.gms.internal.ads;

/** Stand-in for AdMob's Custom Tabs connection callback, which no registry serves: a() runs once the browser is connected. */
public interface uf {
    void a();
}
