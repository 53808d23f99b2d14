/*
 * Checks TabSession, the client side of a Custom Tabs session, against a fake service that records
 * the extras bundle it receives. The session is expected to send a copy of the caller's extras
 * with its PendingIntent added under the session-id key, leaving the caller's bundle unchanged.
 * With no component name and no id, it sends null extras. A RemoteException from the service turns
 * into -2.
 */
package i;

import static org.junit.Assert.*;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.RemoteException;
import android.support.customtabs.ICustomTabsCallback;
import android.support.customtabs.ICustomTabsService;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** postMessage and mayLaunchUrl on a Custom Tabs session. */
@RunWith(RobolectricTestRunner.class)
public class TabSessionTest {
    static final String SESSION_ID = "android.support.customtabs.extra.SESSION_ID";

    /**
     * Keeps the last extras and returns values the test can trace: the message length from
     * postMessage, and whether a URL was given to mayLaunchUrl.
     */
    static final class FakeService extends ICustomTabsService.Default {
        Bundle extras;
        boolean fail;

        @Override
        public int postMessage(ICustomTabsCallback callback, String message, Bundle extras) throws RemoteException {
            if (fail) {
                throw new RemoteException();
            }
            this.extras = extras;
            return message.length();
        }

        @Override
        public boolean mayLaunchUrl(ICustomTabsCallback callback, Uri url, Bundle extras, List<Bundle> others) {
            this.extras = extras;
            return url != null;
        }
    }

    @Test
    public void messagesAndLaunchHintsCarryTheSessionId() {
        FakeService service = new FakeService();
        PendingIntent id = PendingIntent.getActivity(RuntimeEnvironment.getApplication(), 0, new Intent(), PendingIntent.FLAG_IMMUTABLE);
        TabSession session = new TabSession(service, new ICustomTabsCallback.Default(), new ComponentName("b", "b.C"), id);

        Bundle mine = new Bundle();
        mine.putString("k", "v");
        // 5 is the length of "hello", so the fake's return value is passed straight back to the
        // caller.
        assertEquals(5, session.postMessage("hello", mine));
        assertEquals("v", service.extras.getString("k"));
        assertEquals(id, service.extras.getParcelable(SESSION_ID));
        // The session id went into a copy, so the caller's bundle still lacks the key.
        assertFalse(mine.containsKey(SESSION_ID));

        assertTrue(session.mayLaunchUrl(Uri.parse("https://example.com/")));
        assertEquals(id, service.extras.getParcelable(SESSION_ID));

        TabSession plain = new TabSession(service, new ICustomTabsCallback.Default(), null, null);
        assertTrue(plain.mayLaunchUrl(Uri.parse("https://example.com/")));
        // With a null component name and a null id, the session is expected to pass no extras at
        // all.
        assertNull(service.extras);

        service.fail = true;
        // The fake throws before recording anything. The session must turn that into -2 instead of
        // letting the exception escape.
        assertEquals(-2, plain.postMessage("hello", null));
    }
}
