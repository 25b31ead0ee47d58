/*
 * If the activity's skip button reads Skip, in any case, a() runs the skip click; otherwise it
 * requests a new ad.
 */
package com.gallevio.zombiebuster;

import com.google.android.gms.ads.a_2;

class SkipAdListener extends a_2 {
  final ZombieBusterActivity activity;

  SkipAdListener(ZombieBusterActivity activity) {
    this.activity = activity;
  }

  @Override
  public void a() {
    if (activity.skipButton.getText().toString().
        equalsIgnoreCase("Skip")) {
      activity.onSkipClicked();
    } else {
      activity.requestAd();
    }
  }
}
