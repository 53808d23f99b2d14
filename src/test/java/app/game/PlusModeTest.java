/*
 * Checks the 2048+ rule that a dropped tile also merges with equal tiles beside it. Each case
 * saves a board of five rows, with row 0 where tiles settle, and starts the mode. It then drops
 * the queued 4 with tapCell(4, column) and reads rows and score back. Scores follow one pattern:
 * the dropped tile's value plus each merge result. plus() quits any running device before saving
 * again, so one test can start several fresh games.
 */
package app.game;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.Player;

/** J9: 2048+, where a dropped tile also merges with equal tiles beside it. */
@RunWith(RobolectricTestRunner.class)
public class PlusModeTest {
    /**
     * JUnit builds a new instance for each test method, so each test gets its own Player.
     */
    private final Player player = new Player().returning();

    /** Starts a 2048+ game (its explanation already seen) on rows, with a 4 at the head of the queue. */
    private Player plus(int[][] rows) {
        // The saved game is read when the app starts, so a running app has to quit before the next
        // save is written.
        if (player.device != null) player.device.quit();
        // With this flag set the 2048+ explanation is skipped; the first test leaves it unset to
        // see the explanation.
        player.prefs.edit().putBoolean("fLaunchPlus", true).commit();
        // The third argument is the starting score (0 here); the powers string puts the move count
        // and all three power counts at zero.
        return player.save(GameMode.MODE_PLUS, rows, 0, 0, "4,null,2,null,8,null", "0,0,0,0,false,false,false")
                .start().tap("\"2048+\"");
    }

    @Test
    public void firstStartExplainsTheModeOnceThenATileMergesWithItsNeighbour() {
        // This save does not set fLaunchPlus, so starting the mode shows its explanation first.
        player.save(GameMode.MODE_PLUS, new int[][] {{4, 0, 0, 0}, {0, 0, 0, 0}, {0, 0, 0, 0}, {0, 0, 0, 0}, {0, 0, 0, 0}},
                10, 20, "4,null,2,null,8,null", "0,0,0,0,false,false,false").start().tap("\"2048+\"");
        assertTrue(player.device.screen().contains("In 2048+ a dropped tile"));
        player.tap("[ok_gray]");

        // The 4 lands in row 0, column 1, beside the 4 in column 0.
        player.tapCell(4, 1);
        assertArrayEquals(new int[] {0, 8, 0, 0}, player.grid()[0]);
        // Saved 10, plus 4 for the dropped tile, plus 8 for the merge, gives 22.
        assertEquals(10 + 4 + 8, player.board().getScore());

        player.device.quit();
        // A second start without setting fLaunchPlus shows the explanation is remembered across
        // restarts.
        player.start().tap("\"2048+\"");
        assertFalse(player.device.screen().contains("In 2048+ a dropped tile"));
    }

    @Test
    public void moreThanOnePartnerMakesFourTimesTheTile() {
        // Both sides: the result stays in the tapped cell.
        plus(new int[][] {{4, 0, 4, 2}, {0, 0, 0, 0}, {0, 0, 0, 0}, {0, 0, 0, 0}, {0, 0, 0, 0}}).tapCell(4, 1);
        // 4+4+4 gives 16 in column 1, not a chain of 8 and then 16. The 2 in column 3 is not
        // equal, so it is untouched.
        assertArrayEquals(new int[] {0, 16, 0, 2}, player.grid()[0]);
        // Only one merge is scored: 4 for the drop and 16 for the result.
        assertEquals(4 + 16, player.board().getScore());

        // Above and up-left: the result goes one row up, then falls into the gap.
        plus(new int[][] {{2, 4, 0, 0}, {4, 0, 0, 0}, {0, 0, 0, 0}, {0, 0, 0, 0}, {0, 0, 0, 0}}).tapCell(4, 1);
        assertArrayEquals(new int[] {2, 16, 0, 0}, player.grid()[0]);
        // Row 1 empties because the dropped 4 and the 4 at row 1, column 0 are both used up.
        assertArrayEquals(new int[] {0, 0, 0, 0}, player.grid()[1]);

        // Three in a column.
        plus(new int[][] {{2, 4, 0, 0}, {0, 4, 0, 0}, {0, 0, 0, 0}, {0, 0, 0, 0}, {0, 0, 0, 0}}).tapCell(4, 1);
        assertArrayEquals(new int[] {2, 16, 0, 0}, player.grid()[0]);
        assertArrayEquals(new int[] {0, 0, 0, 0}, player.grid()[1]);
        assertEquals(4 + 16, player.board().getScore());
    }

    @Test
    public void aCornerAloneDoesNotMergeButAMergedTileMergesOnWithOnePartnerAtATime() {
        // The 4 lands at row 0, column 1. Its only equal tile, the 4 at row 1, column 0, is
        // diagonal to it, so nothing merges.
        plus(new int[][] {{2, 0, 0, 0}, {4, 0, 0, 0}, {0, 0, 0, 0}, {0, 0, 0, 0}, {0, 0, 0, 0}}).tapCell(4, 1);
        assertArrayEquals(new int[] {2, 4, 0, 0}, player.grid()[0]);
        assertArrayEquals(new int[] {4, 0, 0, 0}, player.grid()[1]);

        // 4 beside 4 makes 8, which then takes the 8 on its other side.
        plus(new int[][] {{4, 0, 8, 0}, {0, 0, 0, 0}, {0, 0, 0, 0}, {0, 0, 0, 0}, {0, 0, 0, 0}}).tapCell(4, 1);
        // Each merge is scored: 4 for the drop, 8 for the first merge, 16 for the second.
        assertArrayEquals(new int[] {0, 16, 0, 0}, player.grid()[0]);
        assertEquals(4 + 8 + 16, player.board().getScore());

        // The same with one partner above each time.
        plus(new int[][] {{8, 0, 0, 0}, {4, 0, 0, 0}, {0, 0, 0, 0}, {0, 0, 0, 0}, {0, 0, 0, 0}}).tapCell(4, 0);
        assertArrayEquals(new int[] {16, 0, 0, 0}, player.grid()[0]);
        assertArrayEquals(new int[] {0, 0, 0, 0}, player.grid()[1]);
        assertEquals(4 + 8 + 16, player.board().getScore());
    }
}
