/* Stand-in for AdMob's ad event sink, which no registry serves: a(listener) takes an event listener. */
package com.google.android.gms.internal.ads;

public interface sf0 {
    void a(rf0 listener);
}
