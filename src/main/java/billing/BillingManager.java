/*
 * Wraps a Play Billing client for one activity. It connects on construction, then loads product
 * details for the given in-app product ids and queries owned in-app purchases and, where
 * supported, subscriptions. Purchased items must pass a signature check against the supplied key
 * before they join shared lists handed to the BillingUpdatesListener, while pending ones only
 * raise a toast. Work that needs the service goes through runWhenConnected, which reconnects first
 * when the ready flag is false. purchaseProduct can only launch a flow for an id whose details
 * were already loaded, and onPurchasesUpdated routes that flow's outcome by response code.
 */
package billing;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import kotlin.collections.CollectionsKt;



import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.PendingPurchasesParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public final class BillingManager implements PurchasesUpdatedListener {
   private final Activity activity;
   private final BillingClient billingClient;
   private final AcknowledgePurchaseResponseListener acknowledgeListener;
   private final BillingUpdatesListener listener;
   /**
    * Product ids queried for details, each as an in-app product; purchaseProduct can only find
    * details for ids that came back from this query.
    */
   private final List productIds;
   /**
    * Key passed to PurchaseVerifier for every signature check.
    */
   private final String key;
   private final HashSet seenPurchases;
   /**
    * Verified in-app purchases; processPurchases appends to it and passes the whole accumulated
    * list to the listener each time.
    */
   private final ArrayList inAppPurchases;
   /**
    * Verified subscriptions, appended and passed on the same way by processSubscriptions.
    */
   private final ArrayList subscriptionPurchases;
   /**
    * ProductDetails by product id, filled by onProductDetailsQueried; a later result for the same
    * id replaces the earlier one.
    */
   private final HashMap productDetailsById;
   /**
    * True between a successful setup and a disconnect; runWhenConnected runs work directly only
    * while it is set.
    */
   private boolean ready;
   /**
    * Set when setup returns code 3 (BILLING_UNAVAILABLE); purchaseProduct then shows an error
    * dialog instead of starting a flow.
    */
   private boolean billingUnavailable;
   /**
    * Callback from the latest purchaseProduct call; onPurchasesUpdated runs and clears it when the
    * user cancels (code 1).
    */
   private Function0<Unit> pendingCallback;

   public BillingManager(Activity activity, BillingUpdatesListener billingUpdatesListener, List productsIdList, String key) {
      super();
      this.activity = activity;
      this.listener = billingUpdatesListener;
      this.productIds = productsIdList;
      this.key = key;

      // The manager itself receives purchase results, and pending purchases are enabled for
      // one-time products so they can be reported with state 2.
      BillingClient built = BillingClient.newBuilder(activity)
         .setListener((PurchasesUpdatedListener)this)
         .enablePendingPurchases(PendingPurchasesParams.newBuilder().enableOneTimeProducts().build())
         .build();
      this.billingClient = built;
      // Acknowledgement results from acknowledgePurchase go to onAcknowledged.
      this.acknowledgeListener = result -> onAcknowledged(result);

      this.seenPurchases = new HashSet();
      this.inAppPurchases = new ArrayList();
      this.subscriptionPurchases = new ArrayList();
      this.productDetailsById = new HashMap();

      BillingManager manager = BillingManager.this;
      // Connects right away; only a successful setup runs initializeBilling, so a failed setup
      // leaves details and purchases unqueried until a later call reconnects.
      this.startConnection(() -> initializeBilling(manager));
   }

   /**
    * Asks the client whether the "subscriptions" feature is supported; any response code other
    * than 0 (OK) logs a warning and counts as unsupported.
    */
   private boolean isSubscriptionSupported2() {
      BillingResult billingResult = this.billingClient.isFeatureSupported("subscriptions");
      boolean supported;
      if (billingResult.getResponseCode() == 0) {
         supported = true;
      } else {
         Log.w("BillingManager", "isSubscriptionSupported() error: " + billingResult.getDebugMessage());
         supported = false;
      }
      return supported;
   }

   /**
    * Walks a set of purchases: state 1 (PURCHASED) with a valid signature is appended to
    * inAppPurchases, state 2 (PENDING) shows a short toast, and other states are ignored. The
    * listener is called even when nothing was added, with the full accumulated list.
    */
   private final void processPurchases(
      final Set purchases
   ) {
      new StringBuilder().append("processPurchases: ").append(purchases);
      Iterator iterator = purchases.iterator();

      while (iterator.hasNext()) {
         Object next = iterator.next();
         Purchase purchase = (Purchase) next;
         if (purchase.getPurchaseState() == 1) {
            String originalJson = purchase.getOriginalJson();
            String signature = purchase.getSignature();
            // A purchase whose signature fails, or whose check throws IOException, is left out of
            // the list.
            if (verifyPurchase(originalJson, signature)) {
               new StringBuilder().append("Got a verified purchase: ").append(purchase);
               inAppPurchases.add(purchase);
            } else {
               new StringBuilder().append("Got a purchase: ")
                       .append(purchase)
                       .append("; but signature is bad. Skipping...");
            }
         } else if (purchase.getPurchaseState() == 2) {
            new StringBuilder().append("Received a pending purchase of products: ").append(purchase.getProducts());
            BillingManager manager = BillingManager.this;
            // Toasts must run on the UI thread, and this method is reached from billing client
            // callbacks.
            activity.runOnUiThread(() -> showPendingPurchaseToast(manager));
         }
      }

      listener.onPurchasesUpdated(inAppPurchases);
   }

   private static final void showPendingPurchaseToast(final BillingManager manager) {
      Context context = manager.activity;
      Toast.makeText(context, context.getText(2131427410), 0).show();
   }

   /**
    * Same rules as processPurchases, but verified subscriptions go to subscriptionPurchases and
    * the listener's onSubscriptionsUpdated.
    */
   private final void processSubscriptions(
      final HashSet purchases
   ) {
      new StringBuilder().append("processSubscriptions: ").append(purchases);
      Iterator iterator = purchases.iterator();

      while (iterator.hasNext()) {
         Object next = iterator.next();
         Purchase purchase = (Purchase) next;
         if (purchase.getPurchaseState() == 1) {
            String originalJson = purchase.getOriginalJson();
            String signature = purchase.getSignature();
            if (verifyPurchase(originalJson, signature)) {
               new StringBuilder().append("Got a verified subscription: ").append(purchase);
               subscriptionPurchases.add(purchase);
            } else {
               new StringBuilder().append("Got a subscription: ")
                       .append(purchase)
                       .append("; but signature is bad. Skipping...");
            }
         } else if (purchase.getPurchaseState() == 2) {
            new StringBuilder().append("Received a pending purchase of products: ").append(purchase.getProducts());
            BillingManager manager = BillingManager.this;
            activity.runOnUiThread(() -> showPendingSubscriptionToast(manager));
         }
      }
      listener.onSubscriptionsUpdated(subscriptionPurchases);
   }

   private static final void showPendingSubscriptionToast(final BillingManager manager) {
      Context context = manager.activity;
      Toast.makeText(context, context.getText(2131427410), 0).show();
   }

   private final void queryPurchases() {
      BillingManager manager = BillingManager.this;
      // Defers both queries until the client is connected.
      runWhenConnected(() -> queryPurchasesInternal(manager));
   }

   /**
    * In-app purchases are queried every time; subscriptions only when the feature check passes, so
    * without that feature onSubscriptionsUpdated is not called from here.
    */
   private static final Unit queryPurchasesInternal(final BillingManager manager) {
      QueryPurchasesParams inAppParams = QueryPurchasesParams.newBuilder().setProductType("inapp").build();
      manager.billingClient.queryPurchasesAsync(inAppParams, (billingResult, purchasesList) -> onInAppPurchasesQueried(manager, billingResult, purchasesList));

      if (manager.isSubscriptionSupported2()) {
         QueryPurchasesParams subsParams = QueryPurchasesParams.newBuilder().setProductType("subs").build();
         manager.billingClient.queryPurchasesAsync(subsParams, (billingResult, subsList) -> onSubscriptionsQueried(manager, billingResult, subsList));
      }

      return Unit.INSTANCE;
   }

   /**
    * Code 0 hands the results to processPurchases as a set; any other code drops them and the
    * listener is not called.
    */
   private static final void onInAppPurchasesQueried(
           BillingManager manager,
           BillingResult billingResult,
           List purchasesList
   ) {
      if (billingResult.getResponseCode() == 0) {
         new StringBuilder().append("queryPurchasesAsync INAPP result size: ").append(purchasesList.size());
         manager.processPurchases(new HashSet<>((Collection) purchasesList));
      } else {
         new StringBuilder().append("queryPurchasesAsync INAPP failed: ").append(billingResult.getDebugMessage());
      }
   }

   /**
    * Same handling for subscriptions, feeding processSubscriptions.
    */
   private static final void onSubscriptionsQueried(
           BillingManager manager,
           BillingResult billingResult,
           List subsList
   ) {
      if (billingResult.getResponseCode() == 0) {
         new StringBuilder().append("queryPurchasesAsync SUBS results: ").append(subsList.size());
         manager.processSubscriptions(new HashSet<>((Collection) subsList));
      } else {
         new StringBuilder().append("queryPurchasesAsync SUBS failed: ").append(billingResult.getDebugMessage());
      }
   }

   private final void queryProductDetails(List products) {
      new StringBuilder().append("queryProductDetailsAsync: ").append(products);
      // An empty list returns before any connection work.
      if (!products.isEmpty()) {
         BillingManager manager = BillingManager.this;
         runWhenConnected(() -> queryProductDetailsInternal(manager));
      }
   }

   /**
    * Builds one in-app product entry per id in productIds; the list capacity is the id count when
    * productIds is a Collection, else 10 (for example 3 ids give capacity 3).
    */
   private static final Unit queryProductDetailsInternal(final BillingManager manager) {
      Iterable ids = (Iterable) manager.productIds;
      ArrayList params = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(ids, 10));

      for (String id : (Iterable<String>) ids) {
         QueryProductDetailsParams.Product productParams = QueryProductDetailsParams.Product.newBuilder()
                 .setProductId(id)
                 .setProductType("inapp")
                 .build();
         params.add(productParams);
      }

      QueryProductDetailsParams productParams = QueryProductDetailsParams.newBuilder()
              .setProductList(params)
              .build();
      // Results come back asynchronously to onProductDetailsQueried.
      manager.billingClient.queryProductDetailsAsync(productParams, (billingResult, productDetailsList) -> onProductDetailsQueried(manager, billingResult, productDetailsList));
      return Unit.INSTANCE;
   }

   /**
    * On code 0 each returned ProductDetails is stored by id and the listener receives every value
    * stored so far, not just this batch; on failure the map and listener are left untouched.
    */
   private static final void onProductDetailsQueried(
           BillingManager manager,
           BillingResult billingResult,
           List productDetailsList
   ) {
      if (billingResult.getResponseCode() == 0) {
         for (ProductDetails productDetails : (List<ProductDetails>) productDetailsList) {
            new StringBuilder().append("got product details for: ").append(productDetails.getProductId());
            manager.productDetailsById.put(productDetails.getProductId(), productDetails);
         }

         BillingUpdatesListener listener = manager.listener;
         Collection collection = manager.productDetailsById.values();
         listener.onProductDetailsUpdated(collection);
      } else {
         new StringBuilder().append("queryProductDetailsAsync: error ").append(billingResult.getDebugMessage());
      }
   }

   /**
    * On setup code 0 the ready flag is set before the callback runs, so work the callback routes
    * through runWhenConnected runs at once; a null callback is allowed. Any other code leaves
    * ready unchanged and drops the callback, and code 3 also marks billing unavailable.
    */
   private void startConnection(final Function0<Unit> callback) {
      BillingClientStateListener stateListener = new BillingClientStateListener() {
         @Override
         public void onBillingSetupFinished(BillingResult billingResult) {
            if (billingResult.getResponseCode() == 0) {
               BillingManager.setConnected(BillingManager.this, true);
               Function0<Unit> pending = callback;
               if (pending != null) {
                  pending.invoke();
               }
            } else {
               // 3: billing is unavailable on this device
               if (billingResult.getResponseCode() == 3) {
                  BillingManager.setBillingUnavailable(BillingManager.this, true);
               }
               billingResult.getDebugMessage();
            }
         }

         @Override
         public void onBillingServiceDisconnected() {
            // After a disconnect, the next runWhenConnected call reconnects instead of running at
            // once.
            BillingManager.setConnected(BillingManager.this, false);
         }
      };
      this.billingClient.startConnection(stateListener);
   }

   /**
    * Delegates to PurchaseVerifier with the manager's key; an IOException is logged and treated as
    * an invalid signature.
    */
   private final boolean verifyPurchase(String originalJson, String signature) {
      boolean valid;
      try {
         valid = PurchaseVerifier.INSTANCE.verifyPurchase(key, originalJson, signature);
      } catch (IOException e) {
         Log.e("BillingManager", "Got an exception trying to validate a purchase: " + e);
         valid = false;
      }
      return valid;
   }

   /**
    * Runs after the constructor's connection succeeds: product details first, then purchases, both
    * through runWhenConnected, which with ready now true runs them at once.
    */
   private static final Unit initializeBilling(final BillingManager manager) {
      manager.queryProductDetails(manager.productIds);
      manager.queryPurchases();
      return Unit.INSTANCE;
   }

   /**
    * Public static setter the connection listener uses to record an unavailable billing service.
    */
   public static final void setBillingUnavailable(BillingManager manager, boolean billingUnavailable) {
      manager.billingUnavailable = billingUnavailable;
   }

   /**
    * Public static setter the connection listener uses for the ready flag.
    */
   public static final void setConnected(BillingManager manager, boolean connected) {
      manager.ready = connected;
   }

   /**
    * Receives the acknowledgement result; code 0 means the purchase was acknowledged.
    */
   private static final void onAcknowledged(
           BillingResult result) {
      new StringBuilder().append("Acknowledged ").append(result.getResponseCode() == 0);
   }
   /**
    * Runs the work now when ready; otherwise it starts a new connection with the work as its
    * callback, so it runs only if that setup returns 0. Two calls while disconnected each start
    * their own connection.
    */
   private void runWhenConnected(
      Function0<Unit> runnable
   ) {
      if (this.ready) {
         if (runnable != null) {
            runnable.invoke();
         }
      } else {
         this.startConnection(runnable);
      }
   }

   /**
    * Any exception while building or showing the dialog is caught and ignored.
    */
   private static final void showErrorDialog(
           BillingManager manager) {
      try {
         (new AlertDialog.Builder(manager.activity))
                 .setMessage(2131427358)
                 .setNeutralButton("OK", null).show();
      } catch (Throwable ignored) {

      }
   }

   /**
    * Long toast (duration 1) shown when purchaseProduct has no loaded details for the id.
    */
   private static final void showErrorToast(
           BillingManager manager) {
      Context context = manager.activity;
      Toast.makeText(context, context.getText(2131427397), 1).show();
   }

   /**
    * Launches the billing flow for a single product; a non-zero launch result shows a toast on the
    * UI thread. The purchase outcome arrives later in onPurchasesUpdated.
    */
   private static final Unit launchPurchaseFlow(
           ProductDetails productDetails,
           final BillingManager manager
   ) {
      BillingFlowParams.ProductDetailsParams productParams = BillingFlowParams.ProductDetailsParams.newBuilder()
              .setProductDetails(productDetails)
              .build();
      BillingFlowParams flowParams = BillingFlowParams.newBuilder()
              .setProductDetailsParamsList(CollectionsKt.listOf(productParams))
              .build();
      BillingResult billingResult = manager.billingClient.launchBillingFlow(manager.activity, flowParams);
      if (billingResult.getResponseCode() != 0) {
         manager.activity.runOnUiThread(() -> showLaunchFailedToast(manager));
      }
      return Unit.INSTANCE;
   }

   private static final void showLaunchFailedToast(
           BillingManager manager) {
      Toast.makeText(manager.activity, 2131427430, 0).show();
   }
   /**
    * Public entry to requery both purchase types, connecting first if needed.
    */
   public final void refreshPurchases() {
   queryPurchases();
}

   /**
    * Routes purchase-flow results by code: -1 (SERVICE_DISCONNECTED) reconnects with a no-op
    * callback, so the flow is not retried; 0 processes the purchases; 1 (USER_CANCELED) runs then
    * clears pendingCallback; 7 (ITEM_ALREADY_OWNED) requeries purchases so the owned item gets
    * reported; anything else is logged.
    */
   @Override
   public void onPurchasesUpdated(BillingResult result, List list) {
      int responseCode = result.getResponseCode();
      switch(responseCode) {
         case -1:
            startConnection(() -> unitResult());
            break;
         case 0:
            // A successful result may carry a null list, in which case nothing is processed and
            // the listener is not called.
            if (list != null) {
               processPurchases(CollectionsKt.toSet((Iterable) list));
            }
            break;
         case 1:
            Function0<Unit> callback = this.pendingCallback;
            if(callback != null) {
               callback.invoke();
            }
            this.pendingCallback = null;
            break;
         case 7:
            result.getDebugMessage();
            queryPurchases();
            break;
         default:
            Log.w("BillingManager", "onPurchasesUpdated() - got unknown responseCode: " + result.getResponseCode());
      }
   }

   /**
    * Sends an acknowledgement only for a purchase that is not yet acknowledged.
    */
   public final void acknowledgePurchase(Purchase purchase) {
      new StringBuilder().append("Acknowledging purchase ").append(purchase.getProducts());
      if (!purchase.isAcknowledged()) {
         AcknowledgePurchaseParams params = AcknowledgePurchaseParams.newBuilder()
                 .setPurchaseToken(purchase.getPurchaseToken())
                 .build();
         this.billingClient.acknowledgePurchase(params, acknowledgeListener);
      }
   }

   /**
    * No-op callback used when reconnecting after a disconnect.
    */
   private static final Unit unitResult() {
      return Unit.INSTANCE;
   }

   /**
    * When billing is unavailable it shows a dialog and leaves pendingCallback untouched. Otherwise
    * it stores the callback first, then launches the flow if details for productId were loaded, or
    * shows an error toast if not, so the callback stays stored even when no flow starts.
    */
   public final void purchaseProduct(String productId, Function0<Unit> callback) {
      if (this.billingUnavailable) {
         BillingManager manager = BillingManager.this;
         activity.runOnUiThread(() -> showErrorDialog(manager));
      } else {
         this.pendingCallback = callback;
         ProductDetails productDetails = (ProductDetails) this.productDetailsById.get(productId);
         if (productDetails == null) {
            BillingManager manager = BillingManager.this;
            activity.runOnUiThread(() -> showErrorToast(manager));
         } else {
            BillingManager manager = BillingManager.this;
            // If the client has disconnected, the flow starts only after a successful reconnect.
            this.runWhenConnected(() -> launchPurchaseFlow(productDetails, manager));
         }

      }
   }
}
