package app.core;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Interstitial ad control. The listener type is the same one used for purchase callbacks.
 */
public interface AdController {
    boolean isInterstitialReady();

    void loadAd();

    void setAdListener(Function0<Unit> adListener);

    void setAdsEnabled(boolean ads);

    void showInterstitial();
}
