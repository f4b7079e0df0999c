/*
 * Static helpers for screen size, time text, titles and queries taken from URLs, and toasts.
 */
package com.garnevan.browser.util;

import android.content.Context;
import android.graphics.Point;
import android.view.Display;
import android.view.WindowManager;
import android.widget.Toast;

import java.net.URLDecoder;

public class Utils {

    /**
     * Uses the deprecated Display getters, which give the default display's size in pixels for the
     * current orientation.
     */
    public static Point getScreenSize(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();

        @SuppressWarnings("deprecation")
        int width = display.getWidth();

        @SuppressWarnings("deprecation")
        int height = display.getHeight();

        return new Point(width, height);
    }

    public static String formatTime(int timeInMillis){
        // Milliseconds are truncated to whole seconds; e.g. 3725000 gives 1 h, 2 min, 5 s as
        // "1:02:05", and 75000 gives "1:15".
        int dur = timeInMillis/ 1000;
        int hrs = dur / 3600;
        int mins = (dur - hrs * 3600) / 60;
        int secs = dur - (hrs * 3600) - (mins * 60);
        String time = (hrs > 0) ? String.format("%d:%02d:%02d", hrs, mins, secs) : String.format("%d:%02d", mins, secs);
        return time;
    }

    public static String getTitleFromUrl(String link){
        String thisUrl = link.substring(link.indexOf("//") + 2);
        String newTitle="";
        if (thisUrl.indexOf(".html") != -1)
            newTitle = thisUrl.substring(thisUrl.lastIndexOf("/", thisUrl.indexOf(".html")) + 1, thisUrl.indexOf(".html")).replaceAll("[_-]"," ");
        else newTitle = thisUrl.substring(thisUrl.lastIndexOf("/") + 1).replaceAll("[_-]", " ");
        return newTitle;
    }

    public static String getQueryFromUrl(String url) {
        try {
            // Takes the text after the first "q=" up to the next "&"; with no "q=", indexOf gives
            // -1 so only the first character is dropped.
            url = URLDecoder.decode(url, "UTF-8");
            url = url.replaceAll("%20", " ");
            url = url.substring(url.indexOf("q=") + 2);
            if (url.contains("&")) {
                url = url.substring(0, url.indexOf("&"));
            }

        } catch (Exception e) {
            // On failure the URL is returned as processed so far.
            e.printStackTrace();
        }
        return url;
    }

    public static void showToast(Context context, int stringResourceId){
        Toast.makeText(context, context.getString(stringResourceId),Toast.LENGTH_LONG).show();
    }

}
