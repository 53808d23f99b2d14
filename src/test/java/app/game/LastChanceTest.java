/*
 * Fills FULL with an 8 and checks when the last-chance offer replaces the game-over popup. The
 * offer depends on a ready rewarded video or owned no-ads, and on the remote flag use_last_chance.
 * MobileAds and FirebaseRemoteConfig hold static lists and maps, which resetAds empties after each
 * test.
 */
package app.game;

import static org.junit.Assert.*;

import com.google.android.gms.ads.MobileAds;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.util.Collections;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.Player;

/** J14: the last chance, offered once per game when the board is full. */
@RunWith(RobolectricTestRunner.class)
public class LastChanceTest {
    private final Player player = new Player().returning();

    @After
    public void resetAds() {
        MobileAds.unfilled.clear();
        FirebaseRemoteConfig.server.clear();
    }

    private Player game() {
        // The head 8 fills the board, and a 16 waits behind it for a later fill.
        return player.save(GameMode.MAIN, GameOverTest.FULL, 100, 200, "8,null,16,null,8,null", "0,0,0,0,false,false,false")
                .start().tap("\"2048\"");
    }

    @Test
    public void aRewardedVideoBuysOneFreePowerOncePerGame() {
        game().tapCell(4, 0);
        String offer = player.device.screen();
        assertTrue(offer, offer.contains("\"Last chance\"") && offer.contains("\"Watch a video to get one free power\"")
                && offer.contains("[video_ads]") && offer.contains("\"No moves left!") && !offer.contains("Game over"));

        player.tap("Last chance");
        // The free power is remove; tapping the top of column 0 takes off the 8 just dropped.
        player.tap("[remove]");
        player.tapCell(4, 0);
        // The top row is back to FULL's.
        assertArrayEquals(new int[] {0, 2, 2, 2}, player.grid()[4]);
        String playing = player.device.screen();
        assertTrue(playing, !playing.contains("No moves left") && !playing.contains("Last chance"));

        // The board fills up again, after a restart too: this time the game is over.
        player.device.quit();
        // After the restart the next queued tile fills column 0 again, and no offer appears, so
        // its use is kept across the restart.
        player.start().tap("\"2048\"").tapCell(4, 0);
        String over = player.device.screen();
        assertTrue(over, over.contains("\"Game over\"") && !over.contains("Last chance"));
    }

    @Test
    public void aSecondTapWhileTheOfferHidesPlaysNoSecondVideo() {
        game().tapCell(4, 0);
        // Counted before the taps; only one more load after two taps means the second tap played
        // nothing.
        int loads = Collections.frequency(MobileAds.loaded, "YOUR_REWARDED_AD_UNIT_ID");
        // The first tap goes straight to the device, and the frames let the offer start hiding
        // before the second tap.
        player.device.tap("Last chance");
        player.device.frames(5);
        player.tap("Last chance");
        // A video that was played loads the next one.
        assertEquals(loads + 1, Collections.frequency(MobileAds.loaded, "YOUR_REWARDED_AD_UNIT_ID"));
    }

    @Test
    public void noAdsOwnersGetThePowerWithoutAVideo() {
        // Owned on an earlier run; the store can't be reached now to say otherwise.
        player.store.edit().putInt("hSyKSds9", 0).commit();
        player.save(GameMode.MAIN, GameOverTest.FULL, 100, 200, "8,null,16,null,8,null", "0,0,0,0,false,false,false")
                .start(phone -> phone.billing.supported = 3).tap("\"2048\"").tapCell(4, 0);
        String offer = player.device.screen();
        assertTrue(offer, offer.contains("\"Pick your free power\"") && !offer.contains("[video_ads]"));

        player.tap("Last chance");
        player.tap("[divide]");
        // Divide halves the 4 at row 1 of column 0, giving 2.
        player.tapCell(1, 0);
        assertEquals(2, player.grid()[1][0]);
    }

    @Test
    public void notOfferedWithoutAReadyVideoOrWithTheRemoteFlagOff() {
        // Marking the rewarded unit unfilled leaves no video ready, so the full board ends the
        // game at once.
        MobileAds.unfilled.add("YOUR_REWARDED_AD_UNIT_ID");
        game().tapCell(4, 0);
        String over = player.device.screen();
        assertTrue(over, over.contains("\"Game over\"") && !over.contains("Last chance"));
        player.device.quit();

        MobileAds.unfilled.clear();
        // Turning the remote value off disables the offer even with a video ready.
        FirebaseRemoteConfig.server.put("use_last_chance", "false");
        game();
        player.tapCell(4, 0);
        over = player.device.screen();
        assertTrue(over, over.contains("\"Game over\"") && !over.contains("Last chance"));
    }
}
