package com.gallevio.zombiebuster;

/**
 * Told by the skip-ad overlay once the ad is skipped, with the tag it was shown for.
 */
public interface SkipListener {
	void onAdsReady(String dialogAnimation);
}
