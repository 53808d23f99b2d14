/*
 * Binder interface for asking the in-app review service to start a review for a package; the
 * result is returned through a ReviewCallback.
 */
package inappreview;

import android.os.Bundle;
import android.os.IInterface;
import android.os.RemoteException;

public interface ReviewService extends IInterface {
    void launchReview(String packageName, Bundle options, ReviewCallback callback) throws RemoteException;
}
