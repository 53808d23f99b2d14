/*
 * Sets the ad SDK's request settings from the player's age, runs a consent update, then loads and
 * shows interstitial and rewarded ads for the game screen. The constructor applies the age
 * settings and starts the consent request. initializeAds can be reached both directly and from the
 * consent callback, and it hands off to loadAds. Interstitial loading walks adUnitIds by index
 * through loadAttempts. Loaded ads sit in interstitialAd and rewardedAd until they are shown, and
 * callbacks on shown ads start the next load.
 */
package app.core

import android.app.Activity
import android.util.Log
import android.widget.Toast
import com.google.android.gms.ads.MobileAds
import io.github.teldenia.g2048.MyApplication
import io.github.teldenia.g2048.R
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger

/**
 * platform is asked for connectivity and remote flags, and is told when ad settings should be
 * offered to the player.
 */
class AdsManager(
    private val activity: Activity,
    private val platform: GameScreenController
) : AdController {

    // Interstitial units are tried in order; a failed load moves on to the next one.
    private var adUnitIds = arrayOf(
        "YOUR_INTERSTITIAL_AD_UNIT_ID_1",
        "YOUR_INTERSTITIAL_AD_UNIT_ID_2",
        "YOUR_INTERSTITIAL_AD_UNIT_ID_3",
        "YOUR_INTERSTITIAL_AD_UNIT_ID_4",
        "YOUR_INTERSTITIAL_AD_UNIT_ID_5",
        "YOUR_INTERSTITIAL_AD_UNIT_ID_6",
        "YOUR_INTERSTITIAL_AD_UNIT_ID_7"
    )
    /**
     * Index of the interstitial unit being tried; with seven ids, a failure at index 6 moves to 7,
     * where loadInterstitialAt returns and the chain ends.
     */
    private val loadAttempts = AtomicInteger(0)
    /**
     * getAndSet in initializeAds lets setup run at most once, even though the constructor and the
     * consent callback can both reach it.
     */
    private val initialized = AtomicBoolean(false)
    /**
     * Null when nothing is loaded or the loaded ad has been used; showInterstitial then does
     * nothing.
     */
    private var interstitialAd: y0.a_2? = null
    /**
     * isRewardedAdReady reports whether this is non-null.
     */
    private var rewardedAd: G0.c_2? = null
    private val consentInfo: x1.c_2 = x1.f_2.a(activity)
    /**
     * Re-read from consentInfo on each access rather than cached.
     */
    private val isConsentRequired: Boolean
        get() = consentInfo.a() == x1.c_2.c_3.REQUIRED

    init {
        val app = activity.application
        // The application must be a MyApplication or this cast throws; age is read only once,
        // here.
        val age = (app as MyApplication).dataStore.age
        // Child-directed treatment and the maximum content rating depend on the user's age.
        val builder = l0.t_2.a_2()
        // Example: age 10 calls builder.c(1) and gets "PG"; age 12 still calls c(1) but gets "T";
        // age 13 skips c and gets "T"; age 18 gets "MA".
        if(age<13){
            builder.c(1)
        }
        when {
            age<7 ->{
                builder.b("G")
            }
            age<12 ->{
                builder.b("PG")
            }
            age<18 ->{
                builder.b("T")
            }
            else -> {
                builder.b("MA")
            }
        }
        // Runs before the consent request and before initializeAds, so the age settings are in
        // place before any ad setup.
        MobileAds.c(builder.a())
        // Uses the same age<13 boundary as the builder.c(1) check above.
        val params = x1.d_2.a_2()
            .b(age<13)
            .a()
        // The first lambda handles success and the second only logs the error code and message; on
        // success, the inner callback logs any error, then may enable ad settings and start ads.
        consentInfo.c(activity, params,
            {
                x1.f_2.b(activity) { error ->
                    error?.let { Log.w("2048Ads", String.format("%s: %s", it.a(), it.b())) }
                    if(isConsentRequired){
                        // This is only ever set to true here and never reset to false.
                        platform.setAdsSettingsSupported(true)
                    }
                    if (consentInfo.b()) {
                        initializeAds()
                    }
                }
            },
            { requestConsentError ->
                // Consent gathering failed.
                Log.w(
                    "2048Ads", String.format(
                        "%s: %s",
                        requestConsentError.a(),
                        requestConsentError.b()
                    )
                )
            })
        // The same check also runs right after the request is issued; if both paths reach
        // initializeAds, the initialized flag stops the second one.
        if (consentInfo.b()) {
            initializeAds()
        }
    }

    private fun initializeAds() {
        if (initialized.getAndSet(true)) return
        MobileAds.a(activity)
        // GameCore.accessor.current must already be available when ads are initialized.
        val states = GameCore.accessor.current.sound
        // With sound off, the volume starts at 1/100, the same value setSoundEnabled(false) uses.
        if(!states.isEnabled()) MobileAds.b(1/100f)
        loadAds()
    }

    private fun loadAds() {
        // Loads run only when isConnected() returns false; the rewarded load also needs the remote
        // flag "use_last_chance", and interstitials always restart from index 0.
        if (!platform.isConnected()) {
            if(platform.isRemoteFlagOn("use_last_chance")) {
                loadRewardedAd()
            }
            loadInterstitialAt(0)
        }
    }


    /**
     * Stores the ad on success and clears it on failure, with no retry; the request is built on
     * the caller's thread and the load is posted to the UI thread.
     */
    fun loadRewardedAd() {
        val request = l0.g_2.a_2().g()
        activity.runOnUiThread {
            G0.c_2.b(
                activity,
                "YOUR_REWARDED_AD_UNIT_ID",
                request,
                object : G0.d_2() {
                    override fun a(adError: l0.m_2) {
                        rewardedAd = null
                    }

                    override fun b(ad: G0.c_2) {
                        rewardedAd = ad
                    }
                })
        }
    }


    private fun loadInterstitialAt(id: Int) {
        // An out-of-range index returns without changing loadAttempts, which ends the fallback
        // chain.
        if (id < 0 || id >= adUnitIds.size) {
            return
        }
        // Set before posting so the failure callback increments from this index.
        loadAttempts.set(id)
        activity.runOnUiThread {
            try {
                val request = l0.g_2.a_2().g()
                y0.a_2.b(
                    activity,
                    adUnitIds[id],
                    request,
                    object : y0.b_2() {
                        override fun a(loadAdError: l0.m_2) {
                            interstitialAd = null
                            // Moves to the next unit, so each failure tries exactly one more id.
                            val newId = loadAttempts.incrementAndGet()
                            loadInterstitialAt(newId)
                        }

                        override fun b(ad: y0.a_2) {
                            // A successful load ends the chain; no further units are tried.
                            interstitialAd = ad
                        }
                    },
                )
            } catch (e: Throwable) {
            }
        }
    }

    override fun showPrivacyOptionsForm() {
        activity.runOnUiThread {
            x1.f_2.c(activity) { error ->
                if(error!=null){
                    Toast.makeText(
                        activity, R.string.consent_form_error, Toast.LENGTH_LONG
                    ).show()
                }
            }
        }
    }

    override fun setSoundEnabled(isEnabled: Boolean) {
        try {
            if (isEnabled)
                MobileAds.b(1f)
            else
                MobileAds.b(1 / 100f)
        } catch (e: Throwable) {
        }
    }

    override fun isRewardedAdReady(): Boolean {
        return rewardedAd != null
    }

    /**
     * Does nothing if no interstitial is loaded; callback b reloads through loadAds, and e clears
     * the ad and records the showing in GameCore.
     */
    override fun showInterstitial() {
        activity.runOnUiThread {
            try {
                interstitialAd?.let { ad ->
                    ad.c(object : l0.l_2() {
                        override fun b() {
                            loadAds()
                        }

                        override fun c(adError: l0.b_2) {}

                        override fun e() {
                            interstitialAd = null
                            GameCore.accessor.current.ads.recordAdShown()
                        }
                    })
                    // The callback object is attached before this call.
                    ad.e(activity)
                }
            } catch (e: Throwable) {
            }
        }
    }

    /**
     * The callback is attached on the calling thread, and the show runs on the UI thread;
     * rewardedAd is read again inside the runnable, so nothing shows if it was cleared in between.
     */
    override fun showRewardedAd(onReward: () -> Unit) {
        rewardedAd?.c(object : l0.l_2() {
            override fun b() {
                // Only the rewarded ad is reloaded here; interstitials are untouched.
                rewardedAd = null
                loadRewardedAd()
            }

            override fun c(adError: l0.b_2) {}

            override fun e() { }
        })
        rewardedAd?.let {
            activity.runOnUiThread {
                rewardedAd?.d(activity) {
                    onReward()
                }
            }
        }
    }
}
