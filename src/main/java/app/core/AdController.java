package app.core;

/**
 * Interstitial ad control. The listener type is the same one used for purchase callbacks.
 */
public interface AdController {
    boolean isInterstitialReady();

    void loadAd();

    void setAdListener(L2.a_2 adListener);

    void setAdsEnabled(boolean ads);

    void showInterstitial();
}
