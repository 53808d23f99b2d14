/*
 * Billing contract: whether a purchase can start, launching one with a callback, and readiness and
 * resume hooks.
 */
package app.core;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public interface BillingController {
    boolean canPurchase();

    void launchPurchase(Function0<Unit> listener);

    void onBillingReady();

    void onResume();
}
