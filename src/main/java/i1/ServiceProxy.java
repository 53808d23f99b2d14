/*
 * Base for binder proxies: keeps the remote binder and interface descriptor, supplies request
 * parcels headed by the descriptor token, and runs a transaction that returns the reply parcel.
 */
package i1;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class ServiceProxy implements IInterface {
    private final IBinder remote;
    private final String descriptor;

    protected ServiceProxy(IBinder remote, String descriptor) {
        this.remote = remote;
        this.descriptor = descriptor;
    }

    @Override
    public final IBinder asBinder() {
        return this.remote;
    }

    protected final Parcel obtainInterfaceParcel() {
        Parcel data = Parcel.obtain();
        data.writeInterfaceToken(this.descriptor);
        return data;
    }

    protected final Parcel transactAndRead(int code, Parcel data) throws RemoteException {
        Parcel reply = Parcel.obtain();
        try {
            // Flags 0 makes a blocking two-way call that fills reply before returning.
            this.remote.transact(code, data, reply, 0);
            // Rethrows any exception the remote side wrote into the reply, before callers read a
            // result.
            reply.readException();
            return reply;
        } catch (RuntimeException e) {
            reply.recycle();
            throw e;
        } finally {
            // The request parcel is recycled on every path, so callers must not reuse it; the
            // reply is recycled here only when a RuntimeException escapes.
            data.recycle();
        }
    }
}
