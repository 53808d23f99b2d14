/*
 * Tests the three powers through the game screen and reads their state back from the EffectPanel.
 * The state is a string of seven values: the move count, three charge counts and three active
 * flags. Drops add to the counts; a count that reaches its mode's threshold sets its flag and goes
 * back to 0. Selecting a charged power and tapping a tile applies it and clears only that flag. An
 * empty cell, or the same power again, cancels the selection.
 */
package app.game;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.Player;

/** J10: the powers charge by moves, are selected, then applied to a tile or cancelled. */
@RunWith(RobolectricTestRunner.class)
public class PowersTest {
    private final Player player = new Player().returning();

    private Player main(int[][] rows, String powers) {
        // Starts main mode with 2 at the head of the queue, score 0 and the given powers string.
        return player.save(GameMode.MAIN, rows, 0, 0, "2,null,4,null,8,null", powers).start().tap("\"2048\"");
    }

    private EffectPanel panel() {
        // Looks the panel up in the live stage each time, since the stage changes whenever the app
        // restarts.
        return Player.find(player.device.stage().getRoot(), EffectPanel.class);
    }

    /** The powers as the game saves them: moves, the three counts and the three active flags. */
    private String powers() {
        // A new save is used only as a holder for the panel's state; nothing here writes it to the
        // prefs.
        GameModeSave save = new GameModeSave(GameMode.MAIN);
        panel().writeSave(save);
        return save.getEffectDispenserState();
    }

    @Test
    public void aChargedPowerIsSelectedThenHalvesATile() {
        // The first count is saved at 158, one drop short of charging.
        main(new int[][] {{16, 0, 0, 0}, {8, 0, 0, 0}, {0, 0, 0, 0}, {0, 0, 0, 0}, {0, 0, 0, 0}}, "0,158,0,0,false,false,false");
        // The 2 drops into column 3 and lands at row 0.
        player.tapCell(4, 3);
        // The move count goes from 0 to 1. The first count reaches 159, sets its flag and resets
        // to 0; the other two go from 0 to 1.
        assertEquals("1,0,1,1,true,false,false", powers());

        player.tap("[divide]");
        player.tapCell(0, 0);
        // The 16 becomes an 8 and merges with the 8 above it.
        assertArrayEquals(new int[] {16, 0, 0, 2}, player.grid()[0]);
        assertArrayEquals(new int[] {0, 0, 0, 0}, player.grid()[1]);
        // Halving scores nothing: 2 for the earlier drop plus 16 for the merge.
        assertEquals(2 + 16, player.board().getScore());
        // Only the divide flag clears. The move count stays at 1, so using a power is not a move.
        assertEquals("1,0,1,1,false,false,false", powers());
        assertNull(panel().getSelectedEffect());
    }

    @Test
    public void eachModeChargesToItsOwnThresholds() {
        main(new int[][] {{2, 0, 0, 0}, {0, 0, 0, 0}, {0, 0, 0, 0}, {0, 0, 0, 0}, {0, 0, 0, 0}}, "0,158,168,147,false,false,false");
        // A single drop is applied to all three saved counts.
        player.tapCell(4, 3);
        // Main mode: 158→159 charges the first power and 168→169 the second, while 147 only rises
        // to 148.
        assertEquals("1,0,0,148,true,true,false", powers());

        player.device.quit();
        player.prefs.edit().putBoolean("fLaunchPlus", true).commit();
        player.save(GameMode.MODE_PLUS, new int[][] {{2, 0, 0, 0}, {0, 0, 0, 0}, {0, 0, 0, 0}, {0, 0, 0, 0}, {0, 0, 0, 0}},
                0, 0, "8,null,4,null", "0,148,128,137,false,false,false").start().tap("\"2048+\"");
        player.tapCell(4, 3);
        // 2048+ has other thresholds: 148→149 and 128→129 charge, while 137 only rises to 138.
        assertEquals("1,0,0,138,true,true,false", powers());
    }

    @Test
    public void removeAndPickTakeATileOffAndAreSpent() {
        // Both of the last two flags start set, so remove and pick are both ready without
        // charging.
        main(new int[][] {{4, 32, 0, 0}, {2, 0, 0, 0}, {4, 0, 0, 0}, {0, 0, 0, 0}, {0, 0, 0, 0}}, "0,0,0,0,false,true,true");
        player.tap("[remove]");
        // The target is the 2 at row 1, column 0.
        player.tapCell(1, 0);
        // The column closes and the two 4s merge.
        assertArrayEquals(new int[] {8, 32, 0, 0}, player.grid()[0]);
        assertArrayEquals(new int[] {0, 0, 0, 0}, player.grid()[1]);

        player.tap("[pick]");
        // The 32 at row 0, column 1 leaves the board and goes to the head of the queue, in front
        // of the 2.
        player.tapCell(0, 1);
        assertArrayEquals(new int[] {8, 0, 0, 0}, player.grid()[0]);
        assertTrue(player.queue(), player.queue().startsWith("32,null,2,null,"));
        // Both flags are spent; the counts and the move count stay at 0.
        assertEquals("0,0,0,0,false,false,false", powers());

        // The pick took a move back: the drop that replaces it charges nothing, the next one does.
        player.tapCell(4, 3);
        assertEquals("0,0,0,0,false,false,false", powers());
        player.tapCell(4, 2);
        // The second drop brings the move count to 1, and each count goes from 0 to 1.
        assertEquals("1,1,1,1,false,false,false", powers());
    }

    @Test
    public void anEmptyCellOrTheSamePowerCancelsTheSelection() {
        // Only the last flag is set, so divide is not charged and remove is.
        main(new int[][] {{4, 0, 0, 0}, {0, 0, 0, 0}, {0, 0, 0, 0}, {0, 0, 0, 0}, {0, 0, 0, 0}}, "0,0,0,0,false,false,true");
        // A power that is not charged can't be selected.
        player.tap("[divide_inactive]");
        assertNull(panel().getSelectedEffect());

        player.tap("[remove]");
        assertTrue(panel().getSelectedEffect() instanceof RemoveButton);
        // With remove selected, tapping an empty top cell cancels it instead of dropping the 4;
        // row 0 stays as it was.
        player.tapCell(4, 2);
        assertNull(panel().getSelectedEffect());
        assertArrayEquals(new int[] {4, 0, 0, 0}, player.grid()[0]);

        // The first tap selects remove and the second deselects it.
        player.tap("[remove]").tap("[remove]");
        assertNull(panel().getSelectedEffect());
        player.tapCell(4, 1);
        assertArrayEquals(new int[] {4, 2, 0, 0}, player.grid()[0]);
        // The remove count stays at 0 because a power that is already charged does not count
        // moves. The other two go to 1.
        assertEquals("1,1,1,0,false,false,true", powers());
    }
}
