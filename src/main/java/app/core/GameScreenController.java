package app.core;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Everything the game screens ask of the platform: sign-in, ads, purchases, sound, scores,
 * achievements and cloud saves.
 */
public interface GameScreenController {
    int getBestScore();

    boolean isCartAvailable();

    boolean isAchievementUnlocked(String achievement);

    boolean isAdsRemoved();

    boolean isConnected();

    boolean isInterstitialAvailable();

    boolean supportsAdsSettings();

    boolean isSoundEnabled();

    void rateApp();

    void restorePurchases();

    void openMoreApps();

    void openPrivacy();

    void setAdListenerForScreen(Function0<Unit> listener);

    void setAdsAllowed(boolean ads);

    void setGameListener(GameListener listener);

    void setMusicEnabled(boolean enabled);

    void setPlayerAge(int age);

    void buyRemoveAds(Function0<Unit> listener);

    void setSoundEnabled(boolean soundEnabled);

    void openAdsSettings();

    void showInterstitial();

    void showLeaderboards();

    void submitScores();

    /**
     * Parameter order is metadata, path, then name. The callbacks take the name first.
     */
    void submitSnapshot(String metadata, String path, String snapshotName);

    void unlockAchievementById(String achievement);
}
