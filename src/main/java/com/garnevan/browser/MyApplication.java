/*
 * Application that installs a forwarding uncaught-exception handler when it is constructed and
 * creates the analytics tracker on startup.
 */
package com.garnevan.browser;

import android.app.Application;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

public class MyApplication extends Application {
    private Tracker tracker;
    private Thread.UncaughtExceptionHandler exceptionHandler = new ExceptionForwardingHandler(this);
    Thread.UncaughtExceptionHandler defaultHandler;
    {
        // This block runs at construction, after the field initializers, so exceptionHandler
        // already exists. The previous default is saved before it is replaced so that the
        // forwarder can call it.
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(exceptionHandler);
    }
    /**
     * Creates the tracker once, with automatic activity reports. It is synchronized so that
     * concurrent first calls share one instance.
     */
    synchronized public Tracker getTracker() {
        if (tracker == null) {
            GoogleAnalytics ga = GoogleAnalytics.getInstance(this);
            ga.enableAutoActivityReports(this);
            tracker = ga.newTracker(R.xml.global_tracker);
        }
        return tracker;
    }
    @Override public void onCreate() {
        super.onCreate();
        getTracker();
    }
}
