/*
 * Runs the remote launchReview call for the manager's package and routes the outcome to a task. On
 * success, LaunchReviewFlowCallback later completes callback with a ReviewInfo. If the binder call
 * throws RemoteException, the error is logged and callback fails at once. sourceTask is passed up
 * to CompletionTask, and callback carries the review result.
 */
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
    /**
     * Source of the service connection, the package name and the shared logger.
     */
    final ReviewServiceManager manager;
    /**
     * Completed by the service callback on success, or here on RemoteException.
     */
    final TaskCompletionSource callback;

    RequestReviewFlowTask(ReviewServiceManager manager,
                          TaskCompletionSource sourceTask,
                          TaskCompletionSource callback) {
        super(sourceTask);
        this.manager = manager;
        this.callback = callback;
    }

    @Override
    protected final void execute() {
        try {
            // Calls getService on the connection without a null check, so the connection must
            // already exist when execute runs.
            this.manager.connection.getService().launchReview(
                    ReviewServiceManager.getPackageName(this.manager),
                    ReviewBundles.create(),
                    new LaunchReviewFlowCallback(this.manager, this.callback,
                            ReviewServiceManager.getPackageName(this.manager)));
        } catch (RemoteException remoteException) {
            ReviewServiceManager.getLogger().logError(remoteException, "error requesting in-app review for %s",
                    ReviewServiceManager.getPackageName(this.manager));
            // Wraps the checked exception so that Task listeners get a RuntimeException.
            this.callback.setException(new RuntimeException(remoteException));
        }
    }
}
