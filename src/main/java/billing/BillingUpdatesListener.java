/*
 * Receives verified in-app purchases, verified subscriptions and loaded product details from
 * BillingManager.
 */
package billing;

import java.util.Collection;
import java.util.List;

public interface BillingUpdatesListener {
  /**
   * Notifies about verified in-app purchases.
   */
  void onPurchasesUpdated(List purchases);

  void onSubscriptionsUpdated(List purchases);

  void onProductDetailsUpdated(Collection productDetails);
}
