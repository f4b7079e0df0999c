/*
 * Key handler for the player window that acts on key release. Back returns a fullscreen player to
 * the small window. Volume down and up step the music stream by one, keep it between minVolume and
 * maxVolume, and show the system volume UI.
 */
package com.garnevan.browser.service;

import android.media.AudioManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;

class VolumeKeyListener implements View.OnKeyListener {
    final PlayerService service;

    VolumeKeyListener(PlayerService service) {
        this.service = service;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_UP) {
            // Back in SMALL mode changes nothing, but the key is still consumed.
            if (service.displayMode != ScreenMode.SMALL) {
                Log.v(service.tag, "button back pressed!");
                service.videoView.setLayoutParams(service.videoLayoutParams);
                service.displayMode = ScreenMode.SMALL;
                service.updateDisplayMode(service.displayMode);
                service.windowManager.updateViewLayout(service.rootView, service.smallLayoutParams);
                service.rootView.requestFocus();
            }
        }

        if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN
                && event.getAction() == KeyEvent.ACTION_UP) {
            int currentVolume = service.audioManager
                    .getStreamVolume(AudioManager.STREAM_MUSIC);
            // E.g. at volume 5 with minVolume 0 the volume goes to 4; at or below the minimum it
            // is set to minVolume.
            if (currentVolume > service.minVolume) {
                service.audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, --currentVolume,
                        AudioManager.FLAG_SHOW_UI);
            } else {
                service.audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
                        service.minVolume, AudioManager.FLAG_SHOW_UI);
            }
        }
        if (keyCode == KeyEvent.KEYCODE_VOLUME_UP
                && event.getAction() == KeyEvent.ACTION_UP) {
            int currentVolume = service.audioManager
                    .getStreamVolume(AudioManager.STREAM_MUSIC);
            // E.g. at volume 14 with maxVolume 15 the volume goes to 15; at or above the maximum
            // it is set to maxVolume.
            if (currentVolume < service.maxVolume) {
                service.audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, ++currentVolume,
                        AudioManager.FLAG_SHOW_UI);
            } else {
                service.audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
                        service.maxVolume, AudioManager.FLAG_SHOW_UI);
            }
        }
        // Returning true consumes every key, on press and on release, so none reaches other
        // handlers.
        return true;
    }
}
