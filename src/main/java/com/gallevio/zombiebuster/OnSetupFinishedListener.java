package com.gallevio.zombiebuster;

import com.gallevio.error.BillingResult;
import com.gallevio.error.SetupListener;

/**
 * When the setup is finished the listener will perform a callback to the developer
 * with the result of the operation
 */
class OnSetupFinishedListener implements SetupListener {
  final ZombieBusterActivity activity;

  OnSetupFinishedListener(ZombieBusterActivity activity) {
    this.activity = activity;
  }

  /**
   * @param result Result of the setup
   */
  @Override
  public void onSetupFinished(BillingResult result) {
    // On failure the error is shown and no inventory query runs, so the purchasing state is left
    // unchanged.
    if (!result.isSuccess()) {
      // there was a problem.
      activity.showError("Problem setting up in-app billing: " + result);
      return;
    }
    // Checked only after success, so a failed setup is still reported; the query result arrives in
    // billingListener.
    if (activity.billing == null) return;
    // billing is set up, query the inventory of owned items
    activity.billing.queryInventory(activity.billingListener);
  }
}
