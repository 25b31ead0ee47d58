package com.google.android.gms.internal;

import android.os.IBinder;

/**
 * Stand-in for the Google Play services binder-to-interface helper of the advertising-id service.
 * Only services held in this process (queryLocalInterface) are reached.
 */
public final class ln {

	private ln() {
	}

	/** The advertising-id service the binder holds. */
	public static lm a(IBinder binder) {
		// Remote binders give null here; the real helper wraps them in a proxy.
		return ((lm) binder.queryLocalInterface(lm.DESCRIPTOR));
	}
}
