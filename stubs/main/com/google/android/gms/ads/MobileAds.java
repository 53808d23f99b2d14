// Stand-in for AdMob's MobileAds, which no registry serves: no network and no ad content.
// initialize (a) is recorded; the request configuration (c) and the app volume (b) are kept and can
// be read back. Ad loads (InterstitialAd y0.a_2.b, RewardedAd G0.c_2.b) answer through their
// callback on the main looper: a loaded ad, or a load failure (LoadAdError) before initialize (code
// 0) or for a unit id in unfilled (code 3, no fill); loaded lists the units that loaded. AdsManager
// moves its interstitial chain on to the next unit on any load failure, so a test puts units in
// unfilled to move it on.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import l0.m_2;
import l0.t_2;

public final class MobileAds {
    public static boolean initialized;
    public static int initializations;
    public static t_2 configuration = new t_2.a_2().a();
    public static float volume = 1f;
    public static final Set<String> unfilled = new HashSet<>();
    /** The units that loaded an ad, in order. */
    public static final List<String> loaded = new ArrayList<>();

    /** initialize */
    public static void a(Context context) {
        initialized = true;
        initializations++;
    }

    /** setAppVolume */
    public static void b(float volume) {
        MobileAds.volume = volume;
    }

    /** setRequestConfiguration */
    public static void c(t_2 configuration) {
        MobileAds.configuration = configuration;
    }

    /** Answers a load of the unit on the main looper: loaded, or failed with the load error. */
    public static void load(String unitId, Runnable loaded, FailureCallback failed) {
        m_2 error = !initialized ? new m_2(0, "MobileAds was not initialized.")
                : unfilled.contains(unitId) ? new m_2(3, "No fill.") : null;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (error == null) MobileAds.loaded.add(unitId);
            if (error == null) loaded.run();
            else failed.onFailed(error);
        });
    }

    public interface FailureCallback {
        void onFailed(m_2 error);
    }
}
