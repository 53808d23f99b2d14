/*
 * Checks that each mode's game is written to the prefs and comes back after a restart. A save is
 * written directly, changed by a move or by switching modes, and compared after quitting and
 * starting again. It also covers a damaged save, which gives a new game, and the single undo step
 * kept across a restart. switchMode leaves through back and the home button; it waits 90 frames
 * first so the menu has finished appearing.
 */
package app.game;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.Player;

/** J17: each mode's game is saved to the prefs and restored on the next start. */
@RunWith(RobolectricTestRunner.class)
public class SavesTest {
    /**
     * The same rows seed every test. The undo test also compares the grid against them after the
     * undo.
     */
    private static final int[][] ROWS = {{8, 2, 0, 2}, {4, 0, 0, 4}, {2, 0, 0, 0}, {0, 0, 0, 0}, {0, 0, 0, 0}};

    private final Player player = new Player().returning();

    private String powers() {
        GameModeSave save = new GameModeSave(GameMode.MAIN);
        // A new save is used only as a holder to read the panel's powers string.
        Player.find(player.device.stage().getRoot(), EffectPanel.class).writeSave(save);
        return save.getEffectDispenserState();
    }

    private void switchMode(String mode) {
        player.device.back();
        player.device.frames(90);
        player.tap("[home]").tap(mode);
    }

    @Test
    public void eachModesGameComesBackOnTheNextStartEvenBeforeItsFirstMove() {
        // Set so that opening 2048+ does not stop at its explanation.
        player.prefs.edit().putBoolean("fLaunchPlus", true).commit();
        player.save(GameMode.MAIN, ROWS, 10, 20, "2,null,4,null,8,null", "0,0,0,0,false,false,false").start().tap("\"2048\"");
        player.tapCell(4, 2);
        // The main grid and queue are captured after the move, so the comparison covers the state
        // the move left.
        int[][] main = player.grid();
        String mainQueue = player.queue();
        switchMode("\"2048+\"");
        // 2048+ has no save here. Its board is recorded before any move, to check that a game
        // still unplayed is saved too.
        int[][] plus = player.grid();
        String plusQueue = player.queue();
        player.device.quit();

        // Starting in 2048+ first checks it without main mode having been opened in this run.
        player.start().tap("\"2048+\"");
        assertArrayEquals(plus, player.grid());
        assertEquals(plusQueue, player.queue());
        switchMode("\"2048\"");
        assertArrayEquals(main, player.grid());
        assertEquals(mainQueue, player.queue());
        // Saved 10 plus 2 for the dropped tile; no merge is scored.
        assertEquals(12, player.board().getScore());
    }

    @Test
    public void aDamagedSaveStartsANewGame() {
        player.prefs.edit().putBoolean("fLaunchPlus", true).commit();
        player.save(GameMode.MAIN, ROWS, 10, 20, "2,null,4,null,8,null", "0,0,0,0,false,false,false");
        // Changes one stored value of the main save by one after the save was written, so the
        // stored main game no longer matches.
        player.prefs.edit().putInt("MAINgTime", player.prefs.getInt("MAINgTime", 0) + 1).commit();
        // The queue holds a word where a number is expected.
        player.save(GameMode.MODE_PLUS, ROWS, 10, 20, "2,null,four,null", "0,0,0,0,false,false,false");

        player.start().tap("\"2048\"");
        GameOverTest.assertNewGame(player);
        switchMode("\"2048+\"");
        GameOverTest.assertNewGame(player);
    }

    @Test
    public void boardQueuePowersAndTheUndoStepSurviveARestart() {
        player.save(GameMode.MAIN, ROWS, 10, 20, "2,8,4,null,8,null", "7,5,0,4,false,true,false").start().tap("\"2048\"");
        player.tapCell(4, 2);
        int[][] moved = player.grid();
        String queue = player.queue(), powers = powers();
        player.device.quit();

        player.start().tap("\"2048\"");
        assertArrayEquals(moved, player.grid());
        assertEquals(queue, player.queue());
        assertEquals(powers, powers());

        // One undo brings back the board, queue, powers and score from before the move, even
        // across the restart.
        player.tap("[undo]");
        assertArrayEquals(ROWS, player.grid());
        assertEquals("2,8,4,null,8,null", player.queue());
        assertEquals("7,5,0,4,false,true,false", powers());
        assertEquals(10, player.board().getScore());
        // The disabled button shows only one step of undo is kept.
        assertTrue(player.device.screen().contains("[undo_disabled]"));
    }
}
