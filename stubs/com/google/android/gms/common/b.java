package com.google.android.gms.common;

/**
 * Stand-in for a Google Play services client interface: connect, ask whether connected, and
 * disconnect.
 */
public interface b {

	void a();

	boolean b();

	void c();
}
