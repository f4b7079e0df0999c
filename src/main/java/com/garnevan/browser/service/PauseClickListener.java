package com.garnevan.browser.service;

import android.view.View;

class PauseClickListener implements View.OnClickListener {
    final PlayerService service;

    PauseClickListener(PlayerService service) {
        this.service = service;
    }

    @Override
    public void onClick(View v) {
        // Calls the same toggle as the play and stop buttons.
        service.togglePlayPause();
    }
}
