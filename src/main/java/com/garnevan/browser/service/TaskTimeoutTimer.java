/*
 * Countdown that cancels its ThumbnailTask if the task is still running when time runs out; ticks
 * do nothing.
 */
package com.garnevan.browser.service;

import android.os.AsyncTask;
import android.os.CountDownTimer;

class TaskTimeoutTimer extends CountDownTimer {

    final ThumbnailTask task;

    TaskTimeoutTimer(ThumbnailTask task, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.task = task;
    }

    @Override
    public void onTick(long millisUntilFinished) {

    }

    @Override
    public void onFinish() {
        if(task.getStatus() == AsyncTask.Status.RUNNING) {
            // cancel(false) does not interrupt the worker thread. The task finishes, but
            // onCancelled runs instead of onPostExecute.
            task.cancel(false);
        }
    }
}
