/*
 * Checks the sign-in client factories and ApiOptions. ClientFactory is expected to build a
 * SignInClientImpl from minimal ClientSettings without connecting it, while
 * UnsupportedClientFactory throws NullPointerException on the same input. Any two ApiOptions are
 * expected to be equal and share a hash code, whatever values they hold.
 */
package playservices;

import static org.junit.Assert.*;

import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.internal.ClientSettings;
import com.google.android.gms.signin.internal.SignInClientImpl;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The sign-in client factories and their options. */
@RunWith(RobolectricTestRunner.class)
public class PlayServicesTest {

    @Test
    public void clientFactoryBuildsTheSignInClient() {
        GoogleApiClient.ConnectionCallbacks connected = new GoogleApiClient.ConnectionCallbacks() {
            @Override public void onConnected(android.os.Bundle bundle) { }
            @Override public void onConnectionSuspended(int cause) { }
        };
        ClientSettings settings = new ClientSettings(null, Collections.emptySet(), Collections.emptyMap(), 0, null, "p", "c", null);
        Object client = new ClientFactory().buildClient(RuntimeEnvironment.getApplication(), Looper.getMainLooper(), settings,
                ApiOptions.DEFAULT, connected, result -> { });
        assertTrue(client instanceof SignInClientImpl);
        // Building the client does not connect it.
        assertFalse(((SignInClientImpl) client).isConnected());

        assertThrows(NullPointerException.class, () -> new UnsupportedClientFactory().buildClient(RuntimeEnvironment.getApplication(),
                Looper.getMainLooper(), settings, ApiOptions.DEFAULT, connected, result -> { }));
    }

    @Test
    public void allOptionsAreEqual() {
        ApiOptions other = new ApiOptions(true, true, "a", true, "d", "s", true, 1L, 2L, null);
        // Options built with arbitrary values still equal DEFAULT, and the hash codes match as
        // equals requires.
        assertEquals(ApiOptions.DEFAULT, other);
        assertEquals(ApiOptions.DEFAULT.hashCode(), other.hashCode());
        // Equality stays limited to ApiOptions, so a String never matches.
        assertNotEquals(ApiOptions.DEFAULT, "options");
    }
}
