package com.garnevan.browser.service;

class ProgressUpdater implements Runnable {

    final ProgressTask task;

    ProgressUpdater(ProgressTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        // Saves the current position, then refreshes progress against videoDuration, which
        // onPrepared sets.
        task.service.savedPosition = task.service.videoView.getCurrentPosition();
        task.service.updateProgress(task.service.savedPosition, task.service.videoDuration);
    }
}
