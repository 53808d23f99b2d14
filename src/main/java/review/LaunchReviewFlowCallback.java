package review;

import android.app.PendingIntent;
import android.os.Bundle;

import com.google.android.gms.tasks.TaskCompletionSource;

import inappreview.TagLogger;

final class LaunchReviewFlowCallback extends ReviewCallbackBase {
    /**
     * Holds the third constructor argument, which is the package name in RequestReviewFlowTask.
     */
    final String sessionId;

    LaunchReviewFlowCallback(ReviewServiceManager tag, TaskCompletionSource sessionId, String callback) {
        super(tag, new TagLogger("OnRequestInstallCallback"), sessionId);
        this.sessionId = callback;
    }

    @Override
    public final void onResult(Bundle bundle) {
        // Runs first so the connection is marked complete before the task result is set.
        super.onResult(bundle);
        PendingIntent pendingIntent = (PendingIntent) bundle.get("confirmation_intent");
        // A missing key reads as false.
        boolean bool = bundle.getBoolean("is_review_no_op");
        // Throws if the bundle has no confirmation_intent.
        ReviewInfoImpl reviewInfo = new ReviewInfoImpl(pendingIntent, bool);
        this.callback.setResult(reviewInfo);
    }
}
