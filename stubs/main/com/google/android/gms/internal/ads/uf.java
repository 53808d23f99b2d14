/* Stand-in for AdMob's Custom Tabs connection callback, which no registry serves: a() runs once the browser is connected. */
package com.google.android.gms.internal.ads;

public interface uf {
    void a();
}
