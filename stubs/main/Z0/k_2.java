// Stand-in for Play Games v2's PlayGamesSdk (R8 name Z0.k_2), which no registry serves: initialize
// (a) is recorded, and PlayGames (Z0.j_2) hands out its clients only after it.
package Z0;

import android.content.Context;

public final class k_2 {
    public static boolean initialized;

    /** initialize */
    public static void a(Context context) {
        initialized = true;
    }
}
