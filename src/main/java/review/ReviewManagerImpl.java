/*
 * Public ReviewManager that delegates requesting to ReviewServiceManager and launches the review
 * UI itself. launchReviewFlow starts the dialog wrapper activity with the confirmation intent, the
 * caller's window system UI flags and a ResultReceiver. The returned task completes with null when
 * that receiver gets any result, or immediately for a no-op ReviewInfo.
 */
package review;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.google.android.play.core.common.PlayCoreDialogWrapperActivity;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.gms.tasks.Tasks;

/**
 * Implementation of {@link ReviewManager}.
 */
public final class ReviewManagerImpl implements ReviewManager {
    private final ReviewServiceManager manager;
    private final Handler handler;

    ReviewManagerImpl(ReviewServiceManager manager) {
        // Results reach the ResultReceiver on the main thread, so the task completes there.
        this.handler = new Handler(Looper.getMainLooper());
        this.manager = manager;
    }

    @Override
    public final Task requestReviewFlow() {
        return this.manager.requestReviewFlow();
    }

    @Override
    public final Task launchReviewFlow(Activity activity, ReviewInfo reviewInfo) {
        // A no-op ReviewInfo never starts an activity; the caller gets an already completed task.
        if (reviewInfo.isNoOp()) {
            return Tasks.forResult(null);
        }
        Intent intent = new Intent(activity, PlayCoreDialogWrapperActivity.class);
        intent.putExtra("confirmation_intent", reviewInfo.getPendingIntent());
        // Passes the caller's system UI visibility so that the dialog activity can match it.
        intent.putExtra("window_flags",
                activity.getWindow().getDecorView().getWindowSystemUiVisibility());
        TaskCompletionSource taskCompletionSource = new TaskCompletionSource();
        // The receiver completes taskCompletionSource with null, whatever result code arrives.
        intent.putExtra("result_receiver", new ReviewResultReceiver(this, this.handler, taskCompletionSource));
        activity.startActivity(intent);
        return taskCompletionSource.getTask();
    }

}
