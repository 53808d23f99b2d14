/*
 * Drives the tutorial through each step on the screen. Removing the fLaunch pref makes the next
 * start a first launch, which opens the tutorial. next() waits out a step's animation, checks its
 * text and confirms, so each step must be finished before the next call. The tests follow the
 * fixed opening moves, the back-button leave dialog, and the Options entry that opens the tutorial
 * again.
 */
package app.game;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.Player;

/** J4: the tutorial, on the launch after the age gate and from Options "How to play". */
@RunWith(RobolectricTestRunner.class)
public class TutorialTest {
    private final Player player = new Player().returning();

    private Player firstLaunch() {
        // With fLaunch missing, the start is treated as a first launch.
        player.prefs.edit().remove("fLaunch").commit();
        return player.start();
    }

    /** Lets the step end, checks its text and closes it. */
    private void next(String text) {
        // 60 frames let the step's text finish appearing before it is read.
        player.device.frames(60);
        assertTrue(player.device.screen().contains(text));
        player.tap("[ok_gray]");
    }

    @Test
    public void walksThroughTheFixedOpeningToTheMenu() {
        firstLaunch();
        next("Tap the framed column");
        // Only an empty cell of the framed column takes the tile; the queued 4 then merges with the 4 there.
        player.tapCell(4, 1);
        // Tapping row 0, column 2 drops the 4 there.
        player.tapCell(0, 2);
        assertArrayEquals(new int[] {0, 8, 4, 0}, player.grid()[0]);
        // The queue has moved on by one.
        assertEquals("4,null,8,null,2,null", player.queue());
        player.tapCell(4, 2);
        // The 4 dropped into column 2 merges with the 4 there and makes 8.
        assertArrayEquals(new int[] {0, 8, 8, 0}, player.grid()[0]);

        next("Tap the framed tile");
        player.tapCell(0, 1);
        // The framed tile, the 8 at row 0, column 1, is taken into the queue ahead of the 8
        // already there.
        assertTrue(player.queue(), player.queue().startsWith("8,8,"));

        next("Now tap the framed column");
        player.tapCell(4, 2);
        assertArrayEquals(new int[] {0, 0, 16, 8}, player.grid()[0]);

        next("Powers charge");
        player.tap("[divide]");
        player.tapCell(0, 2);
        // Divide turns the 16 into 8.
        assertArrayEquals(new int[] {0, 0, 8, 8}, player.grid()[0]);

        next("That is all");
        player.device.frames(60);
        String menu = player.device.screen();
        assertTrue(menu, menu.contains("\"2048+\"") && !menu.contains("[divide]"));
        // Finishing removes the tutorial's saved progress, so it does not resume on a later start.
        assertFalse(player.prefs.contains("TUTORIALgState"));
    }

    @Test
    public void backOffersToLeaveWhereCancelGoesOnAndOkGoesToTheMenu() {
        firstLaunch();
        next("Tap the framed column");
        player.device.back();
        player.device.frames(60);
        assertTrue(player.device.screen().contains("Leave the tutorial?"));
        // Cancel closes the dialog and leaves the tutorial where it was.
        player.tap("[cancel_gray]");
        assertFalse(player.device.screen().contains("Leave the tutorial?"));
        // The tutorial accepts the move after the cancel: the 4 joins the 4 in column 2 and makes
        // 8.
        player.tapCell(4, 2);
        assertArrayEquals(new int[] {0, 8, 8, 0}, player.grid()[0]);

        next("Tap the framed tile");
        player.device.back();
        player.device.frames(60);
        // OK in the leave dialog goes straight to the menu.
        player.tap("[ok_gray]");
        String menu = player.device.screen();
        assertTrue(menu, menu.contains("\"2048+\"") && !menu.contains("Leave the tutorial?"));
    }

    @Test
    public void optionsHowToPlayOpensItFromTheMenu() {
        // On a returning start the menu shows; How to play opens the tutorial from Options.
        player.start().tap("[options]").tap("How to play");
        player.device.frames(60);
        assertTrue(player.device.screen().contains("Tap the framed column"));
    }
}
