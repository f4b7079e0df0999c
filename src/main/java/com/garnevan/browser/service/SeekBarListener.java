/*
 * Seek bar handler that keeps the start time text in step with the bar. Starting a drag pauses
 * playback, stops progress updates and keeps the controls visible; releasing seeks to the chosen
 * position.
 */
package com.garnevan.browser.service;

import android.widget.SeekBar;

import com.garnevan.browser.util.Utils;

class SeekBarListener implements SeekBar.OnSeekBarChangeListener {

    final PlayerService service;

    SeekBarListener(PlayerService service) {
        this.service = service;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        service.startTimeText.setText(Utils.formatTime(progress));
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        service.stopTrickPlayTimer();
        service.videoView.pause();
        service.cancelHideControls();
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // On release a PLAYING video seeks and resumes, any other state except IDLE only seeks,
        // and IDLE does not seek.
        if (service.playbackState == PlaybackState.PLAYING) {
            service.seekAndResume(seekBar.getProgress());
        } else if(service.playbackState != PlaybackState.IDLE) {
            service.videoView.seekTo(seekBar.getProgress());
        }
        service.scheduleHideControls();
    }
}
