/*
 * Drives the in-app review code against a review service that PlayStore installs for each test,
 * while Robolectric's ShadowApplication tracks bindings and started activities. requestReviewFlow
 * is expected to bind, send one request with the app's package name, and unbind once answered;
 * overlapping requests share one binding. launchReviewFlow starts the dialog wrapper activity with
 * the review info's PendingIntent and completes after the answer, or at once with nothing started
 * when install(true) makes the answer a no-op. If the review action cannot be bound, the request
 * fails with RemoteException and InAppReviewHelper starts nothing.
 */
package review;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.RemoteException;
import app.core.InAppReviewHelper;
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.common.PlayCoreDialogWrapperActivity;
import device.PlayStore;
import java.util.List;
import java.util.function.BooleanSupplier;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

/** In-app review: the store's review service over its binder protocol, then the review flow. */
@RunWith(RobolectricTestRunner.class)
public class InAppReviewTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Tracks service bindings and started activities for the whole application, across every
     * component the test creates.
     */
    private final ShadowApplication device = shadowOf(app);
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void helperAsksTheStoreAndLaunchesItsReviewFlow() throws Exception {
        PlayStore.ReviewService store = PlayStore.install(false);
        new InAppReviewHelper(activity).requestReview();
        // The service answers on its own thread, so the test loops the main looper until the
        // helper has started an activity.
        await(() -> device.peekNextStartedActivity() != null);

        assertEquals(List.of(app.getPackageName()), store.requests);
        Intent wrapper = PlayStore.review();
        // The started intent must target the dialog wrapper activity and carry a confirmation
        // intent.
        assertEquals(PlayCoreDialogWrapperActivity.class.getName(), wrapper.getComponent().getClassName());
        assertNotNull(wrapper.getParcelableExtra("confirmation_intent"));
        // Unbound once the answer came.
        assertTrue(device.getBoundServiceConnections().isEmpty());
        assertEquals(1, device.getUnboundServiceConnections().size());
    }

    @Test
    public void launchCompletesWhenTheSheetAnswers() throws Exception {
        PlayStore.install(false);
        ReviewManager manager = ReviewManagerFactory.create(activity);
        ReviewInfo info = (ReviewInfo) await(manager.requestReviewFlow()).getResult();
        assertFalse(info.isNoOp());

        Task launch = manager.launchReviewFlow(activity, info);
        // Even after the main looper idles, the launch stays open; the test expects it to complete
        // only after PlayStore.review().
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(launch.isComplete());
        Intent wrapper = PlayStore.review();
        // The wrapper carries the same PendingIntent that requestReviewFlow returned inside the
        // review info.
        assertEquals(info.getPendingIntent(), wrapper.getParcelableExtra("confirmation_intent"));
        assertTrue(await(launch).isSuccessful());
    }

    @Test
    public void noOpAnswerCompletesTheLaunchAtOnceAndStartsNothing() throws Exception {
        PlayStore.install(true);
        ReviewManager manager = ReviewManagerFactory.create(activity);
        ReviewInfo info = (ReviewInfo) await(manager.requestReviewFlow()).getResult();

        Task launch = manager.launchReviewFlow(activity, info);
        // Checked without waiting, because a no-op answer completes the task before
        // launchReviewFlow returns.
        assertTrue(launch.isSuccessful());
        assertNull(device.getNextStartedActivity());
    }

    @Test
    public void requestsMadeWhileBindingShareOneConnection() throws Exception {
        PlayStore.ReviewService store = PlayStore.install(false);
        ReviewManager manager = ReviewManagerFactory.create(activity);
        // Both requests go out before the binding completes. The test expects both to succeed, two
        // requests to reach the service, and one unbind at the end.
        Task first = manager.requestReviewFlow();
        Task second = manager.requestReviewFlow();

        assertTrue(await(first).isSuccessful());
        assertTrue(await(second).isSuccessful());
        assertEquals(2, store.requests.size());
        await(() -> device.getUnboundServiceConnections().size() == 1);
        assertTrue(device.getBoundServiceConnections().isEmpty());
    }

    @Test
    public void noStoreFailsTheRequestAndTheHelperLaunchesNothing() throws Exception {
        // Makes binding to the review action fail, as it would on a device without the store.
        device.declareActionUnbindable(PlayStore.REVIEW_ACTION);
        Task request = await(ReviewManagerFactory.create(activity).requestReviewFlow());
        assertTrue(request.getException() instanceof RemoteException);

        new InAppReviewHelper(activity).requestReview();
        // Gives the failing request time to finish before the main looper is drained, so an
        // activity started late would still be caught.
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(device.getNextStartedActivity());
    }

    /**
     * Waits for the task to complete and returns it so calls can be chained.
     */
    private static Task await(Task task) throws InterruptedException {
        await(task::isComplete);
        return task;
    }

    /** Runs the main looper until the condition holds (the service's thread works meanwhile), at most 5 s. */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        // The deadline is checked before each idle, so a condition that already holds returns
        // without idling at all.
        for (long end = System.currentTimeMillis() + 5000; !condition.getAsBoolean(); Thread.sleep(5)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
