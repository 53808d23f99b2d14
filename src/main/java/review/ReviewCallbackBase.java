package review;

import android.os.Bundle;

import com.google.android.gms.tasks.TaskCompletionSource;

import inappreview.ReviewCallbackStub;
import inappreview.TagLogger;

/**
 * Base implementation for callbacks passed to ReviewService method calls.
 */
abstract class ReviewCallbackBase extends ReviewCallbackStub {
    final ReviewServiceManager outer;
    final TagLogger listener;
    final TaskCompletionSource callback;

    ReviewCallbackBase(ReviewServiceManager outer,
                       TagLogger logger, TaskCompletionSource callback) {
        this.outer = outer;
        this.listener = logger;
        this.callback = callback;
    }

    @Override
    public void onResult(Bundle bundle) {
        // Tells the connection this call has finished before the subclass sets the result. This is
        // skipped when no connection exists.
        if (this.outer.connection != null) {
            this.outer.connection.completeLaunch(this.callback);
        }
        this.listener.log("onGetLaunchReviewFlowInfo");
    }
}
