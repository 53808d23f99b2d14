package achievement;

import app.core.GameScreenController;

/**
 * Tracks elapsed time and the interstitials shown to decide when to show
 * the next one.
 */
public final class InterstitialTimer {

    private final GameScreenController platform;
    private final long startTime;
    private int adsShown;
    /**
     * Zero until the first recordAdShown, so before any ad sinceLastAd spans the whole clock
     * value and the idle check passes once a minute has elapsed.
     */
    private long lastAdShownTime;

    public InterstitialTimer(GameScreenController platform) {
        this.platform = platform;
        this.startTime = System.currentTimeMillis();
    }

    // Records one interstitial shown and refreshes the idle timer.
    public final void recordAdShown() {
        adsShown++;
        lastAdShownTime = System.currentTimeMillis();
    }

    // Shows an interstitial once a minute has passed since creation,
    // unless ads are suppressed.
    public final boolean showAfterMinute() {
        long liveTime = System.currentTimeMillis() - startTime;
        // A true isConnected() means ads are suppressed.
        boolean noAds = platform.isConnected();

        // Fires on every call after the first minute; nothing here limits it to once.
        if (!noAds && liveTime >= 60000L) {
            platform.showInterstitial();
            return true;
        }

        return false;
    }

    // Shows an idle-break ad unless the last ad was shown less than seven
    // minutes ago or the player should not see ads.
    public final boolean showAfterIdle() {
        long liveTime = System.currentTimeMillis() - startTime;
        long sinceLastAd = System.currentTimeMillis() - lastAdShownTime;
        boolean noAds = platform.isConnected();

        // Do not interrupt very early play.
        if (!noAds && sinceLastAd >= 420000L && liveTime >= 60000L) {
            platform.showInterstitial();
            return true;
        }

        return false;
    }

    // Shows an ad after the first minute when no ad has been shown yet.
    public final void showIfNoAdShown() {
        long liveTime = System.currentTimeMillis() - startTime;
        boolean noAds = platform.isConnected();

        if (adsShown <= 0 && !noAds && liveTime >= 60000L) {
            platform.showInterstitial();
        }
    }
}
