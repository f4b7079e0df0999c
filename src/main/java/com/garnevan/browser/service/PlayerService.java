/*
 * Runs a floating video player as a window added through WindowManager rather than an activity.
 * onCreate builds three window layouts, inflates the player view and wires the listener classes,
 * each of which gets the service and calls back into its package-private methods. onStartCommand
 * plays or queues a link and adds the window the first time. playbackState, savedPosition,
 * videoDuration, displayMode and videoItems are state shared with those listeners and tasks. Two
 * Timers drive a progress update every second and a 5 second auto-hide of the controls, and
 * onDestroy cancels both, unregisters the receiver and removes the window.
 */
package com.garnevan.browser.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.garnevan.browser.R;
import com.garnevan.browser.util.Utils;
import com.garnevan.browser.util.VideoItem;

import java.util.ArrayList;
import java.util.Timer;

public class PlayerService extends Service {

  String tag = getClass().getSimpleName();
  final Handler handler = new Handler();
  WindowManager windowManager;
  AudioManager audioManager;
  /**
   * Play queue shown in videoList; the adapter holds this same list, so appending here and calling
   * notifyDataSetChanged is enough to refresh the rows.
   */
  ArrayList<VideoItem> videoItems=new ArrayList<VideoItem>();
  /**
   * Playback position in ms captured when pausing, so the PAUSED branch of togglePlayPause can
   * seek back to it before starting again.
   */
  int savedPosition;
  VideoView videoView;
  View rootView;
  /**
   * Window parameters for the three display modes, all built in onCreate; only smallLayoutParams
   * is used to add the window in the code shown here.
   */
  WindowManager.LayoutParams smallLayoutParams;
  WindowManager.LayoutParams portraitLayoutParams;
  WindowManager.LayoutParams landscapeLayoutParams;
  /**
   * Size of the video in the small window, half the screen width at a 12:7 ratio, set in onCreate
   * before initViews applies it.
   */
  RelativeLayout.LayoutParams videoLayoutParams;
  RelativeLayout.LayoutParams fillLayoutParams;
  RelativeLayout controllers;
  RelativeLayout loadingView;
  private RelativeLayout toolBar;
  ListView videoList;
  TextView startTimeText, endTimeText;
  SeekBar seekBar;
  private ImageView playPauseButton;
  private ImageView closeButton,fullscreenButton;
  private ImageButton playButton,reloadButton;
  private ProgressBar bufferingBar;
  TextView linkCountText;
  private VideoListAdapter adapter;

  ScreenMode displayMode;
  PlaybackState playbackState;
  boolean preparedForPlayBack;
  boolean controlsShown;
  /**
   * Volume range for the music stream, 0 to the stream maximum read in onCreate.
   */
  int minVolume;
  int maxVolume;
  private String videoLink;
  private ScreenOffReceiver receiver;
  private IntentFilter screenFilter;

  /**
   * Only one trick-play Timer is live at a time: startTrickPlayTimer cancels the old one before
   * making a new one.
   */
  private Timer trickPlayTimer;

  /**
   * Replaced on each scheduleHideControls, because a cancelled Timer cannot take new tasks.
   */
  private Timer hideControlsTimer;

  /**
   * Duration in ms of the prepared video. A non-zero value makes the IDLE state show the reload
   * button.
   */
  int videoDuration;
  private int landscapeUiFlags;
  private int portraitUiFlags;

