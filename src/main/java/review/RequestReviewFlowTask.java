package review;

import android.os.RemoteException;

import com.google.android.gms.tasks.TaskCompletionSource;

import inappreview.CompletionTask;
import inappreview.ReviewService;

/**
 * Task to call {@link ReviewService#launchReview} and associate {@code callback} with it. If a
 * {@link RemoteException} occurs, {@code callback} fails instead.
 */
final class RequestReviewFlowTask extends CompletionTask {
    final ReviewServiceManager outer;
    final TaskCompletionSource callback;

    RequestReviewFlowTask(ReviewServiceManager outer,
                          TaskCompletionSource sourceTask,
                          TaskCompletionSource callback) {
        super(sourceTask);
        this.outer = outer;
        this.callback = callback;
    }

    @Override
    protected final void execute() {
        // Runs against the already bound service. Its result reaches the callback through
        // LaunchReviewFlowCallback.
        try {
            ((ReviewService) this.outer.connection.getService()).launchReview(
                    ReviewServiceManager.getPackageName(this.outer),
                    ReviewBundles.create(),
                    new LaunchReviewFlowCallback(this.outer, this.callback,
                            ReviewServiceManager.getPackageName(this.outer)));
        } catch (RemoteException remoteException) {
            // A remote failure is logged with the package name and then fails the caller's task.
            // Otherwise the task would never complete.
            ReviewServiceManager.getLogger().logError(remoteException, "error requesting in-app review for %s",
                    new Object[]{
                            ReviewServiceManager.getPackageName(this.outer)});
            this.callback.setException(new RuntimeException(remoteException));
        }
    }
}
