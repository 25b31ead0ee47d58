package com.google.android.gms.internal;

import android.os.Looper;

/**
 * Stand-in for the Google Play services thread check.
 */
public final class hr {

	private hr() {
	}

	/** Throws IllegalStateException with the message when called on the main thread. */
	public static void c(String message) {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			throw new IllegalStateException(message);
		}
	}
}
