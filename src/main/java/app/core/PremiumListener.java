/*
 * Receives the outcome of a no-ads purchase check: owned or not owned.
 */
package app.core;

public interface PremiumListener {
    void onNoAdsNotPurchased();

    void onNoAdsPurchased();
}
