/*
 * Tests the no-ads purchase from the cart dialog through the billing library to the device's Play
 * Store. Device starts the app and records every call the store receives in billing.calls; tests
 * wait on those calls with await(). await runs frames until a condition holds and every
 * PlayBillingLibrary thread is waiting. Purchases are added to the store and picked up when the
 * app pauses and resumes, or are passed straight to the listener. Each test then checks the stored
 * purchase flag, the acknowledge call, and any toast or dialog shown.
 */
package billing;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import app.core.AndroidPlatform;
import app.core.GameCore;
import app.core.GameScreenController;
import com.android.billingclient.api.Purchase;
import device.Device;
import device.PlayBilling;
import device.PlayStore;
import io.github.teldenia.g2048.MyApplication;
import io.github.teldenia.g2048.R;
import java.util.List;
import java.util.function.BooleanSupplier;
import kotlin.Unit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The no-ads purchase: the cart's dialog, BillingManager on the billing library, and the device's Play Store. */
@RunWith(RobolectricTestRunner.class)
public class PurchasesTest {
    private final Device device = new Device();
    private final MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();

    @Test
    public void buyingFromTheCartReachesTheStoreAndComesBackCancelled() throws Exception {
        menu();
        // The coordinates are screen pixels, so they depend on the layout of the menu.
        device.tap(237, 1788); // the cart
        device.frames(60);
        assertTrue(device.screen().contains("TextButton \"Remove ads\""));

        device.tap(540, 1056); // remove ads
        // Waits until the store has been asked to buy the no-ads product.
        await(() -> device.billing.calls.contains("buy " + PlayBilling.NO_ADS));
        // The purchase screen is the billing library's proxy activity.
        assertEquals("com.android.billingclient.api.ProxyBillingActivity", PlayStore.flow().getComponent().getClassName());
        // An always-true condition just lets the billing threads go idle.
        await(() -> true);
        device.frames(60);
        assertFalse(app.getDataStore().hasPurchaseFlag());
        assertNull(ShadowToast.getLatestToast());
        // A cancelled flow sets no flag and shows no toast or dialog.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        device.tap(237, 1788);
        device.frames(60);
        assertTrue(device.screen().contains("TextButton \"Remove ads\""));
    }

    @Test
    public void cancelledFlowCallsTheBuyerBack() throws Exception {
        start();
        boolean[] called = {false};
        // The callback is a Kotlin function, so the Java lambda has to return Unit.INSTANCE.
        platform().buyRemoveAds(() -> {
            called[0] = true;
            return Unit.INSTANCE;
        });
        await(() -> device.billing.calls.contains("buy " + PlayBilling.NO_ADS));
        // Taking the flow lets it come back to the app, which then calls the buyer back.
        PlayStore.flow();
        await(() -> called[0]);
    }

    @Test
    public void pendingPurchaseFoundOnResumeShowsItsToast() throws Exception {
        start();
        device.billing.purchase(PlayBilling.NO_ADS, true);
        // Pausing and resuming makes the app ask the store for purchases again.
        device.pause();
        device.resume();
        await(() -> ShadowToast.getLatestToast() != null);
        assertEquals(app.getString(R.string.billing_pending), ShadowToast.getTextOfLatestToast());
        assertFalse(app.getDataStore().hasPurchaseFlag());
    }

    @Test
    public void storeWithoutBillingAnswersTheBuyWithADialog() throws Exception {
        // 3 is the billing library's BILLING_UNAVAILABLE response code.
        device.billing.supported = 3;
        device.start();
        await(() -> device.billing.calls.contains("supported"));
        platform().buyRemoveAds(null);
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals(app.getString(R.string.billing_unavailable),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // The buy stops at the dialog before product details are asked for.
        assertFalse(device.billing.calls.contains("details"));
    }

    @Test
    public void productTheStoreDoesNotKnowIsNotBought() throws Exception {
        device.billing.products.clear();
        start();
        platform().buyRemoveAds(null);
        await(() -> ShadowToast.getLatestToast() != null);
        assertEquals(app.getString(R.string.billing_unknown_product), ShadowToast.getTextOfLatestToast());
        // The product is unknown, so no buy call is sent.
        assertFalse(device.billing.calls.stream().anyMatch(call -> call.startsWith("buy")));
    }

    @Test
    public void purchaseWithTheStandInsSignatureIsRefused() throws Exception {
        start();
        device.billing.purchase(PlayBilling.NO_ADS, false);
        // Counts the purchase queries before the resume, so the wait below needs a new one.
        int queries = purchaseQueries();
        device.pause();
        device.resume();
        await(() -> purchaseQueries() > queries);
        assertFalse(app.getDataStore().hasPurchaseFlag());
        // The purchase is not recorded and not acknowledged.
        assertFalse(device.billing.calls.stream().anyMatch(call -> call.startsWith("acknowledge")));
    }

    @Test
    public void ownedNoAdsIsStoredAcknowledgedAndThanked() throws Exception {
        menu();
        // Purchase state 0, not yet acknowledged, with token t1.
        Purchase purchase = new Purchase("{\"productId\":\"" + PlayBilling.NO_ADS + "\",\"purchaseToken\":\"t1\","
                + "\"purchaseState\":0,\"acknowledged\":false}", "");
        ((BillingUpdatesListener) ((AndroidPlatform) platform()).getBilling()).onPurchasesUpdated(List.of(purchase));
        // The flag is already set when the listener returns; only the acknowledge is awaited.
        assertTrue(app.getDataStore().hasPurchaseFlag());
        // The acknowledge uses the purchase's token.
        await(() -> device.billing.calls.contains("acknowledge t1"));

        device.tap(237, 1788);
        device.frames(60);
        String screen = device.screen();
        assertTrue(screen.contains("Thank you for your support!"));
        assertFalse(screen.contains("Remove ads"));
    }

    private static GameScreenController platform() {
        // Whatever platform the running app is using right now.
        return GameCore.accessor.getCurrent().getPlatform();
    }

    private int purchaseQueries() {
        // Counts only exact "purchases" calls, one per purchase query.
        return (int) device.billing.calls.stream().filter("purchases"::equals).count();
    }

    /** Starts the app and waits until its billing has connected and heard the store. */
    private void start() throws InterruptedException {
        device.start();
        // A "purchases" call means billing has connected and asked the store for owned purchases.
        await(() -> device.billing.calls.contains("purchases"));
    }

    /** Starts the app as a new user and passes the age gate (18) to the main menu. */
    private void menu() throws InterruptedException {
        start();
        device.frames(60);
        // These screen-pixel taps answer the age gate.
        device.tap(270, 730);
        device.tap(540, 1267);
        device.tap(540, 1780);
        device.frames(60);
    }

    /** Runs frames until done holds and the billing library's threads have nothing left to run (at most 10 s). */
    private void await(BooleanSupplier done) throws InterruptedException {
        // The loop goes on while done is false or any PlayBillingLibrary thread is not WAITING,
        // sleeping 5 ms and running a frame each time.
        for (long end = System.currentTimeMillis() + 10_000; !done.getAsBoolean() || !Thread.getAllStackTraces().keySet()
                .stream().filter(thread -> thread.getName().startsWith("PlayBillingLibrary-"))
                .allMatch(thread -> thread.getState() == Thread.State.WAITING); Thread.sleep(5)) {
            // Fails the test once 10 s have passed.
            assertTrue("timed out", System.currentTimeMillis() < end);
            device.frames(1);
        }
        // Two more frames let the UI show anything the billing results posted.
        device.frames(2);
    }
}
