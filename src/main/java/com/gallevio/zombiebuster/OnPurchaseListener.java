package com.gallevio.zombiebuster;

import com.gallevio.error.BillingResult;
import com.gallevio.error.Purchase;
import com.gallevio.error.PurchaseListener;

/**
 * Called with the result of the purchase operation and the information
 * related to the purchase. The purchase is verified here, then the shield is
 * consumed or the ad removal is stored.
 */
class OnPurchaseListener implements PurchaseListener {
  final ZombieBusterActivity activity;

  OnPurchaseListener(ZombieBusterActivity activity) {
    this.activity = activity;
  }

  /**
   * @param result Is the result of the purchase operation
   * @param purchase Purchase information related to the purchase operation
   */
  @Override
  public void onPurchaseFinished(BillingResult result, Purchase purchase) {
    // Returns if billing has been cleared, leaving the purchasing flag as it is.
    if (activity.billing == null) return;
    if (result.isFailure()) {
      activity.setPurchasing(false);
      return;
    }

    // A purchase that fails handlePurchase is reported and grants nothing.
    if (!activity.handlePurchase(purchase)) {
      activity.showError("Error purchasing. Authenticity verification failed.");
      activity.setPurchasing(false);
      return;
    }

    // The shield branch finishes in the consume listener, which restarts and clears the purchasing
    // flag.
    if (purchase.getSku().equals("com.gallevio.zb.shield")) {
      // give continues
      activity.billing.consume(purchase, activity.consumeListener);
    } else if (purchase.getSku().equals("com.gallevio.zb.adremoved")) {
      activity.showAlert("Thank you for upgrading to the game without ads!");
      // This is the same value the inventory query stores for a verified ad removal.
      activity.gameView.renderer.settings.hints = 719428;
      activity.gameView.renderer.settings.save();
      activity.restartGame();
      activity.setPurchasing(false);
    }
  }
}
