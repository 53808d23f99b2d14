/*
 * Client-side proxy that sends a ValueResult request and a SignInCallbacks object to the remote
 * binder as transaction 12, writing both into a Parcel from zaa() through zac.zac and zac.zad.
 */
package signin;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.internal.base.zaa;
import com.google.android.gms.internal.base.zac;

public final class SignInServiceProxy extends zaa implements IInterface {
    SignInServiceProxy(IBinder remote) {
        super(remote, "com.google.android.gms.signin.internal.ISignInService");
    }

    public final void sendSignIn(ValueResult request, SignInCallbacks callbacks) throws RemoteException {
        Parcel data = zaa();
        zac.zac(data, request);
        zac.zad(data, callbacks);
        zac(12, data);
    }
}
