/*
 * Drives Play Games features end to end through Player: the records and achievements buttons,
 * achievements earned while signed out, and the cloud save. Sign-in state, sent achievements and
 * the cloud copy live in the "games" preferences. Tests write that file to start signed in and
 * read it to check results, decoding the cloud board from its Base64 copy and comparing it with
 * the running game's board. Conflicts come from two launches whose saves differ, or from two
 * snapshot commits over the same copy, and both are settled through the "Saved games differ"
 * dialog.
 */
package app.core;

import static org.junit.Assert.*;

import android.content.SharedPreferences;
import android.util.Base64;

import com.google.android.gms.games.SnapshotsClient;

import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.Player;
import app.game.GameMode;
import app.game.GameSaves;

/** J18, J19: Play Games from the menu: records and achievements screens, the offline queue, cloud saves. */
@RunWith(RobolectricTestRunner.class)
public class GameServicesTest {
    private final Player player = new Player().returning();
    private final SharedPreferences games = player.app.getSharedPreferences("games", 0);

    @Test
    public void recordsAndAchievementsSignInThenOpenTheirScreens() {
        player.start().tap("[records]");
        assertTrue(games.getBoolean("signed_in", false));
        // Tapping records signs in first; the screen text then shows the leaderboards activity
        // started, and for achievements an activity started for result with request code 9003.
        assertTrue(player.device.screen().contains("started: com.google.android.gms.games.SHOW_LEADERBOARDS"));
        player.tap("[achievements]");
        String screen = player.device.screen();
        assertTrue(screen, screen.contains("for result 9003"));
    }

    @Test
    public void achievementsMadeSignedOutAreSentAfterTheNextSignIn() {
        // A single 4 sits in the bottom-left cell and the next queued tile is 4; tapping the top
        // cell of that column is expected to earn the tile_8 achievement while signed out.
        player.save(GameMode.MAIN, new int[][] {{4, 0, 0, 0}, {0, 0, 0, 0}, {0, 0, 0, 0}, {0, 0, 0, 0}, {0, 0, 0, 0}},
                0, 0, "4,null,2,null,2,null", "0,0,0,0,false,false,false").start().tap("\"2048\"");
        player.tapCell(4, 0);
        player.device.quit();
        // While signed out, no entry is written for the achievement.
        assertFalse(games.contains("achievement.achievement_tile_8"));

        // Marking the player signed in before the next start lets the held achievement go out at
        // launch.
        games.edit().putBoolean("signed_in", true).commit();
        player.start();
        assertEquals(Set.of("achievement_tile_8"), games.getStringSet("achievements", null));
    }

    /** Plays a move in the MAIN game and goes home through the pause dialog. */
    private void playAndGoHome() {
        player.tap("\"2048\"");
        player.tapCell(4, 0);
        player.device.back();
        player.device.frames(90);
        player.tap("[home]");
    }

    /** The MAIN board of the save kept in the cloud. */
    private String cloudBoard() {
        GameSaves cloud = new GameSaves();
        // Reads the cloud copy straight from preferences rather than through the app.
        cloud.load(Base64.decode(games.getString("g2048.save.data", ""), Base64.NO_WRAP));
        return cloud.getSave(GameMode.MAIN).getGameFieldState();
    }

    private String localBoard() {
        return GameCore.accessor.getCurrent().getSave().getSave(GameMode.MAIN).getGameFieldState();
    }

    @Test
    public void goingBackToTheMenuCommitsTheSaveOnlyWithCloudSaveOn() {
        games.edit().putBoolean("signed_in", true).commit();
        player.start();
        playAndGoHome();
        // Cloud save is on unless cloud_save is false, so going home shows the toast and the cloud
        // board then equals the local one.
        assertTrue(player.device.screen().contains("toast: Game saved."));
        assertEquals(localBoard(), cloudBoard());

        // With cloud_save off, the next move stays local only, so the two boards differ.
        player.store.edit().putBoolean("cloud_save", false).commit();
        playAndGoHome();
        assertNotEquals(localBoard(), cloudBoard());
    }

    /** A first launch pushes a save; the second plays on without going home, so the device's copy differs. */
    private void twoLaunchesThatDiffer() {
        games.edit().putBoolean("signed_in", true).commit();
        player.start();
        playAndGoHome();
        player.tap("\"2048\"");
        // This move is followed by back and quit but never by going home, so only the device copy
        // holds it and the next start finds the two copies differing.
        player.tapCell(4, 1);
        player.device.back();
        player.device.quit();
        player.start();
        assertTrue(player.device.screen().contains("Saved games differ"));
    }

    @Test
    public void aDifferingCloudCopyAsksAndKeepsThisDevicesSave() {
        twoLaunchesThatDiffer();
        // Keeping this device closes the dialog and leaves the cloud board equal to the local one.
        player.tap("Keep this device");
        assertFalse(player.device.screen().contains("Saved games differ"));
        assertEquals(localBoard(), cloudBoard());
    }

    @Test
    public void aDifferingCloudCopyCanBeTakenAndCloudSaveTurnedOff() {
        twoLaunchesThatDiffer();
        String cloud = cloudBoard();
        // Ticking the dialog's checkbox turns cloud_save off before either choice is made.
        player.tap("[checkbox");
        assertFalse(player.store.getBoolean("cloud_save", true));
        // Taking the cloud replaces the local board with the cloud board read before the dialog.
        player.tap("Take the cloud");
        assertEquals(cloud, localBoard());
    }

    /** Another device commits over the copy this one opened: the store keeps both, in conflict. */
    private void commitConflict() {
        SnapshotsClient snapshots = new SnapshotsClient(player.app);
        // mine and theirs come from the same call before either is committed; theirs commits an
        // empty GameSaves first, then mine commits, which leaves the conflict entry checked below.
        g1.a_2 mine = snapshots.c("g2048.save", true, 1).getResult().b();
        g1.a_2 theirs = snapshots.c("g2048.save", true, 1).getResult().b();
        theirs.X0().G0(new GameSaves().toBytes());
        snapshots.b(theirs, new g1.g_2.a_2().c("other").a());
        snapshots.b(mine, new g1.g_2.a_2().c("mine").a());
        assertTrue(games.contains("g2048.save.conflict"));
    }

    @Test
    public void aCommitConflictIsSettledThroughTheSameDialog() {
        games.edit().putBoolean("signed_in", true).commit();
        player.start();
        playAndGoHome();
        commitConflict();
        player.device.quit();

        player.start();
        assertTrue(player.device.screen().contains("Saved games differ"));
        player.tap("Keep this device");
        // Settling through the dialog removes the conflict entry and leaves the cloud board
        // matching the local one.
        assertFalse(games.contains("g2048.save.conflict"));
        assertEquals(localBoard(), cloudBoard());
    }

    @Test
    public void aSaveMadeWhileTheCloudCopyIsInConflictIsWritten() {
        games.edit().putBoolean("signed_in", true).commit();
        player.start();
        playAndGoHome();
        commitConflict();
        // An ordinary save while the conflict stands is still written, and it clears the conflict
        // entry.
        playAndGoHome();
        assertFalse(games.contains("g2048.save.conflict"));
        assertEquals(localBoard(), cloudBoard());
    }
}
