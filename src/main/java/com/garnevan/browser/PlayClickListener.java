/*
 * Dialog button handler that records the choice PLAY and closes the dialog, so the dismiss
 * listener starts playback.
 */
package com.garnevan.browser;

import android.content.DialogInterface;

class PlayClickListener implements DialogInterface.OnClickListener{
    final VideoDetectTask parentTask;
    PlayClickListener(VideoDetectTask task){this.parentTask=task;}
    @Override
    public void onClick(DialogInterface dialog, int which) {
        parentTask.owner.pendingAction="PLAY";
        dialog.dismiss();
    }
}
