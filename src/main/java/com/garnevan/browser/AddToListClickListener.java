/*
 * Dialog button handler that records the choice ADD on the activity and closes the dialog, so the
 * dismiss listener does the adding.
 */
package com.garnevan.browser;

import android.content.DialogInterface;

class AddToListClickListener implements DialogInterface.OnClickListener {
    final VideoDetectTask parentTask;
    AddToListClickListener(VideoDetectTask task){this.parentTask=task;}
    @Override
    public void onClick(DialogInterface dialog, int which) {
        parentTask.owner.pendingAction="ADD";
        dialog.dismiss();
    }
}
