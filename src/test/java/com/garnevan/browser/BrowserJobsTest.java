/*
 * Drives MainActivity's browser screen under Robolectric by calling the WebView client's
 * callbacks, menu items, key events and dialog buttons directly, then checks loaded URLs, view
 * states, log lines tagged "Analytics", started services and started activities. launch() builds a
 * fresh activity for every test and caches its WebView and client, which the helpers request(),
 * clickDialog(), handle() and assertPlayerStarted() share. Work that the code posts to the main
 * looper, such as dialog clicks and broadcasts, only takes effect after idle() drains it, so tests
 * call idle() before asserting on it.
 */
package com.garnevan.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.TextView;

import com.garnevan.browser.service.PlayerService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Each job of the browser screen, launched from the manifest with the overlay permission given. */
@RunWith(RobolectricTestRunner.class)
public class BrowserJobsTest {
    /**
     * Kept beyond setup() so the destroy test can drive the same activity through pause, stop and
     * destroy.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private Application app;
    private WebView web;
    private WebViewClient client;

    @Before
    public void launch() {
        // Set before the activity is built, so it is created with the overlay permission reported
        // as granted.
        ShadowSettings.setCanDrawOverlays(true);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        app = RuntimeEnvironment.getApplication();
        // The client is read back from the shadow so tests can invoke its callbacks as the WebView
        // would, without loading any real page.
        web = activity.webView;
        client = shadowOf(web).getWebViewClient();
    }

    /**
     * Runs every task already queued on the main looper; dialog button handlers and broadcast
     * receivers deliver their effects through it.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Returns the messages logged under the "Analytics" tag in the order they were logged; tests
     * that compare the whole list call ShadowLog.clear() first so earlier lines don't count.
     */
    private List<String> events() {
        List<String> events = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Analytics")) events.add(item.msg);
        return events;
    }

