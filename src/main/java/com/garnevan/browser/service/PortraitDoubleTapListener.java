/*
 * A double tap on the small player expands it to FULL_PORTRAIT, taking the same steps as the
 * portrait button. Single taps, and double taps in the full modes, do nothing.
 */
package com.garnevan.browser.service;

import android.view.View;

class PortraitDoubleTapListener extends DoubleTapClickListener {
    PortraitDoubleTapListener(PlayerService service) {
        super(service);
    }

    @Override
    public void onSingleClick(View v) {

    }

    @Override
    public void onDoubleClick(View v) {
        if (service.displayMode == ScreenMode.SMALL) {
            service.videoView.setLayoutParams(service.fillLayoutParams);
            service.displayMode = ScreenMode.FULL_PORTRAIT;
            service.updateDisplayMode(service.displayMode);
            service.windowManager.updateViewLayout(service.rootView, service.portraitLayoutParams);
        }
    }
}
