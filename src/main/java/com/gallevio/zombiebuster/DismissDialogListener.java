/*
 * Closes the dialog whichever of its buttons was pressed, without calling into the activity.
 */
package com.gallevio.zombiebuster;

import android.content.DialogInterface;

class DismissDialogListener implements DialogInterface.OnClickListener {
  final ZombieBusterActivity activity;

  DismissDialogListener(ZombieBusterActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick (DialogInterface dialog, int which) {
    dialog.dismiss ();
  }
}
