package com.google.android.gms.ads.b;

/**
 * Stand-in for the advertising id info of Google Play services: the id and whether ad tracking is
 * limited.
 */
public final class b {

	private final String id;
	private final boolean limitAdTracking;

	public b(String id, boolean limitAdTracking) {
		this.id = id;
		this.limitAdTracking = limitAdTracking;
	}

	public String getId() {
		return (id);
	}

	public boolean isLimitAdTrackingEnabled() {
		return (limitAdTracking);
	}
}
