/*
 * Unlocks achievements both through play and by calling AchievementNotifier directly. Local flags
 * are read from the player's preferences, and the ids sent to Play Games from the "games"
 * preferences, where signed_in must be set first.
 */
package app.game;

import static org.junit.Assert.*;

import android.content.SharedPreferences;

import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import achievement.AchievementNotifier;
import app.Player;
import app.core.GameCore;

/** J16: achievements unlock locally and reach Play Games; Android shows Play Games' own popup, not the app's. */
@RunWith(RobolectricTestRunner.class)
public class AchievementsTest {
    private final Player player = new Player().returning();
    private final SharedPreferences games = player.app.getSharedPreferences("games", 0);

    /**
     * Empty when nothing has been sent yet.
     */
    private Set<String> sent() {
        return games.getStringSet("achievements", Set.of());
    }

    @Test
    public void aHalvingChainAndItsNewTileUnlockLocallyAndOnPlayGames() {
        games.edit().putBoolean("signed_in", true).commit();
        // Column 0 holds 16, 8, 4 and 2 from the bottom up, and the queue's head is 2.
        player.save(GameMode.MAIN, new int[][] {{16, 0, 0, 0}, {8, 0, 0, 0}, {4, 0, 0, 0}, {2, 0, 0, 0}, {0, 0, 0, 0}},
                0, 0, "2,null,4,null,8,null", "0,0,0,0,false,false,false").start().tap("\"2048\"");

        // The 2 cascades down: 2+2=4, +4=8, +8=16, +16=32, leaving 32 at the bottom.
        player.tapCell(4, 0);

        assertEquals(32, player.grid()[0][0]);
        assertTrue(player.prefs.getBoolean("FROM2TO32", false));
        assertTrue(player.prefs.getBoolean("TILE32", false));
        // The chain passes through 16, yet only the final tile's flag is set.
        assertFalse(player.prefs.getBoolean("TILE16", false));
        // The local FROM2TO32 flag goes out under the id achievement_2_to_16.
        assertEquals(Set.of("achievement_2_to_16", "achievement_tile_32"), sent());
        assertFalse(player.device.screen().contains("Achievement unlocked"));
    }

    @Test
    public void eachEventHasItsAchievementAndPlayGamesId() {
        games.edit().putBoolean("signed_in", true).commit();
        player.start();
        AchievementNotifier notifier = GameCore.accessor.getCurrent().getServiceHub().getAchievementNotifier();

        // Fourteen tiles, 8 through 65536, one call each.
        for (int tile = 8; tile <= 65536; tile *= 2) notifier.onTileReached(tile);
        // Merges from 2 through 1024, each ending eight times higher, such as 2 to 16.
        for (int from = 2; from <= 1024; from *= 2) notifier.onMergeCompleted(from, from * 8);
        notifier.onTileReached(4);
        notifier.onMergeCompleted(2, 32);
        // These calls match no id: the final check finds nothing left but better_than_me.
        notifier.onMergeCompleted(2048, 16384);
        // Neither 200000 in MODE_PLUS nor 138780 in MAIN sets BETTER_THAN_ME; 138781 in MAIN does.
        notifier.checkBetterThanMe(GameMode.MODE_PLUS, 200000);
        notifier.checkBetterThanMe(GameMode.MAIN, 138780);
        player.device.frames(1);
        assertFalse(player.prefs.getBoolean("BETTER_THAN_ME", false));
        notifier.checkBetterThanMe(GameMode.MAIN, 138781);
        player.device.frames(1);

        for (Achievement achievement : Achievement.values()) assertTrue(achievement.name(), achievement.isUnlocked());
        Set<String> sent = sent();
        for (int tile = 8; tile <= 65536; tile *= 2) assertTrue(sent.remove("achievement_tile_" + tile));
        for (int from = 2; from <= 1024; from *= 2) assertTrue(sent.remove("achievement_" + from + "_to_" + from * 8));
        assertEquals(Set.of("achievement_better_than_me"), sent);
    }
}
