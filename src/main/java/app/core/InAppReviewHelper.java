/*
 * Starts the in-app review flow for the given activity. It makes a review request through a new
 * ReviewManager and, once the request succeeds, launches the flow on the same activity with the
 * returned ReviewInfo.
 */
package app.core;

import android.app.Activity;

import com.google.android.gms.tasks.Task;

import review.ReviewInfo;
import review.ReviewManager;
import review.ReviewManagerFactory;

public final class InAppReviewHelper {
    private final Activity activity;

    public InAppReviewHelper(Activity activity) {
        this.activity = activity;
    }

    /**
     * Always reports true, without checking the device.
     */
    public boolean isReviewSupported() {
        return true;
    }

    public void requestReview() {
        ReviewManager manager = ReviewManagerFactory.create(this.activity);
        manager.requestReviewFlow().addOnCompleteListener(task -> onReviewFlowRequested(manager, this, task));
    }

    /**
     * A failed request is dropped silently, with no flow shown and no callback.
     */
    private static final void onReviewFlowRequested(ReviewManager manager, InAppReviewHelper helper, Task task) {
        if (task.isSuccessful()) {
            manager.launchReviewFlow(helper.activity, (ReviewInfo) task.getResult());
        }
    }
}
