package com.gallevio.zombiebuster;

import com.gallevio.error.BillingResult;
import com.gallevio.error.Inventory;
import com.gallevio.error.InventoryListener;
import com.gallevio.error.Purchase;

/**
 * When query inventory is finished the billing instance will perform a callback to the
 * developer.
 *
 * This method will be called to give the inventory with all purchased items
 * so each purchase can be verified before it is applied.
 */
class OnInventoryQueryListener implements InventoryListener {
  final ZombieBusterActivity activity;

  OnInventoryQueryListener(ZombieBusterActivity activity) {
    this.activity = activity;
  }

  /**
   * @param result The result of querying inventory
   * @param inventory The inventory query instance
   */
  @Override
  public void onInventoryQueried(BillingResult result, Inventory inventory) {
    // Returns without touching any state if billing has been cleared.
    if (activity.billing == null) return;
    if (result.isFailure()) {
      activity.showError("Failed to query inventory: " + result);
      return;
    }

    Purchase removeAdsPurchase = inventory.getPurchase("com.gallevio.zb.adremoved");
    // hints becomes 719428 only when the ad-removal purchase exists and passes handlePurchase;
    // otherwise it is overwritten with 0 and saved.
    activity.gameView.renderer.settings.hints = (removeAdsPurchase != null &&
      activity.handlePurchase(removeAdsPurchase)) ? 719428 : 0;
    activity.gameView.renderer.settings.save();

    Purchase shieldPurchase = inventory.getPurchase("com.gallevio.zb.shield");
    // A verified shield purchase is consumed, and restarting and clearing the purchasing flag then
    // happen in the consume listener instead of here.
    if (shieldPurchase != null && activity.handlePurchase(shieldPurchase)) {
      activity.billing.consume(inventory.getPurchase("com.gallevio.zb.shield"),
          activity.consumeListener);
    } else {
      activity.restartGame();
      activity.setPurchasing(false);
    }
  }
}
