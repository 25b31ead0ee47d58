package com.google.android.gms.common;

/**
 * Stand-in for the exception Google Play services throws when it is not available; it carries
 * the status code that says why.
 */
public class e extends Exception {

	public final int code;

	public e(int code) {
		super("Google Play services not available, status " + code);
		this.code = code;
	}
}
