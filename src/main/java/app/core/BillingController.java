package app.core;

/**
 * Purchase entry points for the game. onResume gives the implementation a chance to refresh
 * purchase state.
 */
public interface BillingController {
    boolean canPurchase();

    void launchPurchase(L2.a_2 listener);

    void onBillingReady();

    void onResume();
}
