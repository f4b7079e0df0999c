/*
 * Periodic timer task for the progress display. It posts a ProgressUpdater to the service handler
 * so the UI work runs there.
 */
package com.garnevan.browser.service;

import java.util.TimerTask;

class ProgressTask extends TimerTask {

    final PlayerService service;

    ProgressTask(PlayerService service) {
        this.service = service;
    }

    @Override
    public void run() {
        service.handler.post(new ProgressUpdater(this));
    }
}
