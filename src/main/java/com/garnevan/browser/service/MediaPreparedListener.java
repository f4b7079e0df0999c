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
        // retryCount holds the duration in milliseconds and also serves as the seek bar maximum.
        service.retryCount = mp.getDuration();
        service.endTimeText.setText(Utils.formatTime(service.retryCount));
        service.seekBar.setMax(service.retryCount);
        // The progress timer starts only once the duration is known.
        service.startTrickPlayTimer();
        service.loadingView.setVisibility(View.GONE);
    }
}
