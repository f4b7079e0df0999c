/*
 * Click handler that empties the whole play queue. It hides the link count, refreshes the list,
 * removes the floating player window and then sends a broadcast with the app's action string.
 */
package com.garnevan.browser.service;

import android.content.Intent;
import android.view.View;
import android.widget.BaseAdapter;

class ClearQueueListener implements View.OnClickListener {

    final PlayerService service;

    ClearQueueListener(PlayerService service) {
        this.service = service;
    }

    @Override
    public void onClick(View v) {
        service.linkCountText.setVisibility(View.GONE);
        // The shared list is cleared before notifyDataSetChanged so the adapter redraws as empty.
        service.videoItems.clear();
        ((BaseAdapter) service.videoList.getAdapter()).notifyDataSetChanged();
        service.windowManager.removeView(service.rootView);
        Intent intent = new Intent();
        intent.setAction("com.garnevan.browser");
        service.sendBroadcast(intent);
    }
}
