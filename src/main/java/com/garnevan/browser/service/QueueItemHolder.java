/*
 * View holder for one queue row, keeping the row's title and thumbnail views plus the adapter that
 * owns it.
 */
package com.garnevan.browser.service;

import android.widget.ImageView;
import android.widget.TextView;

class QueueItemHolder {
    TextView title;
    ImageView thumbnail;
    final VideoListAdapter adapter;

    QueueItemHolder(VideoListAdapter adapter) {
        this.adapter = adapter;
    }
}
