package com.garnevan.browser.service;

import android.view.View;

class ReplayClickListener implements View.OnClickListener {
    final PlayerService service;

    ReplayClickListener(PlayerService service) {
        this.service = service;
    }

    @Override
    public void onClick(View v) {
        // Calls the same toggle as the play/pause and centre play buttons.
        service.togglePlayPause();
    }
}
