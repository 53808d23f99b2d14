/*
 * Client-side ReviewService that turns launchReview into a one-way binder transaction on the
 * wrapped remote binder.
 */
package inappreview;

import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public final class ReviewServiceProxy extends BinderProxyBase implements ReviewService {
    ReviewServiceProxy(IBinder delegate) {
        super(delegate, "com.google.android.play.core.inappreview.protocol.IInAppReviewService");
    }

    @Override
    public final void launchReview(String packageName, Bundle options, ReviewCallback callback) throws RemoteException {
        // Arguments follow the interface token in a fixed order: package name, options, callback,
        // and the receiver must read them in that order. Code 2 goes one-way, so the result
        // arrives later through the callback.
        Parcel req = obtainRequestParcel();
        req.writeString(packageName);
        ParcelUtils.writeBundle(req, options);
        ParcelUtils.writeCallback(req, callback);
        transactAndRecycle(2, req);
    }
}
