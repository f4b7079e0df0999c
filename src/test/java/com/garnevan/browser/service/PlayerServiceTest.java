/*
 * Exercises PlayerService as a started service built from the PLAY intent that MainActivity sends,
 * reading its package-visible views, layout params and state fields and calling listeners taken
 * from Robolectric shadows. AsyncTask work is captured into the background list instead of
 * running, so thumbnail tasks run only when a test calls them by index. After each test the
 * trick-play and hide-controls timers are stopped so delayed posts don't carry over. Timing
 * behaviour is checked with real sleeps followed by looper idles, mostly through waitUntil.
 */
package com.garnevan.browser.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import com.garnevan.browser.R;
import com.garnevan.browser.util.VideoItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Future;

/** Each job of the floating player, started with the intent that MainActivity sends. */
@RunWith(RobolectricTestRunner.class)
public class PlayerServiceTest {
    /**
     * The last path segment "funny-cats" becomes the row title "funny cats".
     */
    private static final String PAGE = "http://example.com/funny-cats.html";
    private static final String LINK = "http://cdn.example.com/a.mp4";
    private static final String OTHER = "http://cdn.example.com/b.mp4";
    /**
     * Captured AsyncTask jobs in submission order: index 0 belongs to LINK's row and index 1 to
     * the first added link. The third entry is cast to Future, so the executor receives
     * cancellable tasks.
     */
    private final List<Runnable> background = new ArrayList<>();
    private Application app;
    private PlayerService service;

    @Before
    public void start() {
        // Installed before the service is built so the task queued by the first start command is
        // captured too.
        ShadowPausedAsyncTask.overrideExecutor(background::add);
        app = RuntimeEnvironment.getApplication();
        // Runs onCreate and then onStartCommand with flags 0 and start id 1, so every test begins
        // with LINK playing in the small window.
        service = Robolectric.buildService(PlayerService.class, command(LINK, "PLAY")).create().startCommand(0, 1).get();
    }

    @After
    public void stopTimers() {
        service.stopTrickPlayTimer();
        service.cancelHideControls();
    }

    private Intent command(String link, String action) {
        return new Intent(app, PlayerService.class).putExtra("video_link", link)
                .putExtra("play_or_add", action).putExtra("web_url", PAGE);
    }

    private void send(String link, String action) {
        // Calls onStartCommand directly with start id 2, so later commands reach the running
        // service without a new build.
        service.onStartCommand(command(link, action), 0, 2);
    }

    private View view(int id) {
        return service.rootView.findViewById(id);
    }

    private ShadowVideoView video() {
        return shadowOf(service.videoView);
    }

    private List<View> windows() {
        // Views currently added through the service's WindowManager; empty once the floating
        // window has been removed.
        return ((ShadowWindowManagerImpl) Shadow.extract(service.windowManager)).getViews();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Registers a 65 000 ms style duration for the data source "media" and prepares a real
     * MediaPlayer from it, so firing onPrepared with this player reports a known length.
     */
    private static MediaPlayer prepared(int duration) throws Exception {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("media"), new ShadowMediaPlayer.MediaInfo(duration, 0));
        MediaPlayer player = new MediaPlayer();
        player.setDataSource("media");
        player.prepare();
        return player;
    }

