/*
 * Holds the owned purchases keyed by sku, looked up one sku at a time.
 */
package com.gallevio.error;

import java.util.HashMap;
import java.util.Map;

/**
 * The items owned when the inventory was queried, by sku.
 */
public class Inventory {
    private final Map<String, Purchase> purchases;

    public Inventory(Map<String, Purchase> purchases) {
        // Copies the caller's map, so later changes to that map do not alter this inventory; the
        // Purchase objects themselves are shared, not copied.
        this.purchases = new HashMap<String, Purchase>(purchases);
    }

    /**
     * @return the purchase of sku, or null when it is not owned
     */
    public Purchase getPurchase(String sku) {
        return (purchases.get(sku));
    }
}
