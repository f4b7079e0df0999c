/*
 * A tap on a queue row plays that video: the item at the tapped position is fetched from the
 * adapter and its link is passed to playVideo.
 */
package com.garnevan.browser.service;

import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.garnevan.browser.util.VideoItem;

class QueueItemClickListener implements AdapterView.OnItemClickListener {

    final PlayerService service;

    QueueItemClickListener(PlayerService service) {
        this.service = service;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
        VideoItem item = (VideoItem) service.videoList.getAdapter().getItem(position);
        service.playVideo(item.getLink());
        Log.i(service.tag, "onListItemClick id=" + position);
    }
}
