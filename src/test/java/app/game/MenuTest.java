/*
 * Seeds saves for both modes and checks the menu's per-mode cards and buttons. It also checks that
 * the MAIN card reflects a game played just before. Dialogs opened from the menu are closed with
 * Back plus frames, so that the next tap reaches the menu.
 */
package app.game;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.Player;

/** J5: the main menu. */
@RunWith(RobolectricTestRunner.class)
public class MenuTest {
    private final Player player = new Player().returning();

    @Test
    public void showsEachModesCardAndEveryButtonOpensWhatItNames() {
        player.save(GameMode.MAIN, new int[][] {{128, 2, 0, 0}, {4, 0, 0, 0}, {0, 0, 0, 0}, {0, 0, 0, 0}, {0, 0, 0, 0}},
                10, 1500, "2,null,4,null,8,null", "0,0,0,0,false,false,false");
        player.save(GameMode.MODE_PLUS, new int[][] {{16384, 2, 0, 0}, {0, 0, 0, 0}, {0, 0, 0, 0}, {0, 0, 0, 0}, {0, 0, 0, 0}},
                10, 30000, "2,null,4,null,8,null", "0,0,0,0,false,false,false");
        player.start();
        String menu = player.device.screen();
        // The cards show max tile and best: 128 and 1500 for MAIN, then 16384 written as 16K and
        // 30000 for MODE_PLUS.
        assertTrue(menu, menu.matches("(?s).*\"Max tile\"[^\n]*\n[^\n]*\"128\".*\"1500\".*\"16K\".*\"30000\".*"));

        player.tap("[cart]");
        assertTrue(player.device.screen().contains("\"Remove ads\""));
        player.device.back();
        player.device.frames(60);
        player.tap("[options]");
        assertTrue(player.device.screen().contains("\"How to play\""));
        player.device.back();
        player.device.frames(60);
        player.tap("[records]");
        assertTrue(player.device.screen().contains("started: com.google.android.gms.games.SHOW_LEADERBOARDS"));
        player.tap("[achievements]");
        assertTrue(player.device.screen().contains("started: com.google.android.gms.games.SHOW_ACHIEVEMENTS"));

        player.device.back();
        // Back on the menu itself finishes the activity.
        assertTrue(player.device.isFinished());
    }

    @Test
    public void theCardFollowsTheGameJustLeft() {
        player.save(GameMode.MAIN, new int[][] {{64, 0, 0, 0}, {0, 0, 0, 0}, {0, 0, 0, 0}, {0, 0, 0, 0}, {0, 0, 0, 0}},
                100, 100, "64,null,4,null,8,null", "0,0,0,0,false,false,false");
        // The head 64 lands on the 64 and merges to 128; the score gains 64 for the drop and 128
        // for the merge, going from 100 to 292, which is also the new best.
        player.start().tap("\"2048\"").tapCell(4, 0);
        // Back opens the pause dialog, whose [home] returns to the menu.
        player.device.back();
        player.device.frames(60);
        player.tap("[home]");
        String menu = player.device.screen();
        assertTrue(menu, menu.matches("(?s).*\"128\".*\"292\".*"));
    }
}
