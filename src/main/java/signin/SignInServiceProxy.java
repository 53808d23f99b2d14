package signin;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public final class SignInServiceProxy extends binder.BaseBinderProxy implements IInterface {
    SignInServiceProxy(IBinder remote) {
        super(remote, "com.google.android.gms.signin.internal.ISignInService");
    }

    /**
     * Transaction 12 writes the request and then the callback binder. This order is positional and
     * must match the receiving side.
     */
    public final void sendSignIn(ValueResult request, SignInCallbacks callbacks) throws RemoteException {
        Parcel data = obtainRequest();
        binder.ParcelHelper.writeTypedObject(data, request);
        binder.ParcelHelper.writeStrongInterface(data, callbacks);
        sendRequest(12, data);
    }
}
