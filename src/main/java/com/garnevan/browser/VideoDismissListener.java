package com.garnevan.browser;

import android.content.DialogInterface;
import android.content.Intent;

import com.garnevan.browser.service.PlayerService;

/**
 * Acts on pendingAction after the dialog closes. Any value but DO_NOTHING sends the video that the
 * dialog asked about to PlayerService and records it in videoHistory. The choice is then used up.
 */
class VideoDismissListener implements DialogInterface.OnDismissListener {
    final VideoDetectTask videoTask;
    VideoDismissListener(VideoDetectTask task){ videoTask =task; }
    @Override
    public void onDismiss(DialogInterface dialog) {
        if(!videoTask.owner.pendingAction.equals("DO_NOTHING")) {
            Intent startService=new Intent(videoTask.owner, PlayerService.class);
            startService.putExtra("video_link", videoTask.url);
            startService.putExtra("play_or_add", videoTask.owner.pendingAction);
            startService.putExtra("web_url",videoTask.owner.currentUrl);
            videoTask.owner.startService(startService);
            videoTask.owner.videoHistory.put(videoTask.owner.currentUrl, videoTask.url);
        }
        videoTask.owner.pendingAction="DO_NOTHING";
    }
}
