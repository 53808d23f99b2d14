/*
 * Shared base for callbacks passed to the review service: it holds the manager, a per-callback
 * logger and the task to complete. Its onResult tells the connection that the call has finished
 * and logs it. Subclasses call it before they set their own result.
 */
package review;

import android.os.Bundle;

import com.google.android.gms.tasks.TaskCompletionSource;

import inappreview.ReviewCallbackStub;
import inappreview.TagLogger;

/**
 * Base implementation for callbacks passed to ReviewService method calls.
 */
abstract class ReviewCallbackBase extends ReviewCallbackStub {
    final ReviewServiceManager manager;
    final TagLogger logger;
    final TaskCompletionSource callback;

    ReviewCallbackBase(ReviewServiceManager manager,
                       TagLogger logger, TaskCompletionSource callback) {
        this.manager = manager;
        this.logger = logger;
        this.callback = callback;
    }

    @Override
    public void onResult(Bundle bundle) {
        // The connection may be null; in that case nothing is reported to it, but logging still
        // runs.
        if (this.manager.connection != null) {
            // Hands this callback's task to the connection so the connection can finish its
            // pending launch.
            this.manager.connection.completeLaunch(this.callback);
        }
        this.logger.log("onGetLaunchReviewFlowInfo");
    }
}
