/*
 * Positive-button handler for the delete dialog. It looks up the item at the long-pressed position
 * through the list adapter, removes it from the service's shared queue, refreshes the list and
 * dismisses the dialog.
 */
package com.garnevan.browser.service;

import android.content.DialogInterface;
import android.widget.BaseAdapter;

import com.garnevan.browser.util.VideoItem;

class ConfirmDeleteListener implements DialogInterface.OnClickListener {

    final DeleteItemListener owner;
    final int position;

    ConfirmDeleteListener(DeleteItemListener owner, int position) {
        this.owner = owner;
        this.position = position;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The position was fixed when the dialog was built.
        VideoItem item = (VideoItem) owner.service.videoList.getAdapter().getItem(position);
        if (owner.service.videoItems.contains(item)) {
            owner.service.videoItems.remove(item);
        }
        ((BaseAdapter) owner.service.videoList.getAdapter()).notifyDataSetChanged();
        dialog.dismiss();
    }
}
