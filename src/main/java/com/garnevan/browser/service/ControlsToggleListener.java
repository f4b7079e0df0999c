package com.garnevan.browser.service;

import android.view.MotionEvent;
import android.view.View;

class ControlsToggleListener implements View.OnTouchListener {
    final PlayerService service;

    ControlsToggleListener(PlayerService service) {
        this.service = service;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Each touch flips whether the controls are shown, and shown controls hide by themselves.
        // Returning false lets the touch go on to other handlers.
        if (service.controlsShown) {
            service.setControlsVisible(false);
            service.controlsShown = false;
        } else {
            service.setControlsVisible(true);
            service.controlsShown = true;
            service.scheduleHideControls();
        }
        return false;
    }
}