    private void touch(View.OnTouchListener listener, int action, float x, float y) {
        listener.onTouch(service.rootView, MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    /**
     * Checks the display mode, the exact window params object and the visibility of the controls,
     * seek bar, toolbar and queue list together.
     */
    private void assertMode(ScreenMode mode, ViewGroup.LayoutParams window, int controllers, int seekBar,
                            int toolBar, int list) {
        assertEquals(mode, service.displayMode);
        assertSame(window, service.rootView.getLayoutParams());
        assertEquals(controllers, service.controllers.getVisibility());
        assertEquals(seekBar, service.seekBar.getVisibility());
        assertEquals(toolBar, view(R.id.tool_bar).getVisibility());
        assertEquals(list, service.videoList.getVisibility());
    }

    /**
     * Polls every 50 ms, sleeping in real time and then draining the looper, until the condition
     * holds or millis is reached; 3000 ms allows up to 60 polls. It returns the final check, so a
     * timeout yields false.
     */
    private boolean waitUntil(long millis, java.util.concurrent.Callable<Boolean> condition) throws Exception {
        for (long waited = 0; !condition.call() && waited < millis; waited += 50) {
            Thread.sleep(50);
            idle();
        }
        return condition.call();
    }

    /**
     * One window in SMALL mode plays LINK, and the count badge is hidden with a single row. An ADD
     * keeps LINK playing but adds a second row, shows the badge with "2", titles the row from
     * PAGE, and gives it the default icon until its thumbnail task runs.
     */
    @Test
    public void playShowsTheSmallWindowAndEveryCommandQueuesARow() {
        assertEquals(1, windows().size());
        assertEquals(ScreenMode.SMALL, service.displayMode);
        assertEquals(LINK, video().getVideoURIString());
        assertEquals(ShadowVideoView.START, video().getCurrentVideoState());
        assertEquals(View.GONE, service.linkCountText.getVisibility());

        send(OTHER, "ADD");
        assertEquals(LINK, video().getVideoURIString());
        assertEquals(2, service.videoList.getAdapter().getCount());
        assertEquals(View.VISIBLE, service.linkCountText.getVisibility());
        assertEquals("2", service.linkCountText.getText().toString());
        VideoItem row = service.videoItems.get(1);
        assertEquals("funny cats", row.getTitle());
        assertTrue(row.getThumbnail().sameAs(
                BitmapFactory.decodeResource(service.getResources(), R.drawable.default_video_icon)));
    }

    @Test
    public void thumbnailTaskShowsAFrameOrKeepsTheIconAndTimesOutAfter20s() {
        Bitmap frame = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        frame.eraseColor(Color.RED);
        // A frame is registered only for OTHER, so running both tasks leaves LINK's row on the
        // default icon and paints OTHER's row red.
        ShadowMediaMetadataRetriever.addFrame(DataSource.toDataSource(OTHER), 1, frame);
        send(OTHER, "ADD");
        background.get(0).run();
        background.get(1).run();
        idle();
        assertTrue(service.videoItems.get(0).getThumbnail().sameAs(
                BitmapFactory.decodeResource(service.getResources(), R.drawable.default_video_icon)));
        assertEquals(Color.RED, service.videoItems.get(1).getThumbnail().getPixel(0, 0));

        send("http://cdn.example.com/slow.mp4", "ADD");
        // After 19 999 ms the slow link's task is still live; one more millisecond reaches 20 000
        // ms and it is cancelled.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(19999));
        assertFalse(((Future<?>) background.get(2)).isCancelled());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertTrue(((Future<?>) background.get(2)).isCancelled());
    }

    @Test
    public void playPauseButtonsToggleResumeWhereItPausedAndRestartWhenIdle() throws Exception {
        // A server-died error sets IDLE and stops the video without showing the reload button.
        video().getOnErrorListener().onError(null, MediaPlayer.MEDIA_ERROR_SERVER_DIED, 0);
        assertEquals(PlaybackState.IDLE, service.playbackState);
        assertEquals(ShadowVideoView.STOP, video().getCurrentVideoState());
        assertEquals(View.GONE, view(R.id.play_reload).getVisibility());

        // From IDLE the play/pause button restarts from 0 even after a seek to 9000.
        service.videoView.seekTo(9000);
        view(R.id.imageView2).performClick();
        assertEquals(PlaybackState.PLAYING, service.playbackState);
        assertEquals(0, service.videoView.getCurrentPosition());
        MediaPlayer player = prepared(65000);
        // A 65 000 ms duration shows as "1:05" (65 s = 1 min 5 s) and becomes the seek bar's
        // maximum.
        video().getOnPreparedListener().onPrepared(player);
        assertEquals("1:05", service.endTimeText.getText().toString());
        assertEquals(65000, service.seekBar.getMax());

        service.videoView.seekTo(4000);
        view(R.id.imageView2).performClick();
        assertEquals(PlaybackState.PAUSED, service.playbackState);
        assertEquals(ShadowVideoView.PAUSE, video().getCurrentVideoState());
        // Seeking to 9000 while paused is undone when the centre button resumes, which continues
        // from the 4000 where playback paused.
        service.videoView.seekTo(9000);
        view(R.id.play_circle).performClick();
        assertEquals(PlaybackState.PLAYING, service.playbackState);
        assertEquals(4000, service.videoView.getCurrentPosition());

        video().getOnCompletionListener().onCompletion(player);
        assertEquals(PlaybackState.IDLE, service.playbackState);
        // After completion the toggle replays LINK, not the queued OTHER.
        send(OTHER, "ADD");
        view(R.id.imageView2).performClick();
        assertEquals(LINK, video().getVideoURIString());
        // An unknown error with a timeout extra shows the reload button, and clicking it starts
        // playback again.
        video().getOnErrorListener().onError(player, MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_TIMED_OUT);
        assertEquals(View.VISIBLE, view(R.id.play_reload).getVisibility());
        view(R.id.play_reload).performClick();
        assertEquals(PlaybackState.PLAYING, service.playbackState);
        assertEquals(ShadowVideoView.START, video().getCurrentVideoState());
    }

    @Test
    public void seekBarDragPausesAndReleaseResumesOnlyAPlayingVideo() throws Exception {
        MediaPlayer player = prepared(65000);
        video().getOnPreparedListener().onPrepared(player);
        SeekBar.OnSeekBarChangeListener drag = shadowOf(service.seekBar).getOnSeekBarChangeListener();
        // Starting a drag pauses, moving to 30 000 shows "0:30", and releasing seeks there and
        // resumes because the video was playing.
        drag.onStartTrackingTouch(service.seekBar);
        assertEquals(ShadowVideoView.PAUSE, video().getCurrentVideoState());
        service.seekBar.setProgress(30000);
        assertEquals("0:30", service.startTimeText.getText().toString());
        drag.onStopTrackingTouch(service.seekBar);
        assertEquals(30000, service.videoView.getCurrentPosition());
        assertEquals(ShadowVideoView.START, video().getCurrentVideoState());

        // Released while paused, the drag seeks to 40 000 but stays paused.
        view(R.id.imageView2).performClick();
        service.seekBar.setProgress(40000);
        drag.onStopTrackingTouch(service.seekBar);
        assertEquals(40000, service.videoView.getCurrentPosition());
        assertEquals(ShadowVideoView.PAUSE, video().getCurrentVideoState());

        // After completion, releasing at 50 000 doesn't seek, so the position stays at 40 000.
        video().getOnCompletionListener().onCompletion(player);
        service.seekBar.setProgress(50000);
        drag.onStopTrackingTouch(service.seekBar);
        assertEquals(40000, service.videoView.getCurrentPosition());

        // Once playing again, the periodic update moves the seek bar to the seeked 7000 within 3 s
        // and shows "0:07".
        view(R.id.imageView2).performClick();
        service.videoView.seekTo(7000);
        assertTrue(waitUntil(3000, () -> service.seekBar.getProgress() == 7000));
        assertEquals("0:07", service.startTimeText.getText().toString());
    }

    @Test
    public void windowModesFollowTheButtonsTapsSwipesKeysAndScreenOff() {
        int gone = View.GONE, shown = View.VISIBLE, hidden = View.INVISIBLE;
        assertMode(ScreenMode.SMALL, service.smallLayoutParams, hidden, hidden, shown, gone);
        // The expand button goes from SMALL to FULL_LANDSCAPE, where only the seek bar shows and
        // the video fills the window, then to FULL_PORTRAIT with everything shown; back returns to
        // SMALL with the video's own params.
        view(R.id.imageView3).performClick();
        assertMode(ScreenMode.FULL_LANDSCAPE, service.landscapeLayoutParams, gone, shown, gone, gone);
        assertSame(service.fillLayoutParams, service.videoView.getLayoutParams());
        view(R.id.imageView3).performClick();
        assertMode(ScreenMode.FULL_PORTRAIT, service.portraitLayoutParams, shown, shown, shown, shown);
        service.rootView.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertMode(ScreenMode.SMALL, service.smallLayoutParams, hidden, hidden, shown, gone);
        assertSame(service.videoLayoutParams, service.videoView.getLayoutParams());

        service.linkCountText.performClick();
        assertMode(ScreenMode.FULL_PORTRAIT, service.portraitLayoutParams, shown, shown, shown, shown);
        View.OnTouchListener drag = shadowOf(service.rootView).getOnTouchListener();
        // A downward swipe of 150 px from full portrait drops to SMALL, leaving the small window
        // at x 100. A drag of 30 px across and 50 px down then moves x from 100 to 130 and leaves
        // y at 150.
        touch(drag, MotionEvent.ACTION_DOWN, 100, 100);
        touch(drag, MotionEvent.ACTION_MOVE, 120, 250);
        assertMode(ScreenMode.SMALL, service.smallLayoutParams, hidden, hidden, shown, gone);
        assertEquals(100, service.smallLayoutParams.x);
        touch(drag, MotionEvent.ACTION_DOWN, 10, 10);
        touch(drag, MotionEvent.ACTION_MOVE, 40, 60);
        assertEquals(130, service.smallLayoutParams.x);
        assertEquals(150, service.smallLayoutParams.y);

        // Two quick clicks on the window count as a double click and open FULL_PORTRAIT; a
        // screen-off broadcast returns to SMALL.
        service.rootView.performClick();
        service.rootView.performClick();
        assertMode(ScreenMode.FULL_PORTRAIT, service.portraitLayoutParams, shown, shown, shown, shown);
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        idle();
        assertMode(ScreenMode.SMALL, service.smallLayoutParams, hidden, hidden, shown, gone);
    }

    /**
     * Clicks 200 ms apart are not a double click, so the window stays SMALL.
     */
    @Test
    public void aSecondClickAfter200msIsASingleClick() throws Exception {
        service.rootView.performClick();
        Thread.sleep(200);
        service.rootView.performClick();
        assertEquals(ScreenMode.SMALL, service.displayMode);
    }

    /**
     * A touch shows the controls and they hide by themselves within the 7 s wait; a second pair of
     * touches shows and then hides them at once.
     */
    @Test
    public void touchTogglesTheControlsWhichHideFiveSecondsAfterPlayOrShowing() throws Exception {
        View.OnTouchListener toggle = shadowOf(service.videoView).getOnTouchListener();
        touch(toggle, MotionEvent.ACTION_DOWN, 1, 1);
        idle();
        assertEquals(View.VISIBLE, service.controllers.getVisibility());
        assertTrue(waitUntil(7000, () -> service.controllers.getVisibility() == View.INVISIBLE));
        touch(toggle, MotionEvent.ACTION_DOWN, 1, 1);
        assertEquals(View.VISIBLE, service.controllers.getVisibility());
        assertTrue(waitUntil(7000, () -> service.controllers.getVisibility() == View.INVISIBLE));
        touch(toggle, MotionEvent.ACTION_DOWN, 1, 1);
        touch(toggle, MotionEvent.ACTION_DOWN, 1, 1);
        assertEquals(View.INVISIBLE, service.controllers.getVisibility());
    }

    @Test
    public void stoppingTheServiceRemovesTheWindowAndStopsProgressUpdates() throws Exception {
        // After onDestroy the window is gone and progress stops: seeking to 7000 and waiting 1.2 s
        // leaves the start time at "0:00".
        service.onDestroy();
        idle();
        assertTrue(windows().isEmpty());
        service.videoView.seekTo(7000);
        Thread.sleep(1200);
        idle();
        assertEquals("0:00", service.startTimeText.getText().toString());
    }

    /**
     * In full mode each volume key steps STREAM_MUSIC by one within 0..max: up at max stays at
     * max, down from max gives max − 1, down at 0 stays at 0, and up from 0 gives 1.
     */
    @Test
    public void volumeKeysStepTheMusicStreamWithinItsRangeInFullMode() {
        view(R.id.imageView3).performClick();
        AudioManager audio = (AudioManager) service.getSystemService(Context.AUDIO_SERVICE);
        int max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        int[][] steps = {{max, KeyEvent.KEYCODE_VOLUME_UP, max}, {max, KeyEvent.KEYCODE_VOLUME_DOWN, max - 1},
                {0, KeyEvent.KEYCODE_VOLUME_DOWN, 0}, {0, KeyEvent.KEYCODE_VOLUME_UP, 1}};
        for (int[] step : steps) {
            audio.setStreamVolume(AudioManager.STREAM_MUSIC, step[0], 0);
            service.rootView.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, step[1]));
            assertEquals(step[2], audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        }
    }

    @Test
    public void queueRowsPlayAskBeforeDeletingAndCloseEmptiesEverything() {
        send(OTHER, "ADD");
        // Clicking row 1 plays OTHER.
        service.videoList.performItemClick(null, 1, 1);
        assertEquals(OTHER, video().getVideoURIString());

        // A long press on row 0 asks "DELETE VIDEO": No keeps both rows, Yes removes row 0 so
        // OTHER is the only one left.
        service.videoList.getOnItemLongClickListener().onItemLongClick(service.videoList, null, 0, 0);
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("DELETE VIDEO", shadowOf(ask).getTitle().toString());
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals(2, service.videoItems.size());
        service.videoList.getOnItemLongClickListener().onItemLongClick(service.videoList, null, 0, 0);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(1, service.videoItems.size());
        assertEquals(OTHER, service.videoItems.get(0).getLink());

        // Close empties the list, removes the window and sends the "com.garnevan.browser"
        // broadcast, the same action that BrowserJobsTest sends to empty the browser's video
        // history.
        view(R.id.im_close).performClick();
        idle();
        assertEquals(0, service.videoList.getAdapter().getCount());
        assertTrue(windows().isEmpty());
        assertEquals("com.garnevan.browser", shadowOf(app).getBroadcastIntents().get(0).getAction());
    }
}
