// Stand-in for AdMob's InterstitialAd (R8 name y0.a_2), which no registry serves: load answers as
// MobileAds.load says; show runs the full-screen callbacks, once per ad.
package y0;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.MobileAds;

import l0.g_2;
import l0.l_2;

public final class a_2 {
    private l_2 callback = new l_2() {};
    private boolean shown;

    /** load */
    public static void b(Context context, String unitId, g_2 request, b_2 loadCallback) {
        // The context and request are ignored here, unlike AdMob, whose load sends the request's
        // targeting.
        MobileAds.load(unitId, () -> loadCallback.b(new a_2()), loadCallback::a);
    }

    /** setFullScreenContentCallback */
    public void c(l_2 callback) {
        this.callback = callback;
    }

    /** show */
    public void e(Activity activity) {
        if (shown) {
            callback.c(new l0.b_2(1, "The ad has already been shown."));
            return;
        }
        shown = true;
        callback.e();
        callback.b();
    }
}
