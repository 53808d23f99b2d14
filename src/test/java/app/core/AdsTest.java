/*
 * Plays the app through Player and checks what the ads code requested by reading static fields on
 * MobileAds and x1.c_2: consent and initialization, the request configuration for each age, which
 * ad units loaded, and how often an interstitial loads. The @Before and @After method clears these
 * statics, so every test starts with nothing initialized or loaded and with the server asking for
 * consent. The interstitial test moves the main looper's clock past a minute to get past the
 * pacing between shows.
 */
package app.core;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.android.gms.ads.MobileAds;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;


import app.Player;

/** J23: consent, the age's request configuration, the interstitial chain and its pacing, the rewarded ad. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "achievement") // InterstitialTimer's clock follows the device's
public class AdsTest {
    /**
     * Age 30 from returning() is the adult case: rating MA and no under-age flag in the first
     * test.
     */
    private final Player player = new Player().returning();

    @Before
    @After
    public void noAdsYet() {
        MobileAds.initialized = false;
        MobileAds.loaded.clear();
        MobileAds.unfilled.clear();
        x1.c_2.serverStatus = 2;
    }

    @Test
    public void afterConsentAdsLoadTheRewardedAndTheFirstInterstitialThatFills() {
        // Units 1 and 2 report no fill, so the chain is expected to move on and load unit 3.
        MobileAds.unfilled.add("YOUR_INTERSTITIAL_AD_UNIT_ID_1");
        MobileAds.unfilled.add("YOUR_INTERSTITIAL_AD_UNIT_ID_2");
        player.start();

        assertFalse(x1.c_2.lastRequest.underAgeOfConsent);
        assertTrue(MobileAds.initialized);
        assertEquals("MA", MobileAds.configuration.maxRating);
        assertTrue(MobileAds.loaded.contains("YOUR_REWARDED_AD_UNIT_ID"));
        assertTrue(MobileAds.loaded.contains("YOUR_INTERSTITIAL_AD_UNIT_ID_3"));
        assertTrue(GameCore.accessor.getCurrent().getPlatform().isRewardedAdReady());
    }

    @Test
    public void theAgeSetsTheRatingAndTheChildTags() {
        player.start();
        // The ages are expected to give ratings G, PG, T and T. Ages under 13 (6, 7 and 12) also
        // expect childDirected 1 and the under-age flag; 17 expects -1 and false.
        int[] ages = {6, 7, 12, 17};
        String[] ratings = {"G", "PG", "T", "T"};
        for (int i = 0; i < ages.length; i++) {
            player.store.edit().putInt("age", ages[i]).commit();
            // A new AdsManager for each age reads the age just stored and rewrites the static
            // configuration.
            new AdsManager(player.device.activity(), GameCore.accessor.getCurrent().getPlatform());
            assertEquals(ratings[i], MobileAds.configuration.maxRating);
            assertEquals(ages[i] < 13 ? 1 : -1, MobileAds.configuration.childDirected);
            assertEquals(ages[i] < 13, x1.c_2.lastRequest.underAgeOfConsent);
        }
    }

    @Test
    public void consentFromAnEarlierRunStillInitializesAdsOnce() {
        // Consent stored in the "ump" preferences by an earlier run; initialization must still
        // happen exactly once, measured by the static counter.
        player.app.getSharedPreferences("ump", 0).edit().putInt("status", 2).putBoolean("obtained", true).commit();
        int before = MobileAds.initializations;
        player.start();
        assertEquals(before + 1, MobileAds.initializations);
    }

    @Test
    public void aFailedConsentUpdateLoadsNothing() {
        // Status 0 makes the consent update fail, after which nothing is initialized or loaded.
        x1.c_2.serverStatus = 0;
        player.start();
        assertFalse(MobileAds.initialized);
        assertTrue(MobileAds.loaded.isEmpty());
    }

    @Test
    public void anInterstitialShowsOnReturnToTheMenuOnlyAfterAMinuteAndOnlyOnce() {
        // Open the game, pause with back and go home; the first return to the menu loads one
        // interstitial.
        player.start().tap("\"2048\"");
        player.device.back();
        player.device.frames(60);
        player.tap("[home]");
        assertEquals(1, interstitialsLoaded());

        // Advancing the clock 61 seconds gets past the minute of pacing, so the next return to the
        // menu shows an ad and another load follows.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        player.tap("\"2048\"");
        player.device.back();
        player.device.frames(60);
        player.tap("[home]");
        assertEquals(2, interstitialsLoaded());

        // The clock has not moved since the last show, so this return loads nothing more.
        player.tap("\"2048\"");
        player.device.back();
        player.device.frames(60);
        player.tap("[home]");
        assertEquals(2, interstitialsLoaded());
    }

    @Test
    public void noAdsOwnedLoadsAndShowsNothing() {
        // Owned on an earlier run; the store can't be reached now to say otherwise.
        player.store.edit().putInt("hSyKSds9", 0).commit();
        // The billing setting is applied before boot; with the stored value, the app initializes
        // and loads no ads even after a minute.
        player.start(phone -> phone.billing.supported = 3);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        player.tap("\"2048\"");
        player.device.back();
        player.device.frames(60);
        player.tap("[home]");
        assertFalse(MobileAds.initialized);
        assertTrue(MobileAds.loaded.isEmpty());
    }

    /** A shown interstitial is dismissed at once and the chain reloads from its first unit. */
    private long interstitialsLoaded() {
        // The prefix leaves the rewarded unit out, so only interstitial loads count.
        return MobileAds.loaded.stream().filter(unit -> unit.startsWith("YOUR_INTERSTITIAL")).count();
    }
}
