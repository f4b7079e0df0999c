/*
 * Sends one analytics event, with a category and an action, through the Tracker that the
 * application object holds.
 */
package com.garnevan.browser.util;

import android.app.Activity;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.garnevan.browser.MyApplication;

public class Analytics {

    public static void trackEvent(Activity activity, String category, String action) {
        // The activity's application must be MyApplication, or the cast throws ClassCastException.
        MyApplication myApplication = (MyApplication) activity.getApplication();
        Tracker tracker = myApplication.getTracker();
        sendEvent(tracker, category, action);
    }

    private static void sendEvent(Tracker tracker, String category, String action) {
        HitBuilders.EventBuilder builder = new HitBuilders.EventBuilder();
        builder.setCategory(category);
        builder.setAction(action);

        // The event has no label or value, only category and action.
        tracker.send(builder.build());
    }
}
