/*
 * Receiving-side base for binder objects. The constructor attaches this object under the in-app
 * review callback descriptor, so queryLocalInterface with that string returns it in-process.
 * onTransact lets Binder handle system codes above LAST_CALL_TRANSACTION, and checks the caller's
 * interface token on application codes. Everything else goes to dispatchTransaction.
 */
package inappreview;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class BinderStubBase extends Binder implements IInterface {
    protected BinderStubBase(String descriptor) {
        attachInterface(this, "com.google.android.play.core.inappreview.protocol.IInAppReviewServiceCallback");
    }

    @Override
    public final IBinder asBinder() {
        return this;
    }

    @Override
    public final boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        if (code > IBinder.LAST_CALL_TRANSACTION) {
            // A system code that Binder does not handle still reaches dispatchTransaction.
            if (super.onTransact(code, data, reply, flags)) {
                return true;
            }
        } else {
            // enforceInterface throws if the caller's token differs from the attached descriptor.
            data.enforceInterface(getInterfaceDescriptor());
        }
        return dispatchTransaction(code, data, reply, flags);
    }

    protected abstract boolean dispatchTransaction(int code, Parcel data, Parcel reply, int flags);
}
