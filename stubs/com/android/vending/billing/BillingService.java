/*
 * Unlike Google Play billing, the context passed to the constructor is ignored and nothing
 * connects to the Play Store.
 */
package com.android.vending.billing;

import android.app.Activity;
import android.content.Context;

import com.gallevio.error.BillingResult;
import com.gallevio.error.ConsumeListener;
import com.gallevio.error.Inventory;
import com.gallevio.error.InventoryListener;
import com.gallevio.error.Purchase;
import com.gallevio.error.PurchaseListener;
import com.gallevio.error.SetupListener;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Google Play's in-app billing service, which cannot be had here. It answers as a
 * store where nothing was paid: the setup succeeds, nothing is owned, and every purchase flow
 * ends in a failure result. Callbacks run at once on the caller's thread.
 *
 * Only a test's own call changes that: grantForTest puts an item in the store as paid (the
 * inventory then holds it and its purchase flow succeeds, until it is consumed), failSetupForTest
 * makes the next setups fail, and resetForTest clears both. Nothing in the app calls them.
 */
public class BillingService {
	private static final int OK = 0;
	private static final int USER_CANCELED = 1;
	private static final int BILLING_UNAVAILABLE = 3;
	private static final int ITEM_NOT_OWNED = 8;

	// Shared by every instance, because the activity makes its own service in onCreate.
	private static final Map<String, Purchase> paid = new HashMap<String, Purchase>();
	private static String setupFailure = null;

	public BillingService(Context context) {
	}

	/** Test-side: the store holds sku as paid, and returns developerPayload with it. */
	public static void grantForTest(String sku, String developerPayload) {
		paid.put(sku, new Purchase(sku, developerPayload));
	}

	/** Test-side: setups fail with message until resetForTest. */
	public static void failSetupForTest(String message) {
		setupFailure = message;
	}

	/** Test-side: back to the unpaid store. */
	public static void resetForTest() {
		paid.clear();
		setupFailure = null;
	}

	public void startSetup(SetupListener l) {
		if (setupFailure != null) {
			l.onSetupFinished(new BillingResult(BILLING_UNAVAILABLE, setupFailure));
			return;
		}
		l.onSetupFinished(new BillingResult(OK, "Setup successful"));
	}

	public void queryInventory(InventoryListener l) {
		l.onInventoryQueried(new BillingResult(OK, "Inventory refreshed"), new Inventory(paid));
	}

	public void launchPurchaseFlow(Activity activity, String sku, String developerPayload,
			PurchaseListener l) {
		// The activity and developerPayload arguments are ignored: a paid purchase carries the
		// payload given to grantForTest, whereas Play returns the payload passed to the purchase
		// flow.
		Purchase purchase = paid.get(sku);
		if (purchase == null) {
			l.onPurchaseFinished(new BillingResult(USER_CANCELED, "Purchase not paid"), null);
			return;
		}
		l.onPurchaseFinished(new BillingResult(OK, "Purchase successful"), purchase);
	}

	public void consume(Purchase p, ConsumeListener l) {
		if (paid.get(p.getSku()) != p) {
			l.onConsumeFinished(p, new BillingResult(ITEM_NOT_OWNED, "Item not owned: " + p.getSku()));
			return;
		}
		paid.remove(p.getSku());
		l.onConsumeFinished(p, new BillingResult(OK, "Consumed " + p.getSku()));
	}

	/** Nothing to release: the store lives in this process. */
	public void dispose() {
	}
}
