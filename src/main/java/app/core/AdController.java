/*
 * Ad contract: rewarded ads with a reward callback, interstitials, ad sound, and the privacy
 * options form.
 */
package app.core;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public interface AdController {
    boolean isRewardedAdReady();

    void showPrivacyOptionsForm();

    void showRewardedAd(Function0<Unit> onReward);

    void setSoundEnabled(boolean enabled);

    void showInterstitial();
}
