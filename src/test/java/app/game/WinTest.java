/*
 * Checks when the win dialog appears. A saved board and queue make a merge reach 2048 and then
 * 4096, and each new largest tile opens the dialog with the next goal. The dialog's share button
 * starts an Android chooser around a SEND intent; play or back closes it. A new largest tile of
 * 1024 opens nothing and the next drop goes ahead.
 */
package app.game;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.Player;

/** J15 and J24: the win dialog for each new max tile from 2048 on; continue or share. */
@RunWith(RobolectricTestRunner.class)
public class WinTest {
    private final Player player = new Player().returning();

    @Test
    public void eachNewMaxFrom2048OpensTheWinDialogToShareOrContinue() {
        // The queue brings 1024 and then 2048 to column 0.
        player.save(GameMode.MAIN, new int[][] {{1024, 0, 0, 0}, {0, 0, 0, 0}, {0, 0, 0, 0}, {0, 0, 0, 0}, {0, 0, 0, 0}},
                0, 0, "1024,null,2048,null,2,null", "0,0,0,0,false,false,false").start().tap("\"2048\"");

        // 1024+1024 makes 2048, the first largest tile that counts as a win.
        player.tapCell(4, 0);
        String win = player.device.screen();
        assertTrue(win, win.contains("\"You win!\"") && win.contains("\"You made the 2048 tile!\"")
                && win.contains("\"Next goal: the 4096 tile\""));

        player.tap("[share]");
        // The chooser wraps a plain-text SEND intent holding the share subject and text.
        assertTrue(player.device.screen().contains("started: android.intent.action.CHOOSER android.intent.extra.INTENT="
                + "[android.intent.action.SEND type=text/plain android.intent.extra.SUBJECT=\"I made the 2048 tile!\" "
                + "android.intent.extra.TEXT=\"I made the 2048 tile in the drop and merge number puzzle. Can you make it too?\"] "
                + "android.intent.extra.TITLE=\"Share via\""));

        player.tap("[play]");
        assertFalse(player.device.screen().contains("You win!"));
        // The queued 2048 merges with the 2048 into 4096, a new largest tile, so the dialog opens
        // again.
        player.tapCell(4, 0);
        assertEquals(4096, player.grid()[0][0]);
        win = player.device.screen();
        assertTrue(win, win.contains("\"You made the 4096 tile!\"") && win.contains("\"Next goal: the 8192 tile\""));
        // Back closes the dialog as well; 90 frames let it finish closing.
        player.device.back();
        player.device.frames(90);
        assertFalse(player.device.screen().contains("You win!"));
    }

    @Test
    public void aNewMaxOf1024IsNoWin() {
        player.save(GameMode.MAIN, new int[][] {{512, 0, 0, 0}, {0, 0, 0, 0}, {0, 0, 0, 0}, {0, 0, 0, 0}, {0, 0, 0, 0}},
                0, 0, "512,null,2,null,4,null", "0,0,0,0,false,false,false").start().tap("\"2048\"");

        // 512+512 makes 1024, below the winning size.
        player.tapCell(4, 0);
        assertEquals(1024, player.grid()[0][0]);
        assertFalse(player.device.screen().contains("You win!"));
        // The next drop lands normally, which shows no dialog is holding the screen.
        player.tapCell(4, 1);
        assertEquals(2, player.grid()[0][1]);
    }
}
