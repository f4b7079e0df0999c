/*
 * Fullscreen button handler that switches between the two fullscreen layouts. From FULL_LANDSCAPE
 * it goes to FULL_PORTRAIT. From any other mode, SMALL included, it fills the video view and goes
 * to FULL_LANDSCAPE.
 */
package com.garnevan.browser.service;

import android.util.Log;
import android.view.View;

class FullscreenToggleListener implements View.OnClickListener {
    final PlayerService service;

    FullscreenToggleListener(PlayerService service) {
        this.service = service;
    }

    @Override
    public void onClick(View v) {
        if (service.displayMode == ScreenMode.FULL_LANDSCAPE) {
            Log.v(service.tag, "button exit fullscreen pressed!");
            service.windowManager.updateViewLayout(service.rootView, service.portraitLayoutParams);
            // Focus is requested again after the relayout, so that key presses keep going to the
            // root view.
            service.rootView.requestFocus();
            service.displayMode = ScreenMode.FULL_PORTRAIT;
            service.updateDisplayMode(service.displayMode);
        } else {
            Log.v(service.tag, "button fullscreen pressed!");
            service.videoView.setLayoutParams(service.fillLayoutParams);
            service.windowManager.updateViewLayout(service.rootView, service.landscapeLayoutParams);
            service.rootView.requestFocus();
            service.displayMode = ScreenMode.FULL_LANDSCAPE;
            service.updateDisplayMode(service.displayMode);
        }
    }
}
