/*
 * Drives the app through the Player harness across pause, resume and quit. The first test earns an
 * 8 while signed out and checks that pausing records it in the "ggs" preferences. It then signs in
 * through the "games" preferences and checks that the next unlock reaches Play Games after resume.
 * The second test checks that quitting leaves the assets it held unusable.
 */
package app.core;

import static org.junit.Assert.*;

import android.content.SharedPreferences;

import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import achievement.Assets;
import app.Player;
import app.game.GameMode;
import app.game.SoundEffect;

/** J25: the activity's pause and resume reach game services; leaving the app frees the assets. */
@RunWith(RobolectricTestRunner.class)
public class LifecycleTest {
    private final Player player = new Player().returning();
    private final SharedPreferences games = player.app.getSharedPreferences("games", 0);

    @Test
    public void pauseKeepsWhatWaitsForSignInAndResumeSeesANewSignIn() {
        player.save(GameMode.MAIN, new int[][] {{4, 0, 0, 2}, {0, 0, 0, 0}, {0, 0, 0, 0}, {0, 0, 0, 0}, {0, 0, 0, 0}},
                0, 0, "4,null,8,null,2,null", "0,0,0,0,false,false,false").start().tap("\"2048\"");
        // The queue's head 4 lands on the 4 at the bottom of column 0, making 8.
        player.tapCell(4, 0);
        player.device.pause();
        assertEquals("achievement_tile_8,", player.app.getSharedPreferences("ggs", 0).getString("ach", ""));

        games.edit().putBoolean("signed_in", true).commit();
        player.device.resume();
        player.device.frames(60);
        player.tap("[play]");
        // The next queued 8 lands on that 8, making 16; the sent set then holds only the 16's id.
        player.tapCell(4, 0);
        assertEquals(Set.of("achievement_tile_16"), games.getStringSet("achievements", null));
    }

    @Test
    public void leavingTheAppDisposesTheAssets() {
        player.start();
        Assets assets = GameCore.accessor.getCurrent().getAssets();
        assets.getSound(SoundEffect.CLICK);
        player.device.quit();
        assertThrows(NullPointerException.class, () -> assets.getSound(SoundEffect.CLICK));
    }
}
