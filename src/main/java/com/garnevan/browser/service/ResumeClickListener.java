package com.garnevan.browser.service;

import android.view.View;

class ResumeClickListener implements View.OnClickListener {
    final PlayerService service;

    ResumeClickListener(PlayerService service) {
        this.service = service;
    }

    @Override
    public void onClick(View v) {
        // Calls the same toggle as the play/pause and reload buttons.
        service.togglePlayPause();
    }
}
