/*
 * Plays seeded boards through Player and reads back three things: the grid, the queue string and
 * the powers string. In the grid, row 0 is the bottom of each column and row 4 the top. The queue
 * lists slots as value pairs, with the second value null unless the slot holds two tiles, as
 * "8,16" does. main quits any running game and seeds a new one, so one test can try several
 * boards.
 */
package app.game;

import static org.junit.Assert.*;

import com.badlogic.gdx.scenes.scene2d.Actor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.Player;

/** J7, J8, J11: playing 2048 from the menu, picking up and pairing a tile, undo. */
@RunWith(RobolectricTestRunner.class)
public class PlayTest {
    private final Player player = new Player().returning();

    @Test
    public void mainDropsTheQueuedTileAndMergesDownTheColumn() {
        player.save(GameMode.MAIN, new int[][] {{8, 2, 0, 2}, {4, 0, 0, 4}, {2, 0, 0, 0}, {0, 0, 0, 0}, {0, 0, 0, 0}},
                10, 20, "2,null,4,null,8,null", "0,0,0,0,false,false,false").start().tap("\"2048\"");

        // The head 2 lands on the 2 and the column collapses into 4, then 8, then 16 at the
        // bottom.
        player.tapCell(4, 0);

        assertArrayEquals(new int[] {16, 2, 0, 2}, player.grid()[0]);
        assertArrayEquals(new int[] {0, 0, 0, 4}, player.grid()[1]);
        // Each step scores its value: 2 for the drop, then 4, 8 and 16, so 10 becomes 40, above
        // the old best of 20.
        assertEquals(10 + 2 + 4 + 8 + 16, player.board().getScore());
        assertEquals(40, player.board().getBestScore());
        assertTrue(player.queue(), player.queue().startsWith("4,null,8,null,"));

        // A tile under the top of its column can't be picked up: the tap bounces and nothing moves.
        player.tapCell(0, 3);
        assertArrayEquals(new int[] {0, 0, 0, 4}, player.grid()[1]);
        assertTrue(player.queue().startsWith("4,null,8,null,"));
    }

    @Test
    public void aPairedSlotComingOutOfHidingShowsBothItsTiles() {
        main(new int[][] {{8, 2, 0, 4}, {0, 0, 0, 0}, {0, 0, 0, 0}, {0, 0, 0, 0}, {0, 0, 0, 0}}, "2,null,4,null,8,16",
                "0,0,0,0,false,false,false");
        // Dropping the head 2 into the empty column 2 moves the queue up, bringing the 8 and 16
        // slot out of hiding.
        player.tapCell(4, 2);
        int shown = 0;
        for (Actor tile : Player.find(player.device.stage().getRoot(), TileStack.class).getChildren()) {
            int value = ((TileActor) tile).getTileType();
            // Counts the pair's tiles drawn at scale 0.7 in the TileStack.
            if (value == 8 || value == 16) shown += tile.getScaleX() == 0.7f ? 1 : 0;
        }
        assertEquals(2, shown);
    }

    /** The powers as the game saves them. */
    private String powers() {
        GameModeSave save = new GameModeSave(GameMode.MAIN);
        Player.find(player.device.stage().getRoot(), EffectPanel.class).writeSave(save);
        return save.getEffectDispenserState();
    }

    private Player main(int[][] rows, String queue, String powers) {
        // device is null until the first start in a test.
        if (player.device != null) player.device.quit();
        return player.save(GameMode.MAIN, rows, 10, 20, queue, powers).start().tap("\"2048\"");
    }

    @Test
    public void aPickedTileDropsIntoTheTappedColumnAndTheHeadsTileFindsItsOwn() {
        main(new int[][] {{8, 2, 0, 4}, {0, 0, 0, 0}, {0, 0, 0, 0}, {0, 0, 0, 0}, {0, 0, 0, 0}}, "2,null,4,null,8,null",
                "0,0,0,0,false,false,false");
        // Picks the 4, the only tile in column 3, and pairs it with the head 2 as "2,4".
        player.tapCell(0, 3);
        assertArrayEquals(new int[] {8, 2, 0, 0}, player.grid()[0]);
        assertTrue(player.queue(), player.queue().startsWith("2,4,4,null,"));

        // The picked 4 scores nothing; the 2 goes on the 8, the larger top, and scores.
        player.tapCell(4, 2);
        // The picked 4 fills the tapped, empty column 2 at row 0.
        assertArrayEquals(new int[] {8, 2, 4, 0}, player.grid()[0]);
        assertArrayEquals(new int[] {2, 0, 0, 0}, player.grid()[1]);
        assertEquals(10 + 2, player.board().getScore());
        assertTrue(player.queue(), player.queue().startsWith("4,null,8,null,"));
    }

    /** Picks the 64 on column 3 and drops it back there: the row the queued 8 lands on in each column. */
    private int[] pairedDrop(int[][] rows) {
        main(rows, "8,null,2,null,2,null", "0,0,0,0,false,false,false").tapCell(0, 3).tapCell(4, 3);
        int[] landed = new int[4];
        for (int row = 0; row < 5; row++) {
            // Records row + 1, so 0 means no new 8 landed in that column.
            for (int col = 0; col < 4; col++) if (player.grid()[row][col] == 8 && rows[row][col] != 8) landed[col] = row + 1;
        }
        return landed;
    }

