/*
 * Runs on the UI thread for each video link the page reports and decides whether to play it at
 * once, ask the user, or ignore it. Its state lives on MainActivity: currentVideoUrl filters out
 * repeats, and videoHistory records the page-and-video pairs already sent. pendingAction carries
 * the dialog choice to VideoDismissListener, which starts PlayerService.
 */
package com.garnevan.browser;

import android.content.Intent;
import android.support.v7.app.AlertDialog;

import com.garnevan.browser.service.PlayerService;
import com.garnevan.browser.util.Utils;

class VideoDetectTask implements Runnable{
    final MainActivity owner;
    final String url;
    VideoDetectTask(MainActivity activity, String videoLink){
        owner=activity;
        url=videoLink;
    }
    @Override
    public void run() {
        // A link equal to the last one handled is ignored until DoNothingClickListener clears it.
        if (!url.equals(owner.currentVideoUrl)) {
            owner.currentVideoUrl= url;
            try {
                // Pauses the WebView and its timers and resumes them at once; any exception is
                // printed and ignored.
                owner.webView.onPause();
                owner.webView.pauseTimers();
                owner.webView.resumeTimers();
                owner.webView.onResume();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // With no history, the video starts playing without a dialog, and the pair is
            // recorded.
            if (owner.videoHistory.isEmpty()) {
                owner.pendingAction="PLAY";
                owner.videoHistory.put(owner.currentUrl, owner.currentVideoUrl);
                Intent startPlayerIntent = new Intent(owner, PlayerService.class);
                startPlayerIntent.putExtra("video_link", owner.currentVideoUrl);
                startPlayerIntent.putExtra("play_or_add", owner.pendingAction);
                startPlayerIntent.putExtra("web_url",owner.currentUrl);
                owner.startService(startPlayerIntent);
            }
            else if (!owner.videoHistory.containsKey(owner.currentUrl) || !owner.videoHistory.containsValue(owner.currentVideoUrl)) {
                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(owner);
                dialogBuilder.setTitle(owner.getResources().getString(R.string.alert_dialog_title));
                dialogBuilder.setMessage(owner.getString(R.string.alert_dialog_message, Utils.getTitleFromUrl(owner.currentUrl)));
                dialogBuilder.setPositiveButton("Play", new PlayClickListener(this));
                dialogBuilder.setNegativeButton("Add To List", new AddToListClickListener(this));
                dialogBuilder.setNeutralButton("Cancel", new DoNothingClickListener(this));
                AlertDialog playdialog=dialogBuilder.create();
                playdialog.setOnDismissListener(new VideoDismissListener(this));
                // Closing the dialog without a button chooses nothing.
                owner.pendingAction="DO_NOTHING";
                playdialog.show();
            }
        }
    }
}
