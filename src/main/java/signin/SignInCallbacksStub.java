/*
 * Binder-side dispatcher for sign-in callbacks. It handles transaction codes 3, 4, 6, 7, 8 and 9
 * by passing the data to zac.zaa with the CREATOR for each expected argument, in argument order,
 * and then to zac.zab. Only code 8 reaches a subclass, which gets the AuthSignInResult through
 * onSignInResult; the other codes are read and dropped.
 */
package signin;

import android.os.Parcel;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.internal.base.zab;
import com.google.android.gms.internal.base.zac;

public abstract class SignInCallbacksStub extends zab implements SignInCallbacks {

    public SignInCallbacksStub() {
        super("com.google.android.gms.signin.internal.ISignInCallbacks");
    }

    @Override
    protected final boolean zaa(int code, Parcel data, Parcel reply, int flags) {
        switch (code) {
            case 3:
                zac.zaa(data, ConnectionResult.CREATOR);
                zac.zaa(data, IntentResult.CREATOR);
                zac.zab(data);
                break;
            case 4:
                zac.zaa(data, Status.CREATOR);
                zac.zab(data);
                break;
            case 6:
                zac.zaa(data, Status.CREATOR);
                zac.zab(data);
                break;
            case 7:
                zac.zaa(data, Status.CREATOR);
                zac.zaa(data, GoogleSignInAccount.CREATOR);
                zac.zab(data);
                break;
            case 8:
                AuthSignInResult result = (AuthSignInResult) zac.zaa(data, AuthSignInResult.CREATOR);
                zac.zab(data);
                this.onSignInResult(result);
                break;
            case 9:
                zac.zaa(data, ItemsResult.CREATOR);
                zac.zab(data);
                break;
            default:
                return false;
        }

        reply.writeNoException();
        return true;
    }
}
