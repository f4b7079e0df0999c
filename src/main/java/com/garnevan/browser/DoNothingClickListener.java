/*
 * Dialog button handler for declining a detected video: it sets the choice to DO_NOTHING and
 * closes the dialog.
 */
package com.garnevan.browser;

import android.content.DialogInterface;

class DoNothingClickListener implements DialogInterface.OnClickListener {
    final VideoDetectTask parentTask;
    DoNothingClickListener(VideoDetectTask task){this.parentTask=task;}
    @Override
    public void onClick(DialogInterface dialog, int which) {
        parentTask.owner.pendingAction="DO_NOTHING";
        // Forgetting the link lets VideoDetectTask ask again if the same video is detected later.
        parentTask.owner.currentVideoUrl=null;
        dialog.dismiss();
    }
}
