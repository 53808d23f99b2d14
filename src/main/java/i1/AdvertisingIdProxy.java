/*
 * Client-side proxy that turns each interface call into one binder transaction. It builds a
 * request parcel stamped with the service descriptor and sends it with a fixed transaction code
 * through transactAndRead, which also recycles the request. It then reads a single value from the
 * reply and recycles the reply.
 */
package i1;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public final class AdvertisingIdProxy extends ServiceProxy implements AdvertisingIdInterface {
    AdvertisingIdProxy(IBinder remote) {
        super(remote, "com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
    }

    @Override
    public final boolean getOptOutStatus(boolean z) throws RemoteException {
        Parcel data = obtainInterfaceParcel();
        // Always sends true, whatever the argument
        ParcelUtils.writeBoolean(data, true);
        // Transaction code 2; the reply carries one boolean after the exception header.
        Parcel reply = transactAndRead(2, data);
        boolean result = ParcelUtils.readBoolean(reply);
        // After transactAndRead returns, the reply belongs to this method, so it is recycled once
        // the value is read.
        reply.recycle();
        return result;
    }

    @Override
    public final String getId() throws RemoteException {
        Parcel reply = transactAndRead(1, obtainInterfaceParcel());
        String id = reply.readString();
        reply.recycle();
        return id;
    }

    @Override
    public final boolean isLimitAdTrackingEnabled() throws RemoteException {
        Parcel reply = transactAndRead(6, obtainInterfaceParcel());
        boolean result = ParcelUtils.readBoolean(reply);
        reply.recycle();
        return result;
    }
}
