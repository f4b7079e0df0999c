package com.garnevan.browser.service;

import android.view.View;

class StopClickListener implements View.OnClickListener {
    final PlayerService service;

    StopClickListener(PlayerService service) {
        this.service = service;
    }

    @Override
    public void onClick(View v) {
        // Calls the same toggle as the play and pause buttons.
        service.togglePlayPause();
    }
}
