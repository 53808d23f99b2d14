/*
 * Adapts the Android activity to the game's platform interfaces, covering ads, billing, review,
 * sharing, links, remote flags and settings kept in the application's data store. Billing reports
 * back through the PremiumListener callbacks, which store the purchase flag and then notify the
 * game listener. Ads exist only after startAds runs while that flag is unset, so the ad methods do
 * nothing before then. Settings calls read and write the data store directly, with nothing cached
 * here.
 */
package app.core

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import io.github.teldenia.g2048.MyApplication

class AndroidPlatform(private val activity: Activity) : GameScreenController, PremiumListener {

    /**
     * Set only through setGameListener, so purchase callbacks that arrive before that skip the
     * notification.
     */
    var listener: GameListener? = null
        private set
    /**
     * Written by setAdsSettingsSupported and returned by supportsAdsSettings, and false until it
     * is set.
     */
    private var ready = false
    /**
     * Stays null until startAds finds isConnected() false. Until then the ad calls do nothing
     * and isRewardedAdReady returns false.
     */
    private var adController: AdController? = null

    /**
     * Passes this as the PremiumListener, so purchase results come back through onNoAdsPurchased
     * and onNoAdsNotPurchased.
     */
    val billing: BillingController = NoAdsPurchaseManager(activity, this)

    /**
     * Lazy, so the review helper is built on the first requestReview or isReviewSupported call.
     */
    private val store: InAppReviewHelper by lazy {
        InAppReviewHelper(activity)
    }

    override fun startAds() {
        val app = GameCore.accessor.current
        // Reads the flag through the current app's platform, and each call with the flag unset
        // builds a new AdsManager.
        if (!app.platform.isConnected())
            adController = AdsManager(activity, this)
    }

    override fun openAdsSettings() {
        adController?.showPrivacyOptionsForm()
    }

    override fun isRewardedAdReady(): Boolean {
        return adController?.isRewardedAdReady() ?: false
    }

    override fun requestReview() = store.requestReview()

    override fun openMoreApps() = openUrl("https://maker.example")

    override fun isRemoteFlagOn(key: String): Boolean =
        FirebaseRemoteConfig.getInstance().getBoolean(key)

    override fun openPrivacy() =
        openUrl("https://maker.example/policy/2048.html")

    /**
     * Returns the stored purchase flag, which startAds checks before creating ads.
     */
    override fun isConnected(): Boolean =
        (activity.application as MyApplication).dataStore.hasPurchaseFlag()

    override fun setSoundEnabled(enabled: Boolean) {
        adController?.setSoundEnabled(enabled)
    }

    override fun isCloudSaveEnabled(): Boolean =
        (activity.application as MyApplication).dataStore.isCloudSaveEnabled()

    override fun getPlayerAge(): Int =
        (activity.application as MyApplication).dataStore.age

    override fun setPlayerAge(age: Int) =
        (activity.application as MyApplication).dataStore.setAge(age)

    override fun setCloudSaveEnabled(enabled: Boolean) =
        (activity.application as MyApplication).dataStore.setCloudSaveEnabled(enabled)

    override fun rateApp() {
        // Tries the store app link first, then the store web page, then the web site. Only
        // ActivityNotFoundException moves on to the next target, and a failure on the last one is
        // not caught.
        try {
            activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=io.github.maker.g2048")))
        } catch (e: ActivityNotFoundException) {
            try {
                activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=io.github.maker.g2048")))
            } catch (e2: ActivityNotFoundException) {
                activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://maker.example/2048")))
            }
        }
    }

    override fun onNoAdsPurchased() {
        (activity.application as MyApplication).dataStore.setPurchaseFlag(true)
        // Notifies the game in both outcomes after the flag is stored, so the game sees the new
        // value when it reacts.
        listener?.onAdClosed()
    }

    override fun onNoAdsNotPurchased() {
        (activity.application as MyApplication).dataStore.setPurchaseFlag(false)
        listener?.onAdClosed()
    }

    override fun restorePurchases() = billing.onBillingReady()

    override fun buyRemoveAds(callback: (() -> Unit)?) = billing.launchPurchase(callback)

    override fun isReviewSupported(): Boolean = store.isReviewSupported()

    override fun setAdsSettingsSupported(supported: Boolean) {
        ready = supported
    }

    override fun supportsAdsSettings(): Boolean = ready

    override fun showRewardedAd(onReward: () -> Unit) {
        adController?.showRewardedAd(onReward)
    }

    override fun showInterstitial() {
        adController?.showInterstitial()
    }

    override fun isCartAvailable(): Boolean = billing.canPurchase()

    override fun shareText(chooserTitle: String, subject: String, text: String) {
        val share = Intent()
        share.action = Intent.ACTION_SEND
        share.type = "text/plain"
        share.putExtra(Intent.EXTRA_SUBJECT, subject)
        share.putExtra(Intent.EXTRA_TEXT, text)
        // Wrapped in a chooser titled with chooserTitle, so the user picks the receiving app.
        activity.startActivity(Intent.createChooser(share, chooserTitle))
    }

    override fun setGameListener(gameListener: GameListener) {
        this.listener = gameListener
    }

    override fun openUrl(url: String) {
        val intent = Intent(Intent.ACTION_VIEW)
        // Any throwable from parsing or launching is swallowed, so a bad URL or a missing browser
        // does nothing visible.
        try {
            intent.data = Uri.parse(url)
            activity.startActivity(intent)
        } catch (t: Throwable) {
        }
    }
}
