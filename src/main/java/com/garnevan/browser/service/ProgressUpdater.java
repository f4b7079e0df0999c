package com.garnevan.browser.service;

class ProgressUpdater implements Runnable {

    final ProgressTask task;

    ProgressUpdater(ProgressTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        // Saves the current position, then refreshes progress against retryCount, which onPrepared
        // sets to the duration.
        task.service.savedPosition = task.service.videoView.getCurrentPosition();
        task.service.updateProgress(task.service.savedPosition, task.service.retryCount);
    }
}
