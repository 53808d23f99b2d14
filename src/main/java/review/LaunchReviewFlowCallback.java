/*
 * Receives the review service's result bundle and completes the request task with a ReviewInfoImpl
 * built from it. The base class first lets the connection finish the launch and logs the event;
 * then this class reads the confirmation intent and the no-op flag.
 */
package review;

import android.app.PendingIntent;
import android.os.Bundle;

import com.google.android.gms.tasks.TaskCompletionSource;

import inappreview.TagLogger;

final class LaunchReviewFlowCallback extends ReviewCallbackBase {
    /**
     * The package name the review was requested for.
     */
    final String packageName;

    LaunchReviewFlowCallback(ReviewServiceManager manager, TaskCompletionSource callback, String packageName) {
        super(manager, new TagLogger("OnRequestInstallCallback"), callback);
        this.packageName = packageName;
    }

    @Override
    public final void onResult(Bundle bundle) {
        // Must run first so the connection sees completion before the task result is set.
        super.onResult(bundle);
        // If the key is missing, this is null and the ReviewInfoImpl constructor throws, so
        // setResult is never reached.
        PendingIntent pendingIntent = (PendingIntent) bundle.get("confirmation_intent");
        // Bundle.getBoolean yields false when the key is absent.
        boolean noOp = bundle.getBoolean("is_review_no_op");
        ReviewInfoImpl reviewInfo = new ReviewInfoImpl(pendingIntent, noOp);
        this.callback.setResult(reviewInfo);
    }
}
