/*
 * Builds the bind intent for the store's review service and wraps it in an
 * inappreview.ReviewManager. requestReviewFlow creates a TaskCompletionSource, hands a
 * RequestReviewFlowTask to that connection and returns the source's task at once. The static
 * getters give RequestReviewFlowTask the package name and the logger.
 */
package review;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import inappreview.TagLogger;

/**
 * Client of the store's in-app review service. Its connection binds to the service in the Play Store app and runs
 * each request once the service is connected.
 */
final class ReviewServiceManager {
    /**
     * One logger is shared by every instance.
     */
    private static final TagLogger logger = new TagLogger("ReviewService");

    final inappreview.ReviewManager connection;
    private final String packageName;

    ReviewServiceManager(Context context) {
        this.packageName = context.getPackageName();
        // setPackage limits the intent to the store app, so only that package can answer the bind.
        Intent intent = new Intent("com.google.android.finsky.BIND_IN_APP_REVIEW_SERVICE")
                .setPackage("com.android.vending");
        this.connection = new inappreview.ReviewManager(context, logger, intent);
    }

    static String getPackageName(ReviewServiceManager manager) {
        return manager.packageName;
    }

    static TagLogger getLogger() {
        return logger;
    }

    /**
     * The task completes with the service's ReviewInfo, or fails when the service cannot be bound or called.
     */
    final Task requestReviewFlow() {
        logger.log("requestInAppReview (%s)", this.packageName);
        TaskCompletionSource source = new TaskCompletionSource();
        // The same source goes to the task and to run, and run counts it as waiting until
        // completeLaunch.
        this.connection.run(new RequestReviewFlowTask(this, source, source), source);
        return source.getTask();
    }
}
