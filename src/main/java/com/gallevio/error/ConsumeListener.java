/*
 * Callback interface that receives the consumed purchase together with the result of consuming it.
 */
package com.gallevio.error;

/**
 * Called when consuming a purchase has finished.
 */
public interface ConsumeListener {
    void onConsumeFinished(Purchase purchase, BillingResult result);
}
