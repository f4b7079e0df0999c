/*
 * Background job that builds a queue item for a video. From a source URL and a page URL it takes a
 * title from the page URL and grabs a frame from the source as the thumbnail. On the main thread
 * it then puts the finished item in place of the queue entry with the same link. A 20-second
 * TaskTimeoutTimer, started in onPreExecute, cancels the task if it runs too long, and the timer
 * is cancelled once the result is applied.
 */
package com.garnevan.browser.service;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.os.AsyncTask;
import android.os.CountDownTimer;
import android.widget.BaseAdapter;

import com.garnevan.browser.R;
import com.garnevan.browser.util.Utils;
import com.garnevan.browser.util.VideoItem;

import java.util.HashMap;

public class ThumbnailTask extends AsyncTask<String, Void, VideoItem> {

    /**
     * 20000 ms is used both as the total time and as the tick interval, so onFinish fires once
     * after 20 seconds.
     */
    final CountDownTimer timeoutTimer = new TaskTimeoutTimer(this, 20000, 20000);
    final PlayerService service;

    public ThumbnailTask(PlayerService service) {
        this.service = service;
    }

    @Override
    protected VideoItem doInBackground(String... params) {
        // Callers must pass at least two strings: the source URL first and the page URL second.
        String sourceUrl = params[0];
        String pageUrl = params[1];
        String title = Utils.getTitleFromUrl(pageUrl);
        // The default icon stays as the thumbnail if frame extraction throws or finds no frame.
        Bitmap bitmap = BitmapFactory.decodeResource(service.getResources(), R.drawable.default_video_icon);

        // Extract thumbnail with MetadataRetriever
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(sourceUrl, new HashMap<String, String>());
            Bitmap frame = retriever.getFrameAtTime();
            if (frame != null) bitmap = frame;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Frees the native retriever whether or not a frame was found.
            try {
                retriever.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        VideoItem videoItem = new VideoItem(sourceUrl, title, bitmap);
        return videoItem;
    }

    @Override
    protected void onPreExecute() {
        timeoutTimer.start();
    }

    @Override
    protected void onPostExecute(VideoItem item) {
        replaceQueueItem(item);
    }

    protected void replaceQueueItem(VideoItem item) {
        VideoItem oldItem = new VideoItem();
        // Find old item and replace it
        for (VideoItem tmp : service.videoItems) {
            // Links are compared with equals, and only the first match is taken.
            if (item.getLink().equals(tmp.getLink())) {
                oldItem = tmp;
                break;
            }
        }
        if (service.videoItems.contains(oldItem)) {
            service.videoItems.remove(oldItem);
            // The new item is added at the end of the list, so a replaced entry moves to the
            // bottom of the queue.
            service.videoItems.add(item);
            ((BaseAdapter) service.videoList.getAdapter()).notifyDataSetChanged();
        }

        // The timeout is cancelled only here, after a result has been applied.
        timeoutTimer.cancel();
        super.onPostExecute(item);
    }
}
