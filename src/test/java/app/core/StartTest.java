/*
 * Launches the launcher activity through Device without the Player setup and checks the first run:
 * remote config, analytics, the launch counter and the age gate. It then checks how later launches
 * route, based on a stored age and tutorial keys. Preferences are read straight from the "pstore"
 * and "digits.prefs" files.
 */
package app.core;

import static org.junit.Assert.*;

import android.app.Application;
import android.content.SharedPreferences;

import com.google.android.gms.ads.MobileAds;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import device.Device;
import io.github.teldenia.g2048.AndroidLauncher;

/** J1-J3: the launch, the first screen's routing and the age gate, from the launcher activity. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences store = app.getSharedPreferences("pstore", 0);
    private final SharedPreferences gamePrefs = app.getSharedPreferences("digits.prefs", 0);

    @Test
    public void launchGoesFromTheSplashToTheGame() {
        Device device = new Device().start();

        assertTrue(device.activity() instanceof AndroidLauncher);
        assertTrue(FirebaseRemoteConfig.getInstance().getBoolean("use_last_chance"));
        assertEquals("app_open", FirebaseAnalytics.getInstance(app).events.get(0).first);
        // Each launch adds one to LAUNCHES; this is the first.
        assertEquals(1, gamePrefs.getInt("LAUNCHES", 0));
        assertTrue(device.screen().contains("How old are you?"));
    }

    @Test
    public void ageGateNeedsAnAgeThenOpensTheMenu() {
        // Cleared so that the later assertion proves the age entry itself initializes ads.
        MobileAds.initialized = false;
        Device device = new Device().start();
        device.frames(40);
        // Continue appears only once an age is entered.
        assertFalse(device.screen().contains("Continue"));

        // Digits tapped in turn build the age, here 1 then 0 for 10.
        device.tap("\"1\"");
        device.tap("\"0\"");
        device.tap("Continue");
        device.frames(60);

        assertEquals(10, store.getInt("age", 0));
        assertTrue(MobileAds.initialized);
        // An age of 10 caps ad content at PG.
        assertEquals("PG", MobileAds.configuration.maxRating);
        String menu = device.screen();
        assertTrue(menu, menu.contains("\"2048\"") && menu.contains("\"2048+\""));
    }

    @Test
    public void backOnTheAgeGateLeavesTheApp() {
        Device device = new Device().start();
        device.back();
        assertTrue(device.isFinished());
    }

    @Test
    public void laterLaunchesShowTheTutorialOnceThenTheMenu() {
        // A stored age skips the gate; gState and mTile are keys the launch rewrites.
        store.edit().putInt("age", 30).commit();
        gamePrefs.edit().putString("gState", "old").putInt("mTile", 64).commit();

        Device second = new Device().start();
        second.frames(60);
        assertTrue(second.screen().contains("Tap the framed column"));
        assertTrue(gamePrefs.contains("fLaunch"));
        // The rewrite sets sv to 2, copies mTile to MAINmTile and removes gState.
        assertEquals(2, gamePrefs.getInt("sv", 0));
        assertEquals(64, gamePrefs.getInt("MAINmTile", 0));
        assertFalse(gamePrefs.contains("gState"));
        second.quit();

        Device third = new Device().start();
        third.frames(60);
        String menu = third.screen();
        assertTrue(menu, menu.contains("\"2048+\"") && !menu.contains("Tap the framed column"));
    }
}
