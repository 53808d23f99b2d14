/*
 * Checks when reaching 2048 asks the store for a review. reachTile2048 seeds a board whose queued
 * 1024 merges into 2048 and drains the activities started by the launch. It then polls for an
 * activity started by the prompt. The tests set LAUNCHES and REVIEW_TIME beforehand to pick the
 * case.
 */
package app.core;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.google.android.play.core.common.PlayCoreDialogWrapperActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.Player;
import app.game.GameMode;
import device.PlayStore;

/** J22: a new 2048 tile on the fifth launch or later, with no prompt for a month, asks the store for a review. */
@RunWith(RobolectricTestRunner.class)
public class ReviewPromptTest {
    private final Player player = new Player().returning();

    /** Plays a 1024 onto a 1024 and waits for the store; returns the activity the app started, if any. */
    private Intent reachTile2048() throws InterruptedException {
        player.save(GameMode.MAIN, new int[][] {{1024, 2, 0, 0}, {0, 0, 0, 0}, {0, 0, 0, 0}, {0, 0, 0, 0}, {0, 0, 0, 0}},
                5000, 5000, "1024,null,2,null,2,null", "0,0,0,0,false,false,false").start().tap("\"2048\"");
        while (shadowOf(player.app).getNextStartedActivity() != null) continue; // the launch's own activities
        player.tapCell(4, 0);
        // Polls up to 50 times, sleeping 20 ms and running one frame each time, so about a second
        // at most before giving up.
        for (int i = 0; i < 50 && shadowOf(player.app).peekNextStartedActivity() == null; i++) {
            Thread.sleep(20);
            player.device.frames(1);
        }
        // Peeking leaves the activity in the queue.
        return shadowOf(player.app).peekNextStartedActivity();
    }

    @Test
    public void theFifthLaunchAsksForAReviewAndLaunchesItsFlow() throws Exception {
        // The launch raises 4 to 5, making this the fifth launch.
        player.prefs.edit().putInt("LAUNCHES", 4).commit();
        long before = System.currentTimeMillis();
        assertNotNull(reachTile2048());
        assertTrue(player.device.screen().contains("You made the 2048 tile!"));

        Intent wrapper = PlayStore.review();
        assertEquals(PlayCoreDialogWrapperActivity.class.getName(), wrapper.getComponent().getClassName());
        // The prompt stamps REVIEW_TIME no earlier than the moment taken before play.
        assertTrue(player.prefs.getLong("REVIEW_TIME", 0) >= before);
    }

    @Test
    public void nothingIsAskedBeforeTheFifthLaunchOrWithinAMonthOfTheLastPrompt() throws Exception {
        player.prefs.edit().putInt("LAUNCHES", 3).commit();
        assertNull(reachTile2048());
        player.device.quit();

        // 2,600,000,000 ms is about 30.1 days, still inside the app's waiting window, so no prompt
        // follows and REVIEW_TIME stays unchanged.
        long lastMonth = System.currentTimeMillis() - 2_600_000_000L;
        player.prefs.edit().putInt("LAUNCHES", 9).putLong("REVIEW_TIME", lastMonth).commit();
        assertNull(reachTile2048());
        assertEquals(lastMonth, player.prefs.getLong("REVIEW_TIME", 0));
    }
}
