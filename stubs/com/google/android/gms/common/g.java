package com.google.android.gms.common;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Stand-in for the Google Play services availability check.
 */
public final class g {

	/** Status code: the Google Play services package is missing. */
	private static final int SERVICE_MISSING = 1;

	private g() {
	}

	/** Throws e unless the Google Play services package is installed. */
	public static void b(Context context) throws e {
		try {
			// Checks only that the package is installed, unlike the real check, which also tests
			// version and signature.
			context.getPackageManager().getPackageInfo("com.google.android.gms", 0);
		} catch (PackageManager.NameNotFoundException exception) {
			throw new e(SERVICE_MISSING);
		}
	}
}
