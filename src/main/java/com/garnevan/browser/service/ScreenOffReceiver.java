/*
 * Broadcast receiver that shrinks a fullscreen player back to the small floating window when the
 * screen turns off or system dialogs are closed, hiding the controls as it does.
 */
package com.garnevan.browser.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

public class ScreenOffReceiver extends BroadcastReceiver {

    final PlayerService service;

    public ScreenOffReceiver(PlayerService service) {
        this.service = service;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // Either action triggers the change only when the player is not already SMALL, so repeated
        // broadcasts do nothing.
        if ((action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS) || action.equals(Intent.ACTION_SCREEN_OFF))
                && service.displayMode != ScreenMode.SMALL) {
            service.videoView.setLayoutParams(service.videoLayoutParams);
            service.controllers.setVisibility(View.GONE);
            service.displayMode = ScreenMode.SMALL;
            service.updateDisplayMode(service.displayMode);
            service.windowManager.updateViewLayout(service.rootView, service.smallLayoutParams);
        }
    }
}
