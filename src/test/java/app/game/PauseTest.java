/*
 * Opens the pause dialog from the HUD button and from Back. It checks that pausing writes the game
 * to storage, and checks the sound toggle, resume, home and the restart confirmation. resetAds
 * restores MobileAds.volume, which the sound toggle lowers.
 */
package app.game;

import static org.junit.Assert.*;

import com.google.android.gms.ads.MobileAds;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.Player;
import app.core.GameCore;

/** J12: the pause dialog, opened by the HUD's pause button or Back. */
@RunWith(RobolectricTestRunner.class)
public class PauseTest {
    private final Player player = new Player().returning();

    @After
    public void resetAds() {
        MobileAds.volume = 1f;
    }

    private Player game() {
        return player.save(GameMode.MAIN, new int[][] {{8, 2, 0, 2}, {4, 0, 0, 4}, {2, 0, 0, 0}, {0, 0, 0, 0}, {0, 0, 0, 0}},
                10, 50, "2,null,4,null,8,null", "0,0,0,0,false,false,false").start().tap("\"2048\"");
    }

    @Test
    public void pauseSavesTheGameThenResumesTurnsSoundOffAndGoesHome() {
        // Column 2 is empty, so the head 2 dropped there merges with nothing.
        game().tapCell(4, 2);
        player.tap("[pause]");

        String paused = player.device.screen();
        // 10 plus the dropped 2 gives 12; the best stays 50.
        assertTrue(paused, paused.contains("\"Pause\"") && paused.contains("\"12\"") && paused.contains("\"50\""));
        // Loads what storage holds for MAIN, to compare it with a save written fresh from the
        // board.
        GameModeSave stored = new GameModeSave(GameMode.MAIN);
        stored.load();
        GameModeSave shown = new GameModeSave(GameMode.MAIN);
        player.board().writeSave(shown);
        // The stored state matches what the board would write, so opening the dialog saved the
        // game.
        assertEquals(shown.getGameFieldState(), stored.getGameFieldState());

        player.tap("[sound_on]");
        assertFalse(GameCore.accessor.getCurrent().getSound().isEnabled());
        assertFalse(player.prefs.getBoolean("sound", true));
        assertEquals(0.01f, MobileAds.volume, 1e-6);
        assertTrue(player.device.screen().contains("[sound_off]"));

        player.tap("[play]");
        assertFalse(player.device.screen().contains("\"Pause\""));
        // The next head, 4, lands on the 2 in column 2 without merging, at row 1.
        player.tapCell(4, 2);
        assertEquals(4, player.grid()[1][2]);

        player.device.back();
        player.device.frames(90);
        assertTrue(player.device.screen().contains("\"Pause\""));
        player.tap("[home]");
        String menu = player.device.screen();
        assertTrue(menu, menu.contains("\"2048+\"") && !menu.contains("\"Pause\""));
    }

    @Test
    public void restartAsksFirstThenDealsANewGameAndBackStillPauses() {
        player.app.getSharedPreferences("games", 0).edit().putBoolean("signed_in", true).commit();
        game().device.back();
        player.device.frames(90);

        player.tap("[restart]");
        assertTrue(player.device.screen().contains("\"Restart?\""));
        // Cancel returns to the pause dialog with the board untouched.
        player.tap("[cancel_gray]");
        String kept = player.device.screen();
        assertTrue(kept, !kept.contains("Restart?") && kept.contains("\"Pause\""));
        assertEquals(8, player.grid()[0][0]);

        player.tap("[restart]");
        player.tap("[ok_gray]");
        GameOverTest.assertNewGame(player);
        assertEquals(50, player.board().getBestScore());
        // Restarting sent the abandoned game's score of 10 to the leaderboard, since signed_in was
        // set.
        assertEquals(10, player.app.getSharedPreferences("games", 0).getLong("score.leaderboard_main", 0));

        // Back in the new game opens the pause dialog again; Back on it resumes.
        player.device.back();
        player.device.frames(90);
        assertTrue(player.device.screen().contains("\"Pause\""));
        player.device.back();
        player.device.frames(90);
        assertFalse(player.device.screen().contains("\"Pause\""));
    }
}
