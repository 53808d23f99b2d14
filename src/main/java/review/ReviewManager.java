package review;

import android.app.Activity;

import com.google.android.gms.tasks.Task;

/**
 * Entry point for requesting and launching Google Play's In-App Review flow.
 *
 * <p>Get your {@link ReviewManager} instance by calling {@link
 * ReviewManagerFactory#create(android.content.Context)}.
 */
public interface ReviewManager {

    /**
     * Requests the {@link ReviewInfo} needed to launch the In-App Review flow.
     */
    Task requestReviewFlow();

    /**
     * Launches Google Play's In-App Review flow using the provided {@link ReviewInfo}.
     */
    Task launchReviewFlow(Activity activity, ReviewInfo reviewInfo);
}
