/*
 * Abstract base for local implementations of AdvertisingIdInterface, registered under the service
 * descriptor, plus a static converter from a raw binder.
 */
package i1;

import android.os.IBinder;
import android.os.IInterface;

public abstract class AdvertisingIdStub extends StubBase implements AdvertisingIdInterface {
    public AdvertisingIdStub() {
        super("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
    }

    public static AdvertisingIdInterface asInterface(IBinder binder) {
        if (binder == null) {
            return null;
        }
        // queryLocalInterface returns the implementation when the binder lives in this process, so
        // calls skip marshalling; otherwise a proxy wraps the binder.
        IInterface local = binder.queryLocalInterface("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
        return local instanceof AdvertisingIdInterface ? (AdvertisingIdInterface) local : new AdvertisingIdProxy(binder);
    }
}