    @Test
    public void theHeadsTilePrefersSmallerTopsThenLargerThenAnEmptyColumnThenAnEqualOne() {
        int[] none = {0, 0, 0, 0};
        // The smallest of the smaller tops.
        assertArrayEquals(new int[] {0, 2, 0, 0}, pairedDrop(new int[][] {{4, 2, 16, 64}, none, none, none, none}));
        // The largest of the larger tops.
        assertArrayEquals(new int[] {0, 2, 0, 0}, pairedDrop(new int[][] {{16, 32, 0, 64}, none, none, none, none}));
        // An empty column before an equal top.
        assertArrayEquals(new int[] {0, 1, 0, 0}, pairedDrop(new int[][] {{8, 0, 2, 64}, {0, 0, 8, 0}, none, none, none}));
        // With every other column full, the tapped one.
        int[] full = {2, 4, 2, 0};
        // Columns 0 to 2 are full, leaving column 3, where the 8 sits on the returned 64.
        assertArrayEquals(new int[] {0, 0, 0, 2}, pairedDrop(new int[][] {{2, 4, 2, 64}, {4, 2, 4, 0}, full, {4, 2, 4, 0}, full}));
    }

    @Test
    public void onlyTheTopTileOf2048WithASingleHeadAndAFreeCellIsPickedUp() {
        int[][] rows = {{8, 2, 0, 4}, {0, 0, 0, 0}, {0, 0, 0, 0}, {0, 0, 0, 0}, {0, 0, 0, 0}};
        // With the head already paired, the second tap picks nothing, and the row and queue stay
        // as they were after the first pick.
        main(rows, "2,null,4,null,8,null", "0,0,0,0,false,false,false").tapCell(0, 3).tapCell(0, 0);
        assertArrayEquals(new int[] {8, 2, 0, 0}, player.grid()[0]);
        assertTrue(player.queue(), player.queue().startsWith("2,4,4,null,"));

        // A full board (kept going by a charged power).
        int[] full = {2, 4, 2, 4};
        // Every cell is full, so tapping the top 2 of column 0 picks nothing.
        main(new int[][] {full, {4, 2, 4, 2}, full, {4, 2, 4, 2}, full}, "2,null,4,null", "0,0,0,0,false,false,true").tapCell(4, 0);
        assertEquals(2, player.grid()[4][0]);
        assertEquals("2,null,4,null", player.queue());

        player.device.quit();
        player.prefs.edit().putBoolean("fLaunchPlus", true).commit();
        player.save(GameMode.MODE_PLUS, rows, 10, 20, "2,null,4,null,8,null", "0,0,0,0,false,false,false").start().tap("\"2048+\"");
        // In 2048+ a top tile is not picked up: the row and queue stay as seeded.
        player.tapCell(0, 3);
        assertArrayEquals(new int[] {8, 2, 0, 4}, player.grid()[0]);
        assertTrue(player.queue(), player.queue().startsWith("2,null,4,null,"));
    }

    @Test
    public void undoTakesBackTheLastMoveOnce() {
        main(new int[][] {{4, 0, 0, 0}, {0, 0, 0, 0}, {0, 0, 0, 0}, {0, 0, 0, 0}, {0, 0, 0, 0}}, "4,null,2,null,8,null",
                "0,158,0,0,false,false,false");
        // A fresh load has nothing to undo yet.
        assertTrue(player.device.screen().contains("[undo_disabled]"));
        // The head 4 lands on the 4, making 8, and the powers string changes with the move.
        player.tapCell(4, 0);
        assertArrayEquals(new int[] {8, 0, 0, 0}, player.grid()[0]);
        assertEquals("1,0,1,1,true,false,false", powers());

        player.tap("[undo]");
        assertArrayEquals(new int[] {4, 0, 0, 0}, player.grid()[0]);
        assertEquals("4,null,2,null,8,null", player.queue());
        // Undo restores the powers string exactly as saved, not only the board and queue.
        assertEquals("0,158,0,0,false,false,false", powers());
        assertEquals(10, player.board().getScore());

        // One undo per move: the disabled button changes nothing.
        player.tap("[undo_disabled]");
        assertArrayEquals(new int[] {4, 0, 0, 0}, player.grid()[0]);
        assertEquals("4,null,2,null,8,null", player.queue());
    }

    @Test
    public void undoTakesBackAPickUpAndAPower() {
        main(new int[][] {{8, 2, 0, 0}, {0, 0, 0, 0}, {0, 0, 0, 0}, {0, 0, 0, 0}, {0, 0, 0, 0}}, "4,null,2,null,8,null",
                "0,0,0,0,false,false,true");
        // Undo also reverses a pick-up, returning the 2 and restoring the queue.
        player.tapCell(0, 1).tap("[undo]");
        assertArrayEquals(new int[] {8, 2, 0, 0}, player.grid()[0]);
        assertEquals("4,null,2,null,8,null", player.queue());

        // The seeded powers let [remove] take the 8 at the bottom of column 0.
        player.tap("[remove]").tapCell(0, 0);
        assertArrayEquals(new int[] {0, 2, 0, 0}, player.grid()[0]);
        player.tap("[undo]");
        assertArrayEquals(new int[] {8, 2, 0, 0}, player.grid()[0]);
        // Undo gives back the spent power along with the tile.
        assertEquals("0,0,0,0,false,false,true", powers());
    }

    @Test
    public void undoIsSavedWithTheGame() {
        main(new int[][] {{4, 0, 0, 0}, {0, 0, 0, 0}, {0, 0, 0, 0}, {0, 0, 0, 0}, {0, 0, 0, 0}}, "4,null,2,null,8,null",
                "0,0,0,0,false,false,false").tapCell(4, 0);
        // Quitting stores the game, including what undo needs.
        player.device.quit();
        player.start().tap("\"2048\"").tap("[undo]");
        assertArrayEquals(new int[] {4, 0, 0, 0}, player.grid()[0]);
        assertEquals("4,null,2,null,8,null", player.queue());
        assertEquals(10, player.board().getScore());
    }
}
