/* Stand-in for AdMob's Play-services check, which no registry serves: is Play services of at least this version installed. */
package ads;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.pm.PackageInfoCompat;

public final class g_2 {
    public static boolean w(Context context, int minVersion) {
        try {
            return PackageInfoCompat.getLongVersionCode(context.getPackageManager().getPackageInfo("com.google.android.gms", 0)) >= minVersion;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
