package review;

import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

import com.google.android.gms.tasks.TaskCompletionSource;

/**
 * Receiver passed to the review dialog by {@link ReviewManager#launchReviewFlow}; completes the
 * {@link TaskCompletionSource} once any result arrives.
 */
final class ReviewResultReceiver extends ResultReceiver {
    final TaskCompletionSource callback;

    /**
     * Create a new ReviewResultReceiver to receive results on the given handler.
     */
    ReviewResultReceiver(ReviewManagerImpl manager,
                         Handler handler, TaskCompletionSource callback) {
        super(handler);
        this.callback = callback;
    }

    @Override
    public final void onReceiveResult(int resultCode, Bundle resultData) {
        // The result code and bundle are ignored, so the task completes with null on any result.
        // Callers cannot tell from it whether a review was shown.
        this.callback.setResult(null);
    }
}
