/*
 * Lists what the game screen asks of the platform: ads, the remove-ads purchase, reviews, sharing,
 * links, remote flags, connection state, settings such as player age and cloud save, and a game
 * listener. Actions that end in a reward or a purchase take a Function0 callback instead of
 * returning a result.
 */
package app.core;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public interface GameScreenController {
    int getPlayerAge();

    boolean isCartAvailable();

    boolean isRemoteFlagOn(String key);

    boolean isReviewSupported();

    boolean isConnected();

    boolean isRewardedAdReady();

    boolean supportsAdsSettings();

    boolean isCloudSaveEnabled();

    void rateApp();

    void restorePurchases();

    void openMoreApps();

    void openPrivacy();

    void showRewardedAd(Function0<Unit> onReward);

    void setAdsSettingsSupported(boolean supported);

    void setGameListener(GameListener listener);

    void setCloudSaveEnabled(boolean enabled);

    void setPlayerAge(int age);

    void buyRemoveAds(Function0<Unit> listener);

    void setSoundEnabled(boolean soundEnabled);

    void openAdsSettings();

    void showInterstitial();

    void requestReview();

    void startAds();

    /**
     * Parameter order is the chooser title, the subject, then the text.
     */
    void shareText(String chooserTitle, String subject, String text);

    void openUrl(String url);
}
