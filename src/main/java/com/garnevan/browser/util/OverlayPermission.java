/*
 * Checks and requests the permission to draw windows over other apps, such as the floating player
 * window.
 */
package com.garnevan.browser.util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

public class OverlayPermission {

    public static void requestOverlayPermission(Activity activity, int requestCode) {
        // Below API 23 nothing is launched, so no activity result comes back for requestCode.
        if (Build.VERSION.SDK_INT >= 23) {
            String packageName = activity.getPackageName();
            activity.startActivityForResult(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                            Uri.parse("package:" + packageName)),requestCode);
        }
    }

    @TargetApi(23)
    public static boolean hasOverlayPermission(Context context){
        if(Build.VERSION.SDK_INT>=23){
            return Settings.canDrawOverlays(context);
        }
        // Below API 23 the overlay permission is granted at install, so it counts as held.
        return true;
    }
}
