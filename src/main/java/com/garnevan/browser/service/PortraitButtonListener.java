/*
 * Portrait button handler: it fills the video view, switches to FULL_PORTRAIT and lays out the
 * window with the portrait parameters, whatever mode is current.
 */
package com.garnevan.browser.service;

import android.view.View;

class PortraitButtonListener implements View.OnClickListener {
    final PlayerService service;

    PortraitButtonListener(PlayerService service) {
        this.service = service;
    }

    @Override
    public void onClick(View v) {
        service.videoView.setLayoutParams(service.fillLayoutParams);
        service.displayMode = ScreenMode.FULL_PORTRAIT;
        service.updateDisplayMode(service.displayMode);
        service.windowManager.updateViewLayout(service.rootView, service.portraitLayoutParams);
    }
}
