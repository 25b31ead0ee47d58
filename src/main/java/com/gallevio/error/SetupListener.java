/*
 * Single callback that reports only the setup outcome and carries no other data.
 */
package com.gallevio.error;

/**
 * Called when the billing setup has finished.
 */
public interface SetupListener {
    void onSetupFinished(BillingResult result);
}
