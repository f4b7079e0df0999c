/*
 * Runs once the video is ready to play. It shows the total duration, sets it as the seek bar
 * maximum, starts the progress timer and hides the loading view.
 */
package com.garnevan.browser.service;

import android.media.MediaPlayer;
import android.util.Log;
import android.view.View;

import com.garnevan.browser.util.Utils;

class MediaPreparedListener implements MediaPlayer.OnPreparedListener {

    final PlayerService service;

    MediaPreparedListener(PlayerService service) {
        this.service = service;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        Log.d(service.tag, "onPrepared is reached");
        // The duration in milliseconds also serves as the seek bar maximum.
        service.videoDuration = mp.getDuration();
        service.endTimeText.setText(Utils.formatTime(service.videoDuration));
        service.seekBar.setMax(service.videoDuration);
        // The timer starts only now because progress updates rely on the videoDuration set above.
        service.startTrickPlayTimer();
        service.loadingView.setVisibility(View.GONE);
    }
}
