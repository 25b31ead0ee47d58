/*
 * Single callback taking the flow's outcome first and the bought item second.
 */
package com.gallevio.error;

/**
 * Called when a purchase flow has finished; purchase is null on failure.
 */
public interface PurchaseListener {
    void onPurchaseFinished(BillingResult result, Purchase purchase);
}