    /**
     * Builds a minimal sub-frame GET request with no headers and hands it to
     * shouldInterceptRequest; a null result means the client lets the WebView load the URL
     * normally, and a non-null result replaces the response.
     */
    private WebResourceResponse request(final String url) {
        return client.shouldInterceptRequest(web, new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return false; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return null; }
        });
    }

    /**
     * Clicks the given button on the most recent dialog, drains the looper so the click's posted
     * work runs, and returns the dialog so the caller can check whether it closed.
     */
    private AlertDialog clickDialog(int button) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(button).performClick();
        idle();
        return dialog;
    }

    /**
     * Resource id the search button's current drawable was created from, which tells apart the
     * close, refresh and magnify icons.
     */
    private int icon() {
        return shadowOf(activity.searchButton.getDrawable()).getCreatedFromResId();
    }

    /**
     * getNextStartedService removes the intent it returns, so a later null from it proves no
     * further start happened. The expected web_url is read from activity.currentUrl at assertion
     * time.
     */
    private void assertPlayerStarted(String link, String action) {
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(new ComponentName(app, PlayerService.class), started.getComponent());
        assertEquals(link, started.getStringExtra("video_link"));
        assertEquals(action, started.getStringExtra("play_or_add"));
        assertEquals(activity.currentUrl, started.getStringExtra("web_url"));
    }

    private void handle(String action, String scheme) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "other.app";
        info.activityInfo.name = "other.app.Main";
        Intent intent = new Intent(action, Uri.parse(scheme));
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(intent, info);
    }

    @Test
    public void searchActionLoadsSearchOrAddressAndHidesKeyboard() {
        InputMethodManager keyboard = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        String[][] cases = {{"cute cats", "http://www.google.com/search?hl=en&q=cute%20cats"},
                {"exam ple.com/a b", "http://example.com/ab"}, {"https://a.org/x", "https://a.org/x"}};
        for (String[] c : cases) {
            activity.urlInput.requestFocus();
            // Also records the field as the activity's focused view, alongside the view's own
            // focus.
            shadowOf(activity).setCurrentFocus(activity.urlInput);
            keyboard.showSoftInput(activity.urlInput, 0);
            activity.urlInput.setText(c[0]);
            activity.urlInput.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
            assertEquals(c[1], shadowOf(web).getLastLoadedUrl());
            assertFalse(activity.urlInput.hasFocus());
            assertFalse(shadowOf(keyboard).isSoftInputVisible());
        }
    }

    /**
     * The button's icon and click follow focus and text: focused shows close and a click empties
     * the field, unfocused with text shows refresh and a click reloads once while keeping the
     * text, and unfocused with empty text shows magnify.
     */
    @Test
    public void urlBarButtonClearsWhileFocusedThenReloadsOrSearches() {
        activity.urlInput.requestFocus();
        assertEquals(R.drawable.ic_close_circle_outline_white_24dp, icon());
        activity.urlInput.setText("example.com");
        activity.searchButton.performClick();
        assertEquals("", activity.urlInput.getText().toString());

        activity.urlInput.setText("example.com");
        activity.urlInput.clearFocus();
        assertEquals(R.drawable.ic_refresh_white_24dp, icon());
        activity.searchButton.performClick();
        // Counts reload() calls on the WebView, so exactly one reload came from the single click.
        assertEquals(1, shadowOf(web).getReloadInvocations());
        assertEquals("example.com", activity.urlInput.getText().toString());

        activity.urlInput.requestFocus();
        activity.urlInput.setText("");
        activity.urlInput.clearFocus();
        assertEquals(R.drawable.ic_magnify_white_24dp, icon());
    }

    @Test
    public void pageLoadShowsProgressAndAddressAndSendsAnalytics() {
        ShadowLog.clear();
        // A page start shows the progress bar in place of the search button and puts the page URL
        // in the address field; finishing swaps them back.
        client.onPageStarted(web, "http://example.com/a", null);
        assertEquals(View.VISIBLE, activity.progressBar.getVisibility());
        assertEquals(View.GONE, activity.searchButton.getVisibility());
        assertEquals("http://example.com/a", activity.urlInput.getText().toString());
        client.onPageFinished(web, "http://example.com/a");
        assertEquals(View.GONE, activity.progressBar.getVisibility());
        assertEquals(View.VISIBLE, activity.searchButton.getVisibility());

        // The expected list has one line per start, beginning with the example.com/a start, and
        // none for the home-page asset. A start on a host different from the previous page logs
        // category "brower" with the host, the example.com/b start after example.com/a logs the
        // host with the full URL, and the Google search page logs host plus path with the decoded
        // query "cute cats".
        client.onPageStarted(web, "http://example.com/b", null);
        client.onPageStarted(web, "http://www.google.com/", null);
        client.onPageStarted(web, "http://www.google.com/search?hl=en&q=cute%20cats", null);
        client.onPageStarted(web, "http://example.org", null);
        client.onPageStarted(web, "file:///android_asset/HOME_PAGE.html", null);
        // The home-page asset leaves the address field empty instead of showing its file URL.
        assertEquals("", activity.urlInput.getText().toString());
        assertEquals(java.util.Arrays.asList("event: category=brower, action=example.com",
                "event: category=example.com, action=http://example.com/b",
                "event: category=brower, action=www.google.com",
                "event: category=www.google.com/search, action=cute cats",
                "event: category=brower, action=example.org"), events());

        // A host-lookup error turns the failed address, without its scheme, into a Google search
        // for "nosuch.example".
        client.onReceivedError(web, WebViewClient.ERROR_HOST_LOOKUP, "not found", "http://nosuch.example");
        assertEquals("http://www.google.com/search?hl=en&q=nosuch.example", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void backStepsThroughHistoryThenCloses() {
        ShadowWebView history = shadowOf(web);
        history.pushEntryToHistory("http://a.com/");
        history.pushEntryToHistory("http://b.com/");
        // Back is sent as a down and an up event, as a key press delivers both.
        KeyEvent down = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        KeyEvent up = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK);
        activity.dispatchKeyEvent(down);
        activity.dispatchKeyEvent(up);
        // With b.com current, the first back press goes to a.com and shows it in the field; the
        // second, with no history left, finishes the activity.
        assertEquals("http://a.com/", activity.urlInput.getText().toString());
        assertFalse(activity.isFinishing());
        activity.dispatchKeyEvent(down);
        activity.dispatchKeyEvent(up);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void menuRatesReportsAndSendsFeedback() {
        // Before a market handler is registered, Rate starts no activity; afterwards it starts one
        // for the app's market details URI.
        shadowOf(activity).clickMenuItem(R.id.action_rate);
        assertNull(shadowOf(activity).getNextStartedActivity());
        handle(Intent.ACTION_VIEW, "market://details?id=com.garnevan.browser");
        shadowOf(activity).clickMenuItem(R.id.action_rate);
        assertEquals("market://details?id=com.garnevan.browser",
                shadowOf(activity).getNextStartedActivity().getDataString());

        ShadowLog.clear();
        shadowOf(activity).clickMenuItem(R.id.action_report);
        AlertDialog report = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) ((ViewGroup) report.findViewById(R.id.custom)).getChildAt(0)).setText("ads.example.com");
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        assertFalse(report.isShowing());
        shadowOf(activity).clickMenuItem(R.id.action_report);
        // Both OK and Cancel close the report dialog, but only OK logs, which is why exactly one
        // SEND_FEEDBACK event is expected.
        assertFalse(clickDialog(DialogInterface.BUTTON_NEGATIVE).isShowing());
        assertEquals(java.util.Collections.singletonList("event: category=SEND_FEEDBACK, action=ads.example.com"),
                events());

        shadowOf(activity).clickMenuItem(R.id.action_send_feedback);
        // With no mailto handler the feedback item only shows a toast; once one is registered it
        // starts an intent whose subject is the feedback-mail string.
        assertEquals(activity.getString(R.string.noti_no_email_app_installed), ShadowToast.getTextOfLatestToast());
        handle(Intent.ACTION_SENDTO, "mailto:");
        shadowOf(activity).clickMenuItem(R.id.action_send_feedback);
        assertEquals(activity.getString(R.string.subject_of_feedback_mail),
                shadowOf(activity).getNextStartedActivity().getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void adHostsFromTheListAreNotLoaded() throws Exception {
        // Retries for up to 500 × 10 ms = 5 s until the client starts returning a response for the
        // listed host, then checks that response has an empty body.
        for (int i = 0; i < 500 && request("http://www.doubleclick.net/ad.js") == null; i++) Thread.sleep(10);
        WebResourceResponse blocked = request("http://www.doubleclick.net/ad.js");
        assertEquals(-1, blocked.getData().read());
        // An unlisted host gets null, so it loads normally. Navigation is overridden, and so not
        // followed, for the ads.yahoo.com link, but not for an ordinary page.
        assertNull(request("http://example.com/app.js"));
        assertTrue(client.shouldOverrideUrlLoading(web, "https://ads.yahoo.com/click"));
        assertFalse(client.shouldOverrideUrlLoading(web, "https://example.com/page"));
    }

    /**
     * The page URL funny-cats.html supplies the "funny cats" name in the dialog message. The first
     * video link plays at once with no dialog; each later one asks: cancelling starts nothing, OK
     * starts PLAY, Cancel starts ADD and the neutral button starts nothing.
     */
    @Test
    public void firstVideoPlaysAtOnceLaterOnesAsk() {
        client.onPageStarted(web, "http://example.com/funny-cats.html", null);
        request("http://cdn.example.com/a.mp4");
        assertPlayerStarted("http://cdn.example.com/a.mp4", "PLAY");
        assertNull(ShadowDialog.getLatestDialog());
        request("http://cdn.example.com/z.mp4");
        ShadowDialog.getLatestDialog().cancel();
        idle();
        assertNull(shadowOf(app).getNextStartedService());

        request("http://cdn.example.com/b.m3u8");
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.alert_dialog_title),
                ((TextView) ask.findViewById(R.id.alertTitle)).getText().toString());
        assertEquals(activity.getString(R.string.alert_dialog_message, "funny cats"),
                ((TextView) ask.findViewById(android.R.id.message)).getText().toString());
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        assertPlayerStarted("http://cdn.example.com/b.m3u8", "PLAY");

        request("http://cdn.example.com/c.mp4");
        clickDialog(DialogInterface.BUTTON_NEGATIVE);
        assertPlayerStarted("http://cdn.example.com/c.mp4", "ADD");

        request("http://cdn.example.com/d.mp4");
        AlertDialog cancelled = clickDialog(DialogInterface.BUTTON_NEUTRAL);
        assertNull(shadowOf(app).getNextStartedService());
        // Requesting d.mp4 again after the neutral button shows a new dialog rather than the old
        // one.
        request("http://cdn.example.com/d.mp4");
        AlertDialog asked = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(asked != cancelled);
        // e.mp4 arrives while d's dialog is still open; answering d plays d, and the latest
        // dialog, cancelled afterwards, starts nothing.
        request("http://cdn.example.com/e.mp4");
        asked.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertPlayerStarted("http://cdn.example.com/d.mp4", "PLAY");
        ShadowDialog.getLatestDialog().cancel();
        idle();
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void videoFormsInTrafficAreReportedAndYoutubeOpensOutside() {
        // Each intercepted URL sets currentVideoUrl: a link ending "__mp4" is kept as is, a
        // Dailymotion video page is rewritten to the proxy URL with the "_mp4_h264_aac_hq.mp4"
        // suffix for both a long and a short id, and a googlevideo playback URL is kept.
        String[][] cases = {{"http://cdn.example.com/v__mp4", "http://cdn.example.com/v__mp4"},
                {"http://www.dailymotion.com/video/x5abcdefghijklmno", "http://proxy-42.sv6.dailymotion.com/video/x5abcdefghijklmno_mp4_h264_aac_hq.mp4"},
                {"http://www.dailymotion.com/video/x5abc", "http://proxy-42.sv6.dailymotion.com/video/x5abc_mp4_h264_aac_hq.mp4"},
                {"https://r1.googlevideo.com/videoplayback?id=7", "https://r1.googlevideo.com/videoplayback?id=7"}};
        for (String[] c : cases) {
            request(c[0]);
            assertEquals(c[1], activity.currentVideoUrl);
        }
        // After a Vimeo page finishes, navigation to it is not overridden, and both the player
        // config request and the bare player URL for an id become that id's player URL with
        // ?autoplay=1.
        client.onPageFinished(web, "https://vimeo.com/123456789");
        assertFalse(client.shouldOverrideUrlLoading(web, "https://vimeo.com/123456789"));
        request("https://player.vimeo.com/video/123456789/config");
        assertEquals("https://player.vimeo.com/video/123456789?autoplay=1", activity.currentVideoUrl);
        request("https://player.vimeo.com/video/7697987");
        assertEquals("https://player.vimeo.com/video/7697987?autoplay=1", activity.currentVideoUrl);

        // A YouTube link is overridden and handed to an ACTION_VIEW intent with the same URL.
        assertTrue(client.shouldOverrideUrlLoading(web, "https://m.youtube.com/watch?v=abc"));
        Intent youtube = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, youtube.getAction());
        assertEquals("https://m.youtube.com/watch?v=abc", youtube.getDataString());
    }

    @Test
    public void playerBroadcastEmptiesVideoHistory() {
        request("http://cdn.example.com/a.mp4");
        assertPlayerStarted("http://cdn.example.com/a.mp4", "PLAY");
        // The broadcast with action "com.garnevan.browser" empties the video history, so the next
        // link again counts as first and plays without a dialog.
        app.sendBroadcast(new Intent("com.garnevan.browser"));
        idle();
        request("http://cdn.example.com/b.mp4");
        assertPlayerStarted("http://cdn.example.com/b.mp4", "PLAY");
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void destroyClearsWhatTheWebViewKept() {
        // Tearing the activity down clears the WebView's history, its cache including disk files,
        // and its form data.
        controller.pause().stop().destroy();
        assertTrue(shadowOf(web).wasClearHistoryCalled());
        assertTrue(shadowOf(web).didClearCacheIncludeDiskFiles());
        assertTrue(shadowOf(web).wasClearFormDataCalled());
    }
}
