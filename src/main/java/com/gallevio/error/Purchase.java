/*
 * Immutable pair of a sku and the developer payload the store reported for it. The activity's
 * handlePurchase compares the payload with its package name before accepting the purchase.
 */
package com.gallevio.error;

/**
 * An item the store reports as bought, with the developer payload sent when it was bought.
 */
public class Purchase {
    private final String sku;
    private final String developerPayload;

    public Purchase(String sku, String developerPayload) {
        this.sku = sku;
        this.developerPayload = developerPayload;
    }

    public String getSku() {
        return (sku);
    }

    public String getDeveloperPayload() {
        return (developerPayload);
    }
}
