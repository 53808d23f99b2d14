// Stand-in for the Play Store app's billing service, which no registry serves. The device installs it as a service
// of the store found by the action the billing library binds with; it answers the library's transactions as a store
// where nothing is paid: billing supported, the no-ads product's details, no purchases but those a test's own call
// adds (their signatures are made up: no key is made for the app's), a buy intent to a purchase sheet that the user
// cancels, and acknowledgements.
package device;

import android.app.Activity;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;
import android.util.Base64;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import org.robolectric.RuntimeEnvironment;

/**
 * Use under Robolectric: Device.start() installs its {@code billing}, whose state a test may set before start();
 * {@code PlayStore.flow()} plays the purchase sheet of a purchase the app started.
 */
public final class PlayBilling {
    public static final String ACTION = "com.android.vending.billing.InAppBillingService.BIND";
    public static final String NO_ADS = "com.example.g2048.noads";
    private static final String SERVICE = "com.android.vending.billing.IInAppBillingService";

    private PlayBilling() {}

    /** Installs the store with this billing service. */
    public static void install(BillingService service) {
        Intent intent = new Intent(ACTION).setPackage(PlayStore.PACKAGE)
                .setComponent(new ComponentName(PlayStore.PACKAGE, "com.android.vending.billing.InAppBillingService"));
        PlayStore.bindable(intent, intent.getComponent().getClassName(), service.onBind(intent));
    }

    /** The billing service: answers the library's transactions on its binder. */
    public static class BillingService extends Service {
        /** The answer to the library's billing-supported checks: 0 (OK), or 3 (billing unavailable). */
        public int supported;
        /** The ids of the one-time products the store sells. */
        public final Set<String> products = new HashSet<>(Collections.singleton(NO_ADS));
        /** The calls the store answered, in order: supported, details, purchases, buy ID, acknowledge TOKEN. */
        public final List<String> calls = Collections.synchronizedList(new ArrayList<>());
        private final List<String[]> purchases = Collections.synchronizedList(new ArrayList<>());

        /**
         * A test's own purchase of productId, pending or paid, that the store holds from now on, with a signature it
         * makes up.
         */
        public void purchase(String productId, boolean pending) {
            int n = purchases.size() + 1;
            String json = String.format("{\"orderId\":\"GPA.0000-%d\",\"packageName\":\"%s\",\"productId\":\"%s\","
                    + "\"purchaseTime\":%d,\"purchaseState\":%d,\"purchaseToken\":\"token-%d\",\"quantity\":1,"
                    + "\"acknowledged\":false}", n, RuntimeEnvironment.getApplication().getPackageName(), productId,
                    System.currentTimeMillis(), pending ? 4 : 0, n);
            // These are 256 random bytes signed by no key, so they will not verify against the
            // app's license key, unlike the store's signatures.
            byte[] signature = new byte[256];
            new SecureRandom().nextBytes(signature);
            purchases.add(new String[] {productId, json, Base64.encodeToString(signature, Base64.NO_WRAP)});
        }

        private final Binder binder = new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
                if (code != 1 && code != 8 && code != 11 && code != 901 && code != 902) {
                    return super.onTransact(code, data, reply, flags);
                }
                data.enforceInterface(SERVICE);
                data.readInt(); // the API version
                data.readString(); // the package
                String first = data.readString();
                Bundle answer = new Bundle();
                reply.writeNoException();
                if (code == 1) { // is billing supported (version, package, type)
                    calls.add("supported");
                    reply.writeInt(supported);
                    return true;
                } else if (code == 901) { // product details (version, package, type, ids, extras)
                    calls.add("details");
                    ArrayList<String> details = new ArrayList<>();
                    for (String id : bundle(data).getStringArrayList("ITEM_ID_LIST")) {
                        // Every listed product gets the same fixed price of 990000 micros (USD,
                        // "$0.99"), and its own id as title, name, description and token, rather
                        // than a store listing.
                        if (products.contains(id)) details.add(String.format("{\"productId\":\"%s\",\"type\":\"inapp\","
                                + "\"title\":\"%1$s\",\"name\":\"%1$s\",\"description\":\"%1$s\",\"skuDetailsToken\":\"%1$s\","
                                + "\"oneTimePurchaseOfferDetails\":{\"priceAmountMicros\":990000,\"priceCurrencyCode\":\"USD\","
                                + "\"formattedPrice\":\"$0.99\"}}", id));
                    }
                    answer.putStringArrayList("DETAILS_LIST", details);
                } else if (code == 11) { // purchases (version, package, type, continuation, extras)
                    calls.add("purchases");
                    ArrayList<String> ids = new ArrayList<>(), jsons = new ArrayList<>(), signatures = new ArrayList<>();
                    synchronized (purchases) {
                        // All held purchases come back in one answer, with no continuation token.
                        // A type other than "inapp" always gets empty lists.
                        for (String[] purchase : "inapp".equals(first) ? purchases : new ArrayList<String[]>()) {
                            ids.add(purchase[0]);
                            jsons.add(purchase[1]);
                            signatures.add(purchase[2]);
                        }
                    }
                    answer.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", ids);
                    answer.putStringArrayList("INAPP_PURCHASE_DATA_LIST", jsons);
                    answer.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
                } else if (code == 8) { // buy intent (version, package, product id, type, payload, extras)
                    calls.add("buy " + first);
                    // The product id is only recorded. The same cancelling sheet comes back even
                    // for a product already held, where the real store answers ITEM_ALREADY_OWNED
                    // (7).
                    answer.putParcelable("BUY_INTENT", PendingIntent.getActivity(BillingService.this, 0,
                            new Intent(BillingService.this, PurchaseSheet.class), PendingIntent.FLAG_IMMUTABLE));
                } else { // acknowledge (version, package, token, extras)
                    // The acknowledgement is only recorded: the purchase's JSON keeps
                    // "acknowledged":false for later purchase queries.
                    calls.add("acknowledge " + first);
                }
                answer.putInt("RESPONSE_CODE", 0);
                reply.writeInt(1);
                answer.writeToParcel(reply, 0);
                return true;
            }
        };

        private static Bundle bundle(Parcel data) {
            return data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : new Bundle();
        }

        @Override
        public IBinder onBind(Intent intent) {
            return binder;
        }
    }

    /** The store's purchase sheet: the user cancels it. */
    public static class PurchaseSheet extends Activity {
        @Override
        protected void onCreate(Bundle state) {
            super.onCreate(state);
            setResult(RESULT_CANCELED, new Intent().putExtra("RESPONSE_CODE", 1)); // 1: cancelled by the user
            finish();
        }
    }
}
