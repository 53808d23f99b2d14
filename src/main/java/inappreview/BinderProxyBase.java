/*
 * Client-side base for binder proxies. Subclasses get a request from obtainRequestParcel, which
 * writes the interface token first, add their arguments, and pass the parcel to
 * transactAndRecycle. asBinder returns the wrapped remote binder.
 */
package inappreview;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class BinderProxyBase implements IInterface {
    private final IBinder binder;
    private final String descriptor;

    protected BinderProxyBase(IBinder delegate, String descriptor) {
        binder = delegate;
        this.descriptor = descriptor;
    }

    protected final void transactAndRecycle(int action, Parcel request) throws RemoteException {
        try {
            // FLAG_ONEWAY sends no reply and does not wait for the remote side; the finally
            // recycles the request even if transact throws, so callers must not reuse it.
            binder.transact(action, request, null, IBinder.FLAG_ONEWAY);
        } finally {
            request.recycle();
        }
    }

    @Override
    public final IBinder asBinder() {
        return binder;
    }

    protected final Parcel obtainRequestParcel() {
        Parcel req = Parcel.obtain();
        req.writeInterfaceToken(descriptor);
        return req;
    }
}
