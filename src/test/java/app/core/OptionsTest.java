/*
 * Opens the options dialog from the menu and checks each control against what it leaves behind:
 * preferences it writes, intents it starts, and counters on x1's classes. serverStatus decides
 * whether "Ads settings" is listed.
 */
package app.core;

import static org.junit.Assert.*;

import com.google.android.gms.ads.MobileAds;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.Player;

/** J20: the options dialog from the menu. */
@RunWith(RobolectricTestRunner.class)
public class OptionsTest {
    private final Player player = new Player().returning();

    @After
    public void consentRequiredAgain() {
        // Restores the value under which "Ads settings" is shown, since the second test lowers it
        // to 1.
        x1.c_2.serverStatus = 2;
    }

    @Test
    public void optionsSwitchSoundAndCloudSaveAndOpenTheirPages() {
        // Read first, so the check further down counts only this test's showing.
        int formsBefore = x1.f_2.privacyOptionsShown;
        player.start().tap("[options]");

        player.tap("[checkbox_off]");
        assertFalse(player.store.getBoolean("cloud_save", true));
        player.tap("[checkbox_on]");
        assertFalse(player.prefs.getBoolean("sound", true));
        // With sound off, the ads volume drops to 0.01.
        assertEquals(0.01f, MobileAds.volume, 1e-6f);

        player.tap("Rate the game");
        player.tap("Privacy policy");
        player.tap("More games");
        String screen = player.device.screen();
        // Each link's started VIEW intent is listed on the screen dump.
        assertTrue(screen, screen.contains("VIEW market://details?id=io.github.maker.g2048"));
        assertTrue(screen.contains("VIEW https://maker.example/policy/2048.html"));
        assertTrue(screen.contains("VIEW https://maker.example\n"));

        player.tap("Ads settings");
        assertEquals(formsBefore + 1, x1.f_2.privacyOptionsShown);

        player.tap("How to play");
        assertTrue(player.device.screen().contains("Tap the framed column"));
    }

    @Test
    public void adsSettingsShowOnlyWhenConsentIsRequired() {
        x1.c_2.serverStatus = 1;
        player.start().tap("[options]");
        assertFalse(player.device.screen().contains("Ads settings"));
    }
}
