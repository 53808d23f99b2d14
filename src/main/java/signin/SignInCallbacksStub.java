package signin;

import android.os.Parcel;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Status;

/**
 * Binder stub that decodes incoming transactions by code. Only code 8 reaches a callback. Codes 3,
 * 4, 6, 7 and 9 have their arguments read and checked, then dropped.
 */
public abstract class SignInCallbacksStub extends binder.BaseBinderStub implements SignInCallbacks {

    public SignInCallbacksStub() {
        super("com.google.android.gms.signin.internal.ISignInCallbacks");
    }

    @Override
    protected final boolean dispatchRequest(int code, Parcel data, Parcel reply, int flags) {
        switch (code) {
            case 3:
                // Arguments are positional here, unlike the id-tagged fields inside each object,
                // so they must be read in the order the sender wrote them.
                connection.ConnectionResult connectionResult = (connection.ConnectionResult) binder.ParcelHelper.readTypedObject(data, connection.ConnectionResult.CREATOR);
                IntentResult intentResult = (IntentResult) binder.ParcelHelper.readTypedObject(data, IntentResult.CREATOR);
                binder.ParcelHelper.enforceNoDataAvail(data);
                break;
            case 4:
                Status status = (Status) binder.ParcelHelper.readTypedObject(data, Status.CREATOR);
                binder.ParcelHelper.enforceNoDataAvail(data);
                break;
            case 6:
                status = (Status) binder.ParcelHelper.readTypedObject(data, Status.CREATOR);
                binder.ParcelHelper.enforceNoDataAvail(data);
                break;
            case 7:
                status = (Status) binder.ParcelHelper.readTypedObject(data, Status.CREATOR);
                GoogleSignInAccount googleSignInAccount = (GoogleSignInAccount) binder.ParcelHelper.readTypedObject(data, GoogleSignInAccount.CREATOR);
                binder.ParcelHelper.enforceNoDataAvail(data);
                break;
            case 8:
                AuthSignInResult result = (AuthSignInResult) binder.ParcelHelper.readTypedObject(data, AuthSignInResult.CREATOR);
                binder.ParcelHelper.enforceNoDataAvail(data);
                this.onSignInResult(result);
                break;
            case 9:
                ItemsResult found = (ItemsResult) binder.ParcelHelper.readTypedObject(data, ItemsResult.CREATOR);
                binder.ParcelHelper.enforceNoDataAvail(data);
                break;
            default:
                // Unknown codes are reported as unhandled, and no reply is written.
                return false;
        }

        // Every handled code replies with an empty success result, including codes that reach no
        // callback.
        reply.writeNoException();
        return true;
    }
}