  /**
   * Initialize views
   */
  private void initViews() {

    // Needs rootView inflated and videoLayoutParams built first, which is why onCreate calls this
    // only after both.
    videoView = (VideoView) rootView.findViewById(R.id.videoView2);
    videoView.setLayoutParams(videoLayoutParams);

    controllers = (RelativeLayout) rootView.findViewById(R.id.controllers);
    toolBar = (RelativeLayout) rootView.findViewById(R.id.tool_bar);

    // Bottom view
    startTimeText = (TextView) rootView.findViewById(R.id.startText);
    // Resets the elapsed time to formatTime(0), which gives "0:00".
    startTimeText.setText(Utils.formatTime(0));

    endTimeText = (TextView) rootView.findViewById(R.id.endText);

    seekBar = (SeekBar) rootView.findViewById(R.id.seekBar1);

    playPauseButton = (ImageView) rootView.findViewById(R.id.imageView2);

    bufferingBar = (ProgressBar) rootView.findViewById(R.id.progressBar1);

    loadingView = (RelativeLayout) rootView.findViewById(R.id.loading_view);

    playButton = (ImageButton) rootView.findViewById(R.id.play_circle);
    // Each click listener gets the service itself, so it can read and change the shared playback
    // state.
    playButton.setOnClickListener(new ResumeClickListener(this));

    reloadButton = (ImageButton) rootView.findViewById(R.id.play_reload);
    reloadButton.setOnClickListener(new ReplayClickListener(this));

    closeButton = (ImageView) rootView.findViewById(R.id.im_close);
    closeButton.setOnClickListener(new ClearQueueListener(this));

    fullscreenButton = (ImageView) rootView.findViewById(R.id.imageView3);
    fullscreenButton.setOnClickListener(new FullscreenToggleListener(this));

    linkCountText = (TextView) rootView.findViewById(R.id.number_of_link);
    linkCountText.setOnClickListener(new PortraitButtonListener(this));

    videoList = (ListView) rootView.findViewById(R.id.list_video);
    // The adapter wraps videoItems directly instead of a copy, so the list view always reflects
    // the queue.
    adapter = new VideoListAdapter(this, videoItems);
    videoList.setAdapter(adapter);
    videoList.setLongClickable(true);
    videoList.setClickable(true);
    videoList.setOnItemClickListener(new QueueItemClickListener(this));
    videoList.setOnItemLongClickListener(new DeleteItemListener(this));
  }

  /**
   * Seek to the current position and resume playback
   */
  void seekAndResume(int resumePosition) {
    // Both timers restart after the seek, so the controls hide 5 seconds later and progress
    // updates begin again from the new position.
    videoView.seekTo(resumePosition);
    videoView.start();
    scheduleHideControls();
    startTrickPlayTimer();
  }

  /**
   * Update position and duration
   */
  final void updateProgress(int seekPos, int duration) {
    // Values are in ms, e.g. seekPos 75000 and duration 3725000 show "1:15" and "1:02:05".
    seekBar.setProgress(seekPos);
    seekBar.setMax(duration);
    startTimeText.setText(Utils.formatTime(seekPos));
    endTimeText.setText(Utils.formatTime(duration));
  }

  /**
   * Update button to "pause", "play" or "loading"
   */
  void updatePlaybackState(PlaybackState playbackState) {
    Log.d(tag, "Controls: PlayBackState: " + playbackState);
    // PLAYING and PAUSED swap the play/pause icon and hide the spinner; PLAYING also hides the
    // large play and reload buttons.
    switch (playbackState) {

      case PLAYING:
        bufferingBar.setVisibility(View.INVISIBLE);
        playPauseButton.setVisibility(View.VISIBLE);
        playPauseButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_pause_white_36dp));

        playButton.setVisibility(View.GONE);
        reloadButton.setVisibility(View.GONE);
        break;

