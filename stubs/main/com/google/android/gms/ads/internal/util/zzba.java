/* Stand-in for AdMob's error info, which no registry serves: a message and an error code. */
package com.google.android.gms.ads.internal.util;

public final class zzba {
    public final String message;
    public final int code;

    public zzba(String message, int code) {
        this.message = message;
        this.code = code;
    }
}
