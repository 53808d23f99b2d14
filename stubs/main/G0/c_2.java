// Stand-in for AdMob's RewardedAd (R8 name G0.c_2), which no registry serves: load answers as
// MobileAds.load says; show runs the full-screen callbacks around the reward, once per ad.
package G0;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.OnUserEarnedRewardListener;

import l0.g_2;
import l0.l_2;

public final class c_2 {
    private l_2 callback = new l_2() {};
    private boolean shown;

    /** load */
    public static void b(Context context, String unitId, g_2 request, d_2 loadCallback) {
        MobileAds.load(unitId, () -> loadCallback.b(new c_2()), loadCallback::a);
    }

    /** setFullScreenContentCallback */
    public void c(l_2 callback) {
        this.callback = callback;
    }

    /** show: shown, the reward, then dismissed. */
    public void d(Activity activity, OnUserEarnedRewardListener listener) {
        if (shown) {
            callback.c(new l0.b_2(1, "The ad has already been shown."));
            return;
        }
        shown = true;
        // Runs synchronously inside show, whereas a real ad reports the reward and dismissal
        // later, after the user watches it.
        callback.e();
        listener.onUserEarnedReward();
        callback.b();
    }
}
