/* Stand-in for AdMob's handler, which no registry serves: a Handler on the given looper. */
package com.google.android.gms.internal.ads;

import android.os.Handler;
import android.os.Looper;

public class ye0 extends Handler {
    public ye0(Looper looper) {
        super(looper);
    }
}
