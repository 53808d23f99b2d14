package achievement;

import app.core.GameScreenController;

/**
 * Tracks elapsed time and recorded actions to decide when to show
 * interstitial ads.
 */
public final class InterstitialTimer {

    private final GameScreenController platform;
    private final long startTime;
    private int actionCount;
    /**
     * Zero until the first recordAction, so before any action idleSince spans the whole clock
     * value and the idle check passes once a minute has elapsed.
     */
    private long lastActionTime;

    public InterstitialTimer(GameScreenController platform) {
        this.platform = platform;
        this.startTime = System.currentTimeMillis();
    }

    // Records one player action and refreshes the idle timer.
    public final void recordAction() {
        actionCount++;
        lastActionTime = System.currentTimeMillis();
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

    // Shows an idle-break ad unless inactivity is shorter than seven
    // minutes or the player should not see ads.
    public final boolean showAfterIdle() {
        long liveTime = System.currentTimeMillis() - startTime;
        long idleSince = System.currentTimeMillis() - lastActionTime;
        boolean noAds = platform.isConnected();

        // Do not interrupt very early play.
        if (!noAds && idleSince >= 420000L && liveTime >= 60000L) {
            platform.showInterstitial();
            return true;
        }

        return false;
    }

    // Shows an ad after the first minute when no actions were recorded.
    public final void showIfNoActions() {
        long liveTime = System.currentTimeMillis() - startTime;
        boolean noAds = platform.isConnected();

        if (actionCount <= 0 && !noAds && liveTime >= 60000L) {
            platform.showInterstitial();
        }
    }
}
