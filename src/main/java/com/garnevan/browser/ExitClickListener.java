/*
 * Dialog button handler that finishes the activity; it is used when the overlay permission dialog
 * is cancelled.
 */
package com.garnevan.browser;

import android.content.DialogInterface;

class ExitClickListener implements DialogInterface.OnClickListener{
    final MainActivity activity;
    ExitClickListener(MainActivity activity){
        this.activity=activity;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.finish();
    }
}