      case PAUSED:
        bufferingBar.setVisibility(View.INVISIBLE);
        playPauseButton.setVisibility(View.VISIBLE);
        playPauseButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_play_white_36dp));
        // The large centred play button is shown on pause only in the two fullscreen modes, not in
        // the small window.
        if (displayMode!= ScreenMode.SMALL)
        playButton.setVisibility(View.VISIBLE);
        break;

      case IDLE:
        // Reload is offered only once a video was prepared. BUFFERING below hides play/pause,
        // shows the spinner and leaves other buttons as they were.
        if (videoDuration != 0)
        reloadButton.setVisibility(View.VISIBLE);
        playButton.setVisibility(View.GONE);
        break;

      case BUFFERING:
        playPauseButton.setVisibility(View.INVISIBLE);
        bufferingBar.setVisibility(View.VISIBLE);
        break;
    }
  }

  /**
   * Set display mode to smallscreen, landscape or portrait
   */
  void updateDisplayMode(ScreenMode displayMode) {
    // Changes only which views are visible, the fullscreen icon and the system UI flags; the
    // window's layout parameters are not touched here.
    switch (displayMode) {
      case FULL_LANDSCAPE:
        controllers.setVisibility(View.GONE);
        seekBar.setVisibility(View.VISIBLE);
        toolBar.setVisibility(View.GONE);
        fullscreenButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_fullscreen_exit_white_36dp));
        videoList.setVisibility(View.GONE);
        linkCountText.setVisibility(View.GONE);
        // Landscape uses immersive-sticky flags that hide the status and navigation bars, so
        // swipes from the edge bring them back only briefly.
        videoView.setSystemUiVisibility(landscapeUiFlags);
        break;

      case FULL_PORTRAIT:
        controllers.setVisibility(View.VISIBLE);
        seekBar.setVisibility(View.VISIBLE);
        toolBar.setVisibility(View.VISIBLE);
        fullscreenButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_fullscreen_white_36dp));
        videoList.setVisibility(View.VISIBLE);
        linkCountText.setVisibility(View.GONE);
        videoView.setSystemUiVisibility(portraitUiFlags);
        break;

      case SMALL:
        controllers.setVisibility(View.INVISIBLE);
        seekBar.setVisibility(View.INVISIBLE);
        toolBar.setVisibility(View.VISIBLE);
        fullscreenButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_fullscreen_white_36dp));
        videoList.setVisibility(View.GONE);
        // The count badge is shown only when more than one video is queued; otherwise this branch
        // leaves its visibility as it was.
        if (videoItems.size() > 1)
          linkCountText.setVisibility(View.VISIBLE);
        videoView.setSystemUiVisibility(portraitUiFlags);
        break;
    }
  }

  /**
   * Start playing a video at the given url
   */
  void playVideo(String url) {
    // Kept so that togglePlayPause can reload the same URL from the start when the player is IDLE.
    videoLink = url;
    videoView.setVideoURI(Uri.parse(url));
    videoView.start();
    // State is set to PLAYING as soon as start is called, before the media is prepared, while the
    // loading view covers the video.
    loadingView.setVisibility(View.VISIBLE);
    playbackState = PlaybackState.PLAYING;
    updatePlaybackState(playbackState);
    scheduleHideControls();
    startTrickPlayTimer();
  }

  /**
   * Show/hide the controllers
   */
  void setControlsVisible(boolean visible) {
    if (visible){
      controllers.setVisibility(View.VISIBLE);
    }
    else {
        // INVISIBLE rather than GONE keeps the controls' space in the layout, so the video does
        // not move when they hide.
        controllers.setVisibility(View.INVISIBLE);
      }
    }

  /**
   * remove Auto hidden controlers task for small screen
   */
  final void cancelHideControls() {
    if (hideControlsTimer != null) {
      // The field is not cleared, and calling cancel again on an already cancelled Timer has no
      // effect.
      hideControlsTimer.cancel();
    }
  }

  /**
   * Schedule auto hidden controlers task for small screen
   */
  final void scheduleHideControls() {
    if (hideControlsTimer != null) {
      hideControlsTimer.cancel();
    }
    hideControlsTimer = new Timer();
    // HideControlsTask runs once, 5000 ms later, on the Timer's own background thread, not on the
    // main thread.
    hideControlsTimer.schedule(new HideControlsTask(this), 5000);
  }

  /**
   * Start timer to update progress bar
   */
  final void startTrickPlayTimer() {
    stopTrickPlayTimer();
    trickPlayTimer = new Timer();
    // ProgressTask first runs after 100 ms and then every 1000 ms at a fixed rate until the timer
    // is cancelled.
    trickPlayTimer.scheduleAtFixedRate(new ProgressTask(this), 100, 1000);
    Log.d(tag, "Restarted TrickPlay Timer");
  }

  /**
   * Stop trickplay timer
   */
  final void stopTrickPlayTimer() {
    Log.d(tag, "Stopped TrickPlay Timer");
    if (trickPlayTimer != null) {
      trickPlayTimer.cancel();
    }
  }

  /**
   * Play/Pause
   */
  final void togglePlayPause() {
    cancelHideControls();
    // PAUSED resumes from savedPosition, PLAYING pauses, IDLE reloads videoLink from 0, and
    // BUFFERING changes nothing but still refreshes the buttons below.
    switch (playbackState) {
      case PAUSED:
        videoView.seekTo(savedPosition);
        videoView.start();
        Log.d(tag, "Playing locally...");
        playbackState = PlaybackState.PLAYING;
        scheduleHideControls();
        startTrickPlayTimer();
        break;

      case PLAYING:
        playbackState = PlaybackState.PAUSED;
        // The position is read before pause so a later resume returns to the same place; pausing
        // leaves the progress timer running.
        savedPosition = videoView.getCurrentPosition();
        videoView.pause();
        break;
      case IDLE:
        videoView.setVideoURI(Uri.parse(videoLink));
        videoView.seekTo(0);
        videoView.start();
        playbackState = PlaybackState.PLAYING;
        // Unlike the PAUSED branch, a restart from IDLE does not schedule the controls to
        // auto-hide.
        startTrickPlayTimer();
    }
    updatePlaybackState(playbackState);
  }

  /**
   * Bind the videoview to various listeners
   */
  private void setupListeners() {
    // Needs the views from initViews, since it attaches to videoView, seekBar and playPauseButton.
    videoView.setOnErrorListener(new MediaErrorListener(this));
    videoView.setOnPreparedListener(new MediaPreparedListener(this));
    videoView.setOnCompletionListener(new MediaCompletionListener( this));
    videoView.setOnTouchListener(new ControlsToggleListener(this));
    seekBar.setOnSeekBarChangeListener(new SeekBarListener(this));
    playPauseButton.setOnClickListener(new PlayClickListener(this));
  }

  @Override
  public IBinder onBind(Intent intent) {
    // Returning null means binding is not supported; the player is driven only through
    // startService intents handled in onStartCommand.
    return null;
  }

  @Override
  public void onCreate(){
    super.onCreate();

    windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
    audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
    minVolume = 0;
    // maxVolume bounds the volume range for the music stream, together with minVolume of 0.
    maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
    // Every new service starts in the small floating window.
    displayMode = ScreenMode.SMALL;

    //off screen detectin
    screenFilter = new IntentFilter();
    // Listens for close-system-dialogs, as sent for home or recents, and for screen-off; the
    // receiver is unregistered in onDestroy.
    screenFilter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
    screenFilter.addAction(Intent.ACTION_SCREEN_OFF);
    receiver=new ScreenOffReceiver(this);
    registerReceiver(receiver, screenFilter);

    //get the floating view
    LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    // Inflated without a parent because it becomes a window root through windowManager.addView.
    rootView = inflater.inflate(R.layout.player, null);
    // Focus is needed for the key listener set at the end of onCreate to get key events, but the
    // small window's FLAG_NOT_FOCUSABLE keeps keys from reaching it while in that mode.
    rootView.setFocusable(true);
    rootView.setFocusableInTouchMode(true);

    //set layout parameters
    smallLayoutParams =new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.TYPE_PHONE,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                            | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                            | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH
                            | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD,
                    PixelFormat.TRANSLUCENT
            );

    // Small window: wraps its content, sits at the top left 100 px down, and, being not focusable
    // and not touch modal, lets touches outside it and key input reach whatever is behind.
    smallLayoutParams.gravity = Gravity.TOP | Gravity.LEFT;
    smallLayoutParams.x = 0;
    smallLayoutParams.y = 100;
    smallLayoutParams.screenOrientation= ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;

    // Portrait fullscreen fills the screen, is allowed beyond the screen edges and hides the
    // status bar.
    portraitLayoutParams =new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.TYPE_PHONE,
                    WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                            | WindowManager.LayoutParams.FLAG_FULLSCREEN
                            | WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR
                            | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM,
                    PixelFormat.TRANSLUCENT
            );

    portraitLayoutParams.gravity = Gravity.CENTER;
    portraitLayoutParams.x = 0;
    portraitLayoutParams.y=0;
    portraitLayoutParams.screenOrientation=ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;

    // Same as portrait but also laid out in full screen coordinates, with a landscape orientation
    // request.
    landscapeLayoutParams =new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.TYPE_PHONE,
                    WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                            | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                            | WindowManager.LayoutParams.FLAG_FULLSCREEN
                            | WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR
                            | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM,
                    PixelFormat.TRANSLUCENT
            );
    landscapeLayoutParams.gravity = Gravity.CENTER;
    landscapeLayoutParams.x = 0;
    landscapeLayoutParams.y=0;
    landscapeLayoutParams.screenOrientation=ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;

    // Width is half the screen width and height 7/24 of the screen width, a 12:7 box; e.g. a 1080
    // px wide screen gives 540 x 315.
    videoLayoutParams = new RelativeLayout.LayoutParams(Utils.getScreenSize(this).x / 2, Utils.getScreenSize(this).x * 7 / 24);
    fillLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
    // Landscape hides the navigation and status bars in sticky immersive mode; portrait clears all
    // the flags.
    landscapeUiFlags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN|View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
    portraitUiFlags = View.SYSTEM_UI_FLAG_VISIBLE;

    // Order matters: initViews reads videoLayoutParams built above, and setupListeners uses the
    // views that initViews looks up.
    initViews();
    setupListeners();

    rootView.setOnTouchListener(new DragTouchListener(this));
    rootView.setOnClickListener(new PortraitDoubleTapListener(this));
    rootView.setOnKeyListener(new VolumeKeyListener( this));

  }

  @Override
  public void onDestroy(){
    unregisterReceiver(receiver);
    stopTrickPlayTimer();
    cancelHideControls();
    // A window token exists only while the view is attached, so removeView runs only if the window
    // was added.
    if (rootView.getWindowToken() != null) windowManager.removeView(rootView);
    super.onDestroy();
  }

  @Override
  public int onStartCommand(Intent intent, int flags, int startId) {
    // Reads the extras "video_link", "web_url" and "play_or_add".
    String link = intent.getStringExtra("video_link");
    String webUrl=intent.getStringExtra("web_url");

    // Only the value "PLAY" starts playback; any other value just queues the link below.
    if (intent.getStringExtra("play_or_add").equals("PLAY")) {
      playVideo(link);
      // The window is added only the first time; later PLAY intents switch the video inside the
      // existing window and keep its current mode.
      if (rootView.getWindowToken() == null) {
        videoView.setLayoutParams(videoLayoutParams);
        displayMode = ScreenMode.SMALL;
        updateDisplayMode(displayMode);
        windowManager.addView(rootView, smallLayoutParams);
      }
    }

        // Every intent, PLAY included, appends to the queue, with a title taken from the page URL
        // and the default icon until a thumbnail is fetched.
        videoItems.add(new VideoItem(link, Utils.getTitleFromUrl(webUrl), BitmapFactory.decodeResource(getResources(), R.drawable.default_video_icon)));
      ((BaseAdapter)videoList.getAdapter()).notifyDataSetChanged();
      if (videoItems.size() > 1) {
        linkCountText.setVisibility(View.VISIBLE);
        linkCountText.setText(String.valueOf(videoItems.size()));
      }

      //fetch thumbnail and title
      new ThumbnailTask(this).execute(new String[]{link, webUrl});

    // START_NOT_STICKY means the system does not recreate the service with a null intent after
    // killing it.
    return START_NOT_STICKY;
  }

}
