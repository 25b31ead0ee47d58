package com.google.android.gms.ads;

/**
 * Stand-in for the ad SDK's listener base class, obfuscated as a_2 in this build. The ad view
 * calls a() when the user has closed the ad.
 */
public abstract class a_2 {

	public void a() {
	}

}
