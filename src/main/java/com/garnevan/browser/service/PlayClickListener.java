package com.garnevan.browser.service;

import android.view.View;

class PlayClickListener implements View.OnClickListener {
    final PlayerService service;

    PlayClickListener(PlayerService service) {
        this.service = service;
    }

    @Override
    public void onClick(View v) {
        // Calls the same toggle as the centre play and reload buttons.
        service.togglePlayPause();
    }
}
