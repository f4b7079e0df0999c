/*
 * Dialog button handler that starts the overlay permission request with the activity's request
 * code 1001; onActivityResult answers it by checking the permission again.
 */
package com.garnevan.browser;

import android.content.DialogInterface;

import com.garnevan.browser.util.OverlayPermission;

class OverlayPermissionListener implements DialogInterface.OnClickListener{
    final MainActivity activity;
    OverlayPermissionListener(MainActivity activity){this.activity=activity;}
    @Override
    public void onClick(DialogInterface dialog, int which) {
        OverlayPermission.requestOverlayPermission(activity,activity.overlayRequestCode);
    }
}
