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
    private static final String NEWS = "{\"v\":%d,\"en\":\"New levels!\",\"en_act\":\"Read\",\"ru\":\"Новые уровни!\","
            + "\"ru_act\":\"Читать\",\"uk\":\"Нові рівні!\",\"uk_act\":\"Читати\",\"url\":\"https://example.org/news\"}";
    private final Player player = new Player().returning();

    @After
    public void noServer() {
        AnnouncementServer.json = null;
    }

    /** Launches the app, waits for its fetch to be answered and handled, and leaves; returns the menu as first shown. */
    private String launch() {
        int before = AnnouncementServer.answered.get();
        player.start();
        String menu = player.device.screen();
        long end = System.currentTimeMillis() + 5000;
        while (AnnouncementServer.answered.get() == before && System.currentTimeMillis() < end) player.device.frames(1);
        try {
            Thread.sleep(300); // the app reads the answer on its own network thread
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
        player.device.frames(30);
        player.device.quit();
        return menu;
    }

    @Test
    public void aNewVersionShowsOnceAndItsActionOpensTheLink() {
        AnnouncementServer.json = String.format(NEWS, 3);
        assertFalse(launch().contains("New levels!"));
        assertEquals("New levels!", player.prefs.getString("ann_msg", ""));

        player.start();
        assertTrue(player.device.screen().contains("New levels!"));
        player.tap("\"Read\"");
        assertTrue(player.device.screen().contains("android.intent.action.VIEW https://example.org/news"));
        player.device.quit();

        assertFalse(launch().contains("New levels!"));
        AnnouncementServer.json = String.format(NEWS, 4);
        launch();
        assertTrue(launch().contains("New levels!"));
    }

    @Test
    public void aMessageFetchedInAnotherLanguageIsNotShown() {
        AnnouncementServer.json = String.format(NEWS, 3);
        player.language = "ru";
        launch();
        assertEquals("Новые уровни!", player.prefs.getString("ann_msg", ""));

        player.language = "en";
        assertFalse(launch().contains("New levels!"));
    }

    @Test
    public void aFailedFetchLeavesTheMenuAsItWas() {
        AnnouncementServer.json = null;
        launch();
        AnnouncementServer.json = "{\"v\":3}";
        launch();
        assertFalse(player.prefs.contains("ann_loaded"));
        assertFalse(launch().contains("ActionDialog"));
    }
}
