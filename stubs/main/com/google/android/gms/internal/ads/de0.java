/* Stand-in for AdMob's file-path policy, which no registry serves: a() hands the shared one that ee0 joins paths under. */
package com.google.android.gms.internal.ads;

public final class de0 {
    private static final de0 INSTANCE = new de0();

    public static de0 a() {
        return INSTANCE;
    }
}
