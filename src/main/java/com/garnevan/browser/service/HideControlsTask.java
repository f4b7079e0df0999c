/*
 * Timer task for auto-hiding the controls. It runs on the timer thread, so it posts the UI work to
 * the service's handler.
 */
package com.garnevan.browser.service;

import java.util.TimerTask;

class HideControlsTask extends TimerTask {

    final PlayerService service;

    HideControlsTask(PlayerService service) {
        this.service = service;
    }

    @Override
    public void run() {
        service.handler.post(new HideControlsRunnable(this));
    }
}
