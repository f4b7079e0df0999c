/*
 * Main-thread step of the auto-hide: it hides the player controls and clears the shown flag, so
 * the next touch shows them again.
 */
package com.garnevan.browser.service;

class HideControlsRunnable implements Runnable {

    final HideControlsTask task;

    HideControlsRunnable(HideControlsTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.service.setControlsVisible(false);
        task.service.controlsShown = false;
    }
}
