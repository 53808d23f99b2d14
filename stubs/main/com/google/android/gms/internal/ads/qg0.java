/* Stand-in for AdMob's string check, which no registry serves: d(s) is true for null or "". */
package com.google.android.gms.internal.ads;

public final class qg0 {
    public static boolean d(String s) {
        return s == null || s.isEmpty();
    }
}
