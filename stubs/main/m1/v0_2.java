// Stand-in for the UMP internal main-thread check (R8 name m1.v0_2), which no registry serves.
package m1;

import android.os.Looper;

public final class v0_2 {
    public static void a() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new IllegalStateException("Must be called on the main thread.");
        }
    }
}
