/*
 * Broadcast receiver that empties the activity's video history each time it gets a broadcast.
 */
package com.garnevan.browser;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class HistoryClearReceiver extends BroadcastReceiver {
    final MainActivity activity;
    public HistoryClearReceiver(MainActivity activity){
        super();
        this.activity=activity;
    }
    @Override
    public void onReceive(Context context, Intent intent) {
        // With the history empty, VideoDetectTask plays the next detected video at once, without a
        // dialog.
        activity.videoHistory.clear();
    }
}
