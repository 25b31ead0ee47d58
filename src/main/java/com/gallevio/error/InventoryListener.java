/*
 * Callback that delivers the query result together with the inventory it produced.
 */
package com.gallevio.error;

/**
 * Called with the owned items when the inventory query has finished.
 */
public interface InventoryListener {
    void onInventoryQueried(BillingResult result, Inventory inventory);
}
