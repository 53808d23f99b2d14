/*
 * Checks the binder pair for the advertising-id interface. AdvertisingIdStub.asInterface is
 * expected to wrap a foreign binder in AdvertisingIdProxy, whose calls become transactions that
 * FakeService answers. A binder that is already a local stub comes back as itself.
 */
package i1;

import static org.junit.Assert.*;

import android.os.Binder;
import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The advertising-id calls over a binder. */
@RunWith(RobolectricTestRunner.class)
public class AdvertisingIdTest {
    static final String DESCRIPTOR = "com.google.android.gms.ads.identifier.internal.IAdvertisingIdService";

    /** Plays the Play services side: id "abc", opt-out echoes what it is sent, limit tracking on. */
    static final class FakeService extends Binder {
        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
            // Throws unless the proxy wrote the interface token first, so every call also checks
            // the proxy's token.
            data.enforceInterface(DESCRIPTOR);
            reply.writeNoException();
            if (code == 1) {
                reply.writeString("abc");
            } else if (code == 2) {
                reply.writeInt(data.readInt());
            } else if (code == 6) {
                reply.writeInt(1);
            } else {
                // Unknown codes return false, which a Binder reports as an unhandled transaction.
                return false;
            }
            return true;
        }
    }

    @Test
    public void proxyCallsTheServiceAndALocalStubIsUsedDirectly() throws Exception {
        AdvertisingIdInterface remote = AdvertisingIdStub.asInterface(new FakeService());
        assertTrue(remote instanceof AdvertisingIdProxy);
        assertEquals("abc", remote.getId());
        assertTrue(remote.getOptOutStatus(false));
        assertTrue(remote.isLimitAdTrackingEnabled());

        AdvertisingIdStub local = new AdvertisingIdStub() {
            @Override public boolean getOptOutStatus(boolean z) { return z; }
            @Override public String getId() { return "local"; }
            @Override public boolean isLimitAdTrackingEnabled() { return false; }
        };
        // A local stub is returned unchanged, so in-process callers make direct calls without a
        // proxy.
        assertSame(local, AdvertisingIdStub.asInterface(local));
        // A null binder gives null, not a proxy around nothing.
        assertNull(AdvertisingIdStub.asInterface(null));
    }
}
