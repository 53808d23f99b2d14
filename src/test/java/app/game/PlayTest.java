package app.game;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.Player;

/** J7-J9: playing both modes from the menu. */
@RunWith(RobolectricTestRunner.class)
public class PlayTest {
    private final Player player = new Player().returning();

    @Test
    public void mainDropsTheQueuedTileAndMergesDownTheColumn() {
        player.save(GameMode.MAIN, new int[][] {{8, 2, 0, 2}, {4, 0, 0, 4}, {2, 0, 0, 0}, {0, 0, 0, 0}, {0, 0, 0, 0}},
                10, 20, "2,null,4,null,8,null", "0,0,0,0,false,false,false").start().tap("\"2048\"");

        player.tapCell(4, 0);

        assertArrayEquals(new int[] {16, 2, 0, 2}, player.grid()[0]);
        assertArrayEquals(new int[] {0, 0, 0, 4}, player.grid()[1]);
        assertEquals(10 + 2 + 4 + 8 + 16, player.board().getScore());
        assertEquals(40, player.board().getBestScore());
        assertTrue(player.queue(), player.queue().startsWith("4,null,8,null,"));

        // A tile under the top of its column can't be picked up: the tap bounces and nothing moves.
        player.tapCell(0, 3);
        assertArrayEquals(new int[] {0, 0, 0, 4}, player.grid()[1]);
        assertTrue(player.queue().startsWith("4,null,8,null,"));
    }
}
