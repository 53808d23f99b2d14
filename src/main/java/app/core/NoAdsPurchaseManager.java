/*
 * Handles the single no-ads product. It owns a BillingManager, registers itself as that manager's
 * update listener, and forwards purchase results to a PremiumListener. Purchases are started
 * through launchPurchase and refreshed on each resume. Each purchase list it receives is scanned
 * for the no-ads product, which is reported and acknowledged when present, or reported as not
 * owned when absent.
 */
package app.core;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;

import android.app.Activity;

import billing.BillingManager;
import billing.BillingUpdatesListener;

import com.android.billingclient.api.Purchase;

import java.util.Collection;
import java.util.List;

public final class NoAdsPurchaseManager implements BillingController, BillingUpdatesListener {
    /**
     * The only product id registered with the billing manager and the one checked in purchase
     * lists.
     */
    private static final String NO_ADS_SKU = "com.example.g2048.noads";
    private final BillingManager billingClient;
    private final PremiumListener listener;

    public NoAdsPurchaseManager(Activity activity, PremiumListener listener) {
        this.listener = listener;
        // Registers this object for billing updates, with a one-item product list and a fixed key
        // string.
        this.billingClient = new BillingManager(activity, this, CollectionsKt.listOf(NO_ADS_SKU), "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAmzglVzkcVm/3djYfOc2gfd4svmO4koGbCbMMkm37tW6AmpZtSod1gmBK9AD+zVR8iKwLhixtXBjYzcPLwz0+6yl/mc615dW2EYHemHcXmR2BIN4Yre45BT2e/4xXM4i1ijWJG0d2j6LYX+B1c2FwxL7fOkkmND6ZbJnCrwiHq/NnBjR3qZMn+zCVJwnAvolNw8G9TaUgm8r6plOzQZgWbz5OXM9f00zKI5ZvAsyjkdpnzCXJXbVS/qw7opYu/p4ltOURl+snH3FzCZrYOI5no3q8O0jtmqmpzcJeO76lcc1TxcOSR7Iw0mpxKjCoqsV14PV6b+Y54RT3jYv1arrXpwIDAQAB");
    }

    @Override
    public void onBillingReady() {
    }

    /**
     * Always true, so nothing is checked before a purchase is launched.
     */
    @Override
    public boolean canPurchase() {
        return true;
    }

    /**
     * The listener hears onNoAdsPurchased once for each matching purchase, before that purchase is
     * acknowledged. It hears onNoAdsNotPurchased once when none match, which includes an empty
     * list.
     */
    @Override
    public void onPurchasesUpdated(List purchases) {
        new StringBuilder().append("--- onPurchasesUpdated: ").append(purchases.size()).append(" ---");
        boolean hadAdsPurchase = false;
        for (Purchase purchase : (List<Purchase>) purchases) {
            if (purchase.getProducts().contains(NO_ADS_SKU)) {
                this.listener.onNoAdsPurchased();
                this.billingClient.acknowledgePurchase(purchase);
                hadAdsPurchase = true;
            } else {
                new StringBuilder().append("--- onPurchasesUpdated: unknown purchase ").append(purchase).append(" ---");
            }
        }
        if (!hadAdsPurchase) {
            this.listener.onNoAdsNotPurchased();
        }
    }

    @Override
    public void onSubscriptionsUpdated(List subscriptions) {
        new StringBuilder().append("--- onSubscriptionsUpdated: size ").append(subscriptions.size()).append(" ---");
    }

    @Override
    public void onProductDetailsUpdated(Collection productDetails) {
        new StringBuilder().append("--- onProductDetailsUpdated: ").append(productDetails.size()).append(" ---");
    }

    @Override
    public void onResume() {
        // Asks the billing manager to refresh purchases each time the host resumes.
        this.billingClient.refreshPurchases();
    }

    @Override
    public void launchPurchase(Function0<Unit> listener) {
        this.billingClient.purchaseProduct(NO_ADS_SKU, listener);
    }
}
