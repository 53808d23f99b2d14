/* Stand-in for AdMob's error mapping, which no registry serves: network faults are code 2, bad arguments 1, anything else 0 (internal). */
package com.google.android.gms.internal.ads;

import java.io.IOException;

import t0.a1_2;

public final class P80 {
    public static a1_2 a(Throwable error) {
        if (error instanceof IOException) {
            return new a1_2(2, "Network error.");
        }
        if (error instanceof IllegalArgumentException) {
            return new a1_2(1, "Invalid request.");
        }
        return new a1_2(0, "Internal error.");
    }
}
