/*
 * Receiving end of ReviewCallback: only transaction code 2 is handled, by reading a Bundle from
 * the parcel and passing it to onResult.
 */
package inappreview;

import android.os.Bundle;
import android.os.Parcel;

public abstract class ReviewCallbackStub extends BinderStubBase implements ReviewCallback {
    public ReviewCallbackStub() {
        super("com.google.android.play.core.inappreview.protocol.IInAppReviewServiceCallback");
    }

    @Override
    protected final boolean dispatchTransaction(int code, Parcel data, Parcel reply, int flags) {
        if (code != 2) {
            // Returning false tells Binder this code was not handled.
            return false;
        }
        Bundle result = ParcelUtils.readParcelable(data, Bundle.CREATOR);
        ParcelUtils.enforceNoDataAvail(data);
        onResult(result);
        return true;
    }
}
