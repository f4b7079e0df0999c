/*
 * When playback reaches the end, this stops the progress timer and sets the playback state to
 * IDLE. The service then updates its views for that state.
 */
package com.garnevan.browser.service;

import android.media.MediaPlayer;
import android.util.Log;

class MediaCompletionListener implements MediaPlayer.OnCompletionListener {

    final PlayerService service;

    MediaCompletionListener(PlayerService service) {
        this.service = service;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        service.stopTrickPlayTimer();
        Log.d(service.tag, "setOnCompletionListener()");
        service.playbackState = PlaybackState.IDLE;
        service.updatePlaybackState(service.playbackState);
    }
}
