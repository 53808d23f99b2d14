/* Stand-in for AdMob's platform check, which no registry serves: the themed close drawables need API 21 (Lollipop) or later. */
package platform;

import android.os.Build;

public final class PlatformCheck {
    public static boolean isSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }
}
