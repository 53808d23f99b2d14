/*
 * Tests the menu announcement served by AnnouncementServer. The server's static json is answered
 * to the app's fetch; the app stores the message and shows it on a later menu. launch() records
 * the menu as first drawn, then waits for the server's answer counter and the app's network thread
 * before quitting. A message may show on the first or the second launch, so tests count over two
 * launches. After each test the server is reset.
 */
package app.gamelogic;

import static org.junit.Assert.*;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.Player;
import device.AnnouncementServer;

/** J6: the announcement is fetched on a launch and shown on the menu once per version, in its language. */
@RunWith(RobolectricTestRunner.class)
public class AnnouncementTest {
    /**
     * A template with the version as %d and a message and action text per language.
     */
    private static final String NEWS = "{\"v\":%d,\"en\":\"New levels!\",\"en_act\":\"Read\",\"ru\":\"Новые уровни!\","
            + "\"ru_act\":\"Читать\",\"uk\":\"Нові рівні!\",\"uk_act\":\"Читати\",\"url\":\"https://example.org/news\"}";
    private final Player player = new Player().returning();

    @After
    public void noServer() {
        // The server's json is static, so it is cleared to keep one test's answer out of the next.
        AnnouncementServer.json = null;
    }

    /** Launches the app, waits for its fetch to be answered and handled, and leaves; returns the menu as first shown. */
    private String launch() {
        // The counter is read before starting, so the loop waits for the answer to this launch's
        // fetch.
        int before = AnnouncementServer.answered.get();
        player.start();
        // The menu is read before the fetch is answered, which is why a new message may only show
        // on the next launch.
        String menu = player.device.screen();
        long end = System.currentTimeMillis() + 5000;
        while (AnnouncementServer.answered.get() == before && System.currentTimeMillis() < end) player.device.frames(1);
        try {
            Thread.sleep(300); // the app reads the answer on its own network thread
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
        // Extra frames let the app handle the answer before it quits.
        player.device.frames(30);
        player.device.quit();
        return menu;
    }

    /** How many of the next two launches show the announcement (the fetch may answer before the first menu). */
    private int shownInTwoLaunches() {
        // Version 3 counts 1 whether it shows on the first or the second launch.
        return (launch().contains("New levels!") ? 1 : 0) + (launch().contains("New levels!") ? 1 : 0);
    }

    @Test
    public void aNewVersionShowsOnce() {
        AnnouncementServer.json = String.format(NEWS, 3);
        assertEquals(1, shownInTwoLaunches());
        // The same version does not show again, while version 4 shows once more.
        assertEquals(0, shownInTwoLaunches());
        AnnouncementServer.json = String.format(NEWS, 4);
        assertEquals(1, shownInTwoLaunches());
    }

    @Test
    public void theActionOpensTheLink() {
        // The prefs already hold a stored announcement, so it shows at this start without any
        // fetch.
        player.prefs.edit().putInt("ann_loaded", 3).putString("ann_msg", "New levels!").putString("ann_act", "Read")
                .putString("ann_url", "https://example.org/news").putString("ann_lang", "en").commit();
        player.start();
        player.tap("\"Read\"");
        // The action opens the stored link with a VIEW intent.
        assertTrue(player.device.screen().contains("android.intent.action.VIEW https://example.org/news"));
    }

    @Test
    public void aMessageFetchedInAnotherLanguageIsNotShown() {
        AnnouncementServer.json = String.format(NEWS, 3);
        player.language = "ru";
        launch();
        // The fetch stores the Russian text because the device language was ru.
        assertEquals("Новые уровни!", player.prefs.getString("ann_msg", ""));

        player.language = "en";
        // The message was stored as ru, so with English active it is not shown.
        assertFalse(launch().contains("New levels!"));
    }

    @Test
    public void aFailedFetchLeavesTheMenuAsItWas() {
        AnnouncementServer.json = null;
        launch();
        // An answer with only a version counts as a failed fetch too, so nothing is stored.
        AnnouncementServer.json = "{\"v\":3}";
        launch();
        assertFalse(player.prefs.contains("ann_loaded"));
        assertFalse(launch().contains("ActionDialog"));
    }
}
