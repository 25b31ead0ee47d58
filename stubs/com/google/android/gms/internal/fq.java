package com.google.android.gms.internal;

import android.content.Context;

import com.google.android.gms.common.c;
import com.google.android.gms.common.d;

/**
 * Stand-in for the internal Google Play services client that the deprecated clients wrap. It
 * keeps only its connected state; there is no service to talk to.
 */
public class fq {

	private boolean connected;

	/**
	 * All arguments are ignored, so connection callbacks never run, unlike the real client.
	 */
	public fq(Context context, c callbacks, d connectionFailedListener, String account, String[] scopes) {
	}

	/** Connects. */
	public void d() {
		connected = true;
	}

	/** Whether connected. */
	public boolean e() {
		return (connected);
	}

	/** Disconnects. */
	public void g() {
		connected = false;
	}
}
