/* Stand-in for an AdMob configuration flag, which no registry serves: a key and the value it has until set. */
package com.google.android.gms.internal.ads;

public final class Oe {
    public final String key;
    public final Object defaultValue;

    public Oe(String key, Object defaultValue) {
        this.key = key;
        this.defaultValue = defaultValue;
    }
}
