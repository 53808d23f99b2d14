/*
 * Tests the sign-in binder protocol in one process. SignInServiceProxy writes a request to
 * FakeService, which reads it back and calls the callbacks binder with transaction 8. That call
 * carries an AuthSignInResult whose code echoes the incoming transaction code. The callbacks stub
 * is expected to deliver that result to onSignInResult, acknowledge other known codes without a
 * result, and refuse unknown ones. The round trips check that each parcelable's CREATOR reads back
 * exactly what writeToParcel wrote.
 */
package signin;

import static org.junit.Assert.*;

import android.content.Intent;
import android.os.Binder;
import android.os.Parcel;

import com.google.android.gms.common.ConnectionResult;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import parcel.ParcelData;

/** The sign-in request and its callback over a binder, and the sign-in parcels. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    /** Plays the sign-in service: answers transaction 12 by calling back code 8 with a result. */
    static final class FakeService extends Binder {
        ValueResult request;

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
            data.enforceInterface("com.google.android.gms.signin.internal.ISignInService");
            // Skips the int that precedes the request; AIDL writes 1 there before a non-null
            // parcelable.
            data.readInt();
            request = ValueResult.CREATOR.createFromParcel(data);
            Parcel back = Parcel.obtain();
            back.writeInterfaceToken("com.google.android.gms.signin.internal.ISignInCallbacks");
            // Marks the AuthSignInResult argument as non-null, following the same AIDL convention.
            back.writeInt(1);
            // The result carries the transaction code the proxy used, so the test can see which
            // code sendSignIn sent.
            new AuthSignInResult(code, new ConnectionResult(ConnectionResult.SIGN_IN_REQUIRED), null).writeToParcel(back, 0);
            Parcel answer = Parcel.obtain();
            try {
                // The callbacks binder follows the request in the data. It is a local Binder, so
                // transact runs its onTransact at once, and the result is in place before
                // sendSignIn returns.
                data.readStrongBinder().transact(8, back, answer, 0);
                // Rethrows any exception the callbacks wrote into the answer, so a failure there
                // fails the test.
                answer.readException();
            } catch (android.os.RemoteException e) {
                throw new AssertionError(e);
            }
            reply.writeNoException();
            return true;
        }
    }

    static final class Callbacks extends SignInCallbacksStub {
        AuthSignInResult result;

        @Override
        public void onSignInResult(AuthSignInResult result) {
            this.result = result;
        }
    }

    @Test
    public void signInRequestGetsItsResultBackThroughTheCallbacks() throws Exception {
        FakeService service = new FakeService();
        Callbacks callbacks = new Callbacks();
        new SignInServiceProxy(service).sendSignIn(new ValueResult(3, null), callbacks);

        // The fake decoded the request as written: code 3 and no account request.
        assertEquals(3, service.request.code);
        assertNull(service.request.accountRequest);
        // 12 is the code the proxy used for the sign-in transaction, echoed back through the
        // result.
        assertEquals(12, callbacks.result.code);
        assertEquals(ConnectionResult.SIGN_IN_REQUIRED, callbacks.result.getConnectionResult().getErrorCode());
        assertNull(callbacks.result.getAccountResponse());
    }

    @Test
    public void callbacksReplyToKnownCodesAndRefuseOthers() throws Exception {
        Callbacks callbacks = new Callbacks();
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        data.writeInterfaceToken("com.google.android.gms.signin.internal.ISignInCallbacks");
        data.writeInt(1);
        new ItemsResult(Arrays.asList("a"), "b").writeToParcel(data, 0);
        data.setDataPosition(0);
        // Code 9 with an ItemsResult is accepted and acknowledged with no exception, yet it
        // delivers no sign-in result.
        assertTrue(callbacks.transact(9, data, reply, 0));
        reply.setDataPosition(0);
        reply.readException();
        assertNull(callbacks.result);

        data.setDataPosition(0);
        // The data is rewound and reused; code 5 is expected to be refused, so transact returns
        // false.
        assertFalse(callbacks.transact(5, data, Parcel.obtain(), 0));
    }

    /**
     * Writes the value and rewinds the parcel, so it is ready to read or marshal.
     */
    private static Parcel written(android.os.Parcelable value) {
        Parcel parcel = Parcel.obtain();
        value.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        return parcel;
    }

    private static <T extends android.os.Parcelable> T roundTrip(T value, android.os.Parcelable.Creator<T> creator) {
        T read = creator.createFromParcel(written(value));
        // Compares the bytes of the original with those of the re-read copy written again. Every
        // written field must therefore be read back, in the same order.
        assertArrayEquals(written(value).marshall(), written(read).marshall());
        return read;
    }

    @Test
    public void parcelsReadBackWhatWasWritten() {
        // 4, the first constructor argument, comes back as resultCode.
        assertEquals(4, roundTrip(new IntentResult(4, 7, new Intent("go")), IntentResult.CREATOR).resultCode);
        roundTrip(new ItemsResult(Arrays.asList("a", "b"), null), ItemsResult.CREATOR);
        AuthSignInResult result = roundTrip(new AuthSignInResult(1, new ConnectionResult(ConnectionResult.SUCCESS), null), AuthSignInResult.CREATOR);
        assertTrue(result.getConnectionResult().isSuccess());

        ParcelData data = ParcelData.CREATOR.createFromParcel(written(new ParcelData("x", null, "z")));
        // A null in the middle field must not shift the third value when read back.
        assertEquals(Arrays.asList("x", null, "z"), Arrays.asList(data.firstValue, data.secondValue, data.thirdValue));
    }
}
