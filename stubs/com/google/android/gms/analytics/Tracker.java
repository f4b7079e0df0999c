// Stand-in for Google Play services analytics' Tracker: send() writes the hit's category and
// action to the Android log instead of sending it to an analytics server.
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;

public class Tracker {
    static final String TAG = "Analytics";

    Tracker() {
    }

    public void send(Map<String, String> params) {
        Log.i(TAG, "event: category=" + params.get(HitBuilders.CATEGORY)
                + ", action=" + params.get(HitBuilders.ACTION));
    }
}
