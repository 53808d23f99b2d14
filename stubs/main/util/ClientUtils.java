/* Stand-in for AdMob's client utilities, which no registry serves: dp to pixels on the context's display. */
package util;

import android.content.Context;
import android.util.TypedValue;

public final class ClientUtils {
    public static int dpToPx(Context context, int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }
}
