/*
 * Forwards a click on whichever view it is attached to straight to the activity's onSkipClicked.
 */
package com.gallevio.zombiebuster;

import android.view.View;

/**
 * Advertisement skip onClickListener class
 */
class ButtonClickListener implements View.OnClickListener {
  final ZombieBusterActivity activity;

  ButtonClickListener(ZombieBusterActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {
    activity.onSkipClicked();
  }
}
