/*
 * Plays FULL into a finished board and checks both ways a game ends. It either goes straight to
 * the game-over popup or, with a power charged, passes through the no-moves toast first.
 * MobileAds.loaded records every ad unit loaded, so the tests clear it first and count
 * interstitials from it. The second test stays inside the app's first minute.
 */
package app.game;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.os.Looper;

import com.google.android.gms.ads.MobileAds;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.Player;

/** J13 and J24: a full board ends the game: the no-moves toast, the game-over popup, the leaderboard, share. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "achievement") // InterstitialTimer's clock follows the device's
public class GameOverTest {
    /** Full but for the top left cell; no two equal tiles touch in a column. */
    static final int[][] FULL = {{2, 4, 8, 16}, {4, 8, 16, 32}, {2, 4, 8, 16}, {4, 8, 16, 32}, {0, 2, 2, 2}};

    private final Player player = new Player().returning();
    private final SharedPreferences games = player.app.getSharedPreferences("games", 0);

    @Before
    public void noAdsYet() {
        // Loads left over from earlier tests would inflate interstitialsShown.
        MobileAds.loaded.clear();
    }

    /** A new game: score 0, a 2 and a 4 on the bottom row, nothing else. */
    static void assertNewGame(Player player) {
        assertEquals(0, player.board().getScore());
        int[][] rows = player.grid();
        // Tiles are powers of two from 2, so two tiles summing to 6 can only be a 2 and a 4.
        assertEquals(6, Arrays.stream(rows[0]).sum());
        assertEquals(2, Arrays.stream(rows[0]).filter(tile -> tile != 0).count());
        for (int row = 1; row < rows.length; row++) assertArrayEquals(new int[4], rows[row]);
    }

    /** Interstitials shown: each one is dismissed at once and reloaded from the chain's first unit. */
    static long interstitialsShown() {
        // Minus the load made before any showing; each showing adds one reload.
        return MobileAds.loaded.stream().filter(unit -> unit.startsWith("YOUR_INTERSTITIAL")).count() - 1;
    }

    @Test
    public void aFullBoardEndsInTheGameOverPopupWithLeaderboardShareAndPlayAgain() {
        games.edit().putBoolean("signed_in", true).commit();
        player.prefs.edit().putBoolean("MAINlch", false).commit();
        player.save(GameMode.MAIN, FULL, 100, 200, "8,null,4,null,8,null", "0,0,0,0,false,false,false").start().tap("\"2048\"");
        // Idles the main looper past the app's first minute so an interstitial can follow game
        // over.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));

        // The queued 8 lands on column 0's top 4 and fills the board; the drop scores its 8, so
        // 100 becomes 108.
        player.tapCell(4, 0);

        String over = player.device.screen();
        assertTrue(over, over.contains("\"Game over\"") && over.contains("\"108\"") && over.contains("\"Your best\"")
                && over.contains("\"200\"") && !over.contains("New record") && !over.contains("Last chance"));
        // The leaderboard gets the finished score, not the best.
        assertEquals(108, games.getLong("score.leaderboard_main", 0));
        assertEquals(1, interstitialsShown());

        player.tap("[share]");
        assertTrue(player.device.screen().contains("started: android.intent.action.CHOOSER android.intent.extra.INTENT="
                + "[android.intent.action.SEND type=text/plain android.intent.extra.SUBJECT=\"My new score\" android.intent.extra.TEXT="
                + "\"I scored 108 points in the drop and merge number puzzle. Can you beat it?\"] android.intent.extra.TITLE=\"Share via\""));
        // Sharing leaves the popup open.
        assertTrue(player.device.screen().contains("\"Game over\""));

        player.tap("[play]");
        assertFalse(player.device.screen().contains("Game over"));
        assertNewGame(player);
        // Playing again keeps the best of 200.
        assertEquals(200, player.board().getBestScore());
    }

    @Test
    public void withAPowerLeftTheToastWaitsThenEndsTheGameAsANewRecord() {
        // With the powers string showing a power left, the full board brings the toast rather than
        // the popup, and a best equal to the score lets 108 become a record.
        player.save(GameMode.MAIN, FULL, 100, 100, "8,null,4,null,8,null", "0,0,0,0,true,false,false").start().tap("\"2048\"");

        player.tapCell(4, 0);
        String toast = player.device.screen();
        assertTrue(toast, toast.contains("\"No moves left! Use a power to go on.\"") && !toast.contains("Game over"));

        // Tapping the toast ends the game.
        player.tap("No moves left");
        String over = player.device.screen();
        assertTrue(over, over.contains("\"Game over\"") && over.contains("\"New record!\"") && !over.contains("Your best"));
        // Within the app's first minute no interstitial follows.
        assertEquals(0, interstitialsShown());

        // Home leaves the finished game: the next visit deals a new one.
        player.tap("[home]");
        assertTrue(player.device.screen().contains("\"2048+\""));
        player.tap("\"2048\"");
        assertNewGame(player);
        // 108 became the best when this game ended.
        assertEquals(108, player.board().getBestScore());
    }
}
