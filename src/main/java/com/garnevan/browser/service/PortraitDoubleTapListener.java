package com.garnevan.browser.service;

import android.view.View;

/**
 * Single taps do nothing. A double tap in small mode expands the player to full portrait.
 */
class PortraitDoubleTapListener extends DoubleTapClickListener {
    final PlayerService service2;

    PortraitDoubleTapListener(PlayerService service) {
        super(service);
        this.service2 = service;
    }

    @Override
    public void onSingleClick(View v) {

    }

    @Override
    public void onDoubleClick(View v) {
        // Double taps in the other modes are ignored.
        if (service2.displayMode == ScreenMode.SMALL) {
            service2.videoView.setLayoutParams(service2.fillLayoutParams);
            service2.displayMode = ScreenMode.FULL_PORTRAIT;
            service2.updateDisplayMode(service2.displayMode);
            service2.windowManager.updateViewLayout(service2.rootView, service2.portraitLayoutParams);
        }
    }
}
