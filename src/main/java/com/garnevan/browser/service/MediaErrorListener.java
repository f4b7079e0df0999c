/*
 * Playback error handler that logs the error codes and shows a toast chosen from them. It then
 * stops playback and sets the state to IDLE.
 */
package com.garnevan.browser.service;

import android.media.MediaPlayer;
import android.util.Log;
import android.widget.Toast;

import com.garnevan.browser.R;

class MediaErrorListener implements MediaPlayer.OnErrorListener {

    final PlayerService service;

    MediaErrorListener(PlayerService service) {
        this.service = service;
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        Log.e(service.tag, "OnErrorListener.onError(): VideoView encountered an error, what: " + what + ", extra: " + extra);
        String videoErrorMessage;
        // The timeout check comes first and reads extra, while the server check reads what. E.g.
        // what SERVER_DIED with extra TIMED_OUT shows the timeout text.
        if (extra == MediaPlayer.MEDIA_ERROR_TIMED_OUT) {
            videoErrorMessage = service.getString(R.string.video_error_media_load_timeout);
        } else if (what == MediaPlayer.MEDIA_ERROR_SERVER_DIED) {
            videoErrorMessage = service.getString(R.string.video_error_server_unaccessible);
        } else {
            videoErrorMessage = service.getString(R.string.video_error_unknown_error);
        }
        Toast.makeText(service, videoErrorMessage, Toast.LENGTH_LONG).show();
        // Once the state is IDLE, a seek bar release no longer seeks until something plays again.
        service.videoView.stopPlayback();
        service.playbackState = PlaybackState.IDLE;
        service.updatePlaybackState(service.playbackState);
        // Returning true marks the error as handled, so VideoView shows no dialog of its own, only
        // the toast above, and no completion callback follows.
        return true;
    }
}
