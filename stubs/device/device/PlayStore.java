// Stand-in for the Play Store app's in-app review service, which no registry serves. The device makes it bindable
// under the store's action and package; it answers each review request (transaction 2 of the review protocol) on
// the caller's callback with a confirmation PendingIntent to a review sheet, which finishes with RESULT_OK. The
// store's billing service is PlayBilling.
package device;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Use under Robolectric: {@code PlayStore.install(false)}, then the app's review request; {@code review()} runs the sheet. */
public final class PlayStore {
    public static final String PACKAGE = "com.android.vending";
    public static final String REVIEW_ACTION = "com.google.android.finsky.BIND_IN_APP_REVIEW_SERVICE";

    private PlayStore() {}

    /** Installs the store with its review service, which answers is_review_no_op = noOp. */
    public static ReviewService install(boolean noOp) {
        ReviewService service = Robolectric.buildService(ReviewService.class).create().get();
        service.noOp = noOp;
        Intent intent = new Intent(REVIEW_ACTION).setPackage(PACKAGE);
        bindable(intent, "com.google.android.finsky.inappreviewservice.InAppReviewService", service.onBind(intent));
        return service;
    }

    /**
     * Installs the store (if it is not yet) with its service class name, found by the action of intent, the intent
     * the app binds with; binding it gives binder.
     */
    static void bindable(Intent intent, String name, IBinder binder) {
        Application app = RuntimeEnvironment.getApplication();
        ComponentName service = new ComponentName(PACKAGE, name);
        shadowOf(app.getPackageManager()).addServiceIfNotPresent(service);
        shadowOf(app.getPackageManager()).addIntentFilterForService(service, new IntentFilter(intent.getAction()));
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, service, binder);
    }

    /** Plays the review flow the app started: see flow(). */
    public static Intent review() throws ReflectiveOperationException {
        return flow();
    }

    /**
     * Plays a store flow the app started, as the phone would: the started activity (the app's dialog wrapper or the
     * billing library's proxy) sends the store's intent, the store's sheet answers, and its result goes back to the
     * wrapper. Returns the wrapper's intent.
     */
    public static Intent flow() throws ReflectiveOperationException {
        Application app = RuntimeEnvironment.getApplication();
        Intent started = shadowOf(app).getNextStartedActivity();
        // The wrapper is only created, never resumed, stopped or destroyed. The next started
        // activity must be the store's intent, which the wrapper sent from onCreate.
        Activity wrapper = Robolectric.buildActivity(activityClass(started), started).create().get();
        Intent store = shadowOf(app).getNextStartedActivity();
        Activity sheet = Robolectric.buildActivity(activityClass(store), store).create().get();
        // The sheet's result is handed straight to the wrapper's onActivityResult under the
        // request code of its last intent sender, not delivered by the system.
        shadowOf(wrapper).callOnActivityResult(shadowOf(wrapper).getLastIntentSenderRequest().requestCode,
                shadowOf(sheet).getResultCode(), shadowOf(sheet).getResultIntent());
        return started;
    }

    /**
     * Plays the store flows the app started since the last call, as a phone's user would (./play runs this after
     * each command); other started activities are passed over.
     */
    public static void playFlows() throws ReflectiveOperationException {
        Application app = RuntimeEnvironment.getApplication();
        for (Intent next; (next = shadowOf(app).peekNextStartedActivity()) != null; ) {
            String name = next.getComponent() == null ? "" : next.getComponent().getClassName();
            if (name.equals("com.google.android.play.core.common.PlayCoreDialogWrapperActivity")
                    || name.equals("com.android.billingclient.api.ProxyBillingActivity")) flow();
            else shadowOf(app).getNextStartedActivity();
        }
    }

    private static Class<? extends Activity> activityClass(Intent intent) throws ClassNotFoundException {
        return Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
    }

    /** The review service: answers on the callback binder with the confirmation intent. */
    public static class ReviewService extends Service {
        /** The package names it was asked for, in order. */
        public final List<String> requests = Collections.synchronizedList(new ArrayList<>());
        boolean noOp;

        private final Binder binder = new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
                if (code != 2) return super.onTransact(code, data, reply, flags);
                data.enforceInterface("com.google.android.play.core.inappreview.protocol.IInAppReviewService");
                requests.add(data.readString());
                if (data.readInt() != 0) Bundle.CREATOR.createFromParcel(data); // the client's options: not needed
                IBinder callback = data.readStrongBinder();
                Bundle result = new Bundle();
                result.putParcelable("confirmation_intent", PendingIntent.getActivity(ReviewService.this, 0,
                        new Intent(ReviewService.this, ReviewSheet.class), PendingIntent.FLAG_IMMUTABLE));
                result.putBoolean("is_review_no_op", noOp);
                Parcel answer = Parcel.obtain();
                try {
                    answer.writeInterfaceToken("com.google.android.play.core.inappreview.protocol.IInAppReviewServiceCallback");
                    answer.writeInt(1);
                    result.writeToParcel(answer, 0);
                    callback.transact(2, answer, null, IBinder.FLAG_ONEWAY);
                } finally {
                    answer.recycle();
                }
                return true;
            }
        };

        @Override
        public IBinder onBind(Intent intent) {
            return binder;
        }
    }

    /** The store's review sheet: the player leaves a review. */
    public static class ReviewSheet extends Activity {
        @Override
        protected void onCreate(Bundle state) {
            super.onCreate(state);
            // The sheet shows nothing: it finishes in onCreate with RESULT_OK whatever was asked.
            setResult(RESULT_OK);
            finish();
        }
    }
}
