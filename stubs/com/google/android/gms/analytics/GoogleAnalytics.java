// Stand-in for Google Play services analytics, which no registry here serves: only the members
// that the app calls. It sends nothing anywhere; its trackers write each hit to the Android log.
package com.google.android.gms.analytics;

import android.app.Application;
import android.content.Context;

public class GoogleAnalytics {
    private static GoogleAnalytics instance;

    private GoogleAnalytics() {
    }

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleAnalytics();
        }
        return instance;
    }

    /** Automatic screen reports are an analytics service feature; the stand-in records none. */
    public void enableAutoActivityReports(Application application) {
    }

    /** The configuration resource is not read: the stand-in's tracker has nothing to configure. */
    public Tracker newTracker(int configResId) {
        return new Tracker();
    }
}
