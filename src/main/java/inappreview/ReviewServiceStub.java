/*
 * Converts a raw IBinder into a ReviewService: null stays null, and an in-process object
 * registered under the service descriptor is returned directly. Any other binder is wrapped in a
 * ReviewServiceProxy.
 */
package inappreview;

import android.os.IBinder;
import android.os.IInterface;

public abstract class ReviewServiceStub extends BinderStubBase implements ReviewService {
    public static ReviewService asInterface(IBinder binder) {
        if (binder == null) {
            return null;
        }
        IInterface iface = binder.queryLocalInterface("com.google.android.play.core.inappreview.protocol.IInAppReviewService");
        if (iface instanceof ReviewService) {
            return (ReviewService) iface;
        }
        return new ReviewServiceProxy(binder);
    }

    protected ReviewServiceStub() {
        super(null);
    }
}
