package com.gallevio.zombiebuster;

import com.gallevio.error.BillingResult;
import com.gallevio.error.ConsumeListener;
import com.gallevio.error.Purchase;

/**
 * Called when consuming a purchase has finished, with the product
 * information and the result of the operation.
 *
 */
class OnConsumeListener implements ConsumeListener {
  final ZombieBusterActivity activity;

  OnConsumeListener(ZombieBusterActivity activity) {
    this.activity = activity;
  }

  /**
   * @param purchase Instance with the information about the product consumed
   * @param result Result of the operation
   */
  @Override
  public void onConsumeFinished(Purchase purchase, BillingResult result) {
    // Returns if billing has been cleared.
    if (activity.billing == null) return;
    if (result.isSuccess()) {
      // successfully consumed, so grant the continues
      activity.gameView.renderer.settings.continues = 10;
      activity.gameView.renderer.settings.save();
		} else {
			activity.showError("Error while consuming: " + result);
		}
    // Restarts and clears the purchasing flag whether the consume succeeded or failed.
    activity.restartGame();
    activity.setPurchasing(false);
  }
}
