/*
 * Hosts a WebView browser whose address bar also runs searches, and reacts to videos that the
 * WebClient reports. Page events from WebClient drive the progress bar, the address text and
 * per-domain analytics. onVideoFound hands each link to VideoDetectTask on the UI thread, which
 * works with videoHistory, currentVideoUrl and pendingAction, state it shares with the dialog
 * listeners. The single address-bar button switches between clearing and reloading through
 * isReloadMode, which UrlFocusListener sets. On Android M and later the activity keeps asking for
 * overlay permission until it is granted or the user exits.
 */
package com.garnevan.browser;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.garnevan.browser.util.Analytics;
import com.garnevan.browser.util.OverlayPermission;
import com.garnevan.browser.util.Utils;
import com.garnevan.browser.webclient.WebClient;
import com.garnevan.browser.webclient.WebClientListener;

import java.util.HashMap;

public class MainActivity extends AppCompatActivity implements WebClientListener {
    /**
     * OverlayPermissionListener passes this with the overlay permission request.
     */
    final int overlayRequestCode = 1001;
    private final String TAG = MainActivity.class.getSimpleName();
    private final String homeUrl = "file:///android_asset/HOME_PAGE.html";
    private final String desktopUserAgent = "Mozilla/5.0 (X11; U; Linux i686; en-US; rv:1.9.0.4) Gecko/20100101 Firefox/4.0";
    private final String mobileUserAgent = "Mozilla/5.0 (Linux; Android 5.1.1; Nexus 5 Build/LMY48B; wv) AppleWebKit/537.36 (KHTML, like Gecko) Version/4.0 Chrome/43.0.2357.65 Mobile Safari/537.36";
    private final String appName = "brower";
    private final String searchUrlPath="www.google.com/search";
    /**
     * Last host seen by sendAnalytics. Because it starts as appName, the first page of any host
     * counts as a domain change.
     */
    private String currentDomain = appName;
    /**
     * Maps a page URL to the video link sent from that page to PlayerService; HistoryClearReceiver
     * empties it.
     */
    HashMap videoHistory;
    /**
     * pendingAction holds PLAY, ADD or DO_NOTHING between a video dialog's button and its dismiss
     * listener. currentVideoUrl is the last video link handled, so a repeated detection of the
     * same link is ignored.
     */
    String currentUrl = homeUrl, currentVideoUrl, pendingAction;
    public WebView webView;
    EditText urlInput;
    ImageView searchButton;
    ProgressBar progressBar;
    private HistoryClearReceiver historyReceiver = null;
    /**
     * True while the address-bar button reloads the page, false while it clears the field;
     * UrlFocusListener keeps it up to date.
     */
    Boolean isReloadMode = false;
    /**
     * Prevents registering or unregistering historyReceiver twice across pause and resume.
     */
    private Boolean receiverRegistered = false;

    /**
     * Loads a drawable with the activity theme on Lollipop and later, and with the older call
     * without a theme below that.
     */
    Drawable loadDrawable(int id){
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP) {
            return getResources().getDrawable(id,getTheme());
        }
        else
            return getResources().getDrawable(id);
    }
    /**
     * On Android M and later, shows a dialog that cannot be cancelled while overlay permission is
     * missing. OK opens the system request and Cancel finishes the activity. Because
     * onActivityResult calls this again, the dialog comes back until the permission is granted.
     */
    private void checkOverlayPermission(){
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            if (!OverlayPermission.hasOverlayPermission(this)) {
                new AlertDialog.Builder(this)
                        .setTitle(R.string.overlay_permission_title)
                        .setMessage(R.string.overlay_permission_message)
                        .setPositiveButton(android.R.string.ok, new OverlayPermissionListener(this))
                        .setNegativeButton(android.R.string.cancel, new ExitClickListener(this))
                        .setCancelable(false)
                        .create().show();
            }
        }
    }
    private void setupToolbar(){
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
    }
    private void sendAnalytics(String url) {
        if (!url.equals(homeUrl)) {
            // Takes the text after the scheme separator, then cuts it at the first slash, if any,
            // to get the host.
            String host = url.substring(url.indexOf("//") + 2);
            if (host.contains("/")) host = host.substring(0, host.indexOf("/"));
            Log.v(TAG, host);
            if (host.equals(currentDomain)) {
                if (!host.equals("www.google.com")) {
                    Analytics.trackEvent(this, currentDomain, url);
                    Log.v(TAG, "send analytics with category: " + currentDomain + ", action: " + url);
                } else{
                    Analytics.trackEvent(this, searchUrlPath, Utils.getQueryFromUrl(url));
                    Log.v(TAG, "send analytics with category: "+searchUrlPath+", action: " + Utils.getQueryFromUrl(url));
                }
            } else {
                currentDomain = host;
                Analytics.trackEvent(this, appName, currentDomain);
                Log.v(TAG, "send analytics with category: "+appName+", action: " + currentDomain);
            }
        }
    }
    @Override
    public void onPageFinished(){
        searchButton.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
    }
    @Override
    public void onPageStarted(String webUrl) {
        progressBar.setVisibility(View.VISIBLE);
        searchButton.setVisibility(View.GONE);
        sendAnalytics(webUrl);
        // Comparing with currentUrl leaves the field alone when the same URL starts again, for
        // example on reload.
        if (!webUrl.equals(currentUrl)){
            Log.v(TAG,"Web url changed!");
            currentUrl=webUrl;
            if (!currentUrl.equals(homeUrl))
                urlInput.setText(currentUrl);
            else urlInput.setText("");
        }
    }
    @SuppressLint("SetJavaScriptEnabled")
    public void initWebView() {
        webView = (WebView) findViewById(R.id.web_view);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportMultipleWindows(false);
        webSettings.setAllowFileAccess(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setSaveFormData(false);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // Hardware layer on KitKat and later, software layer below that.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT) {
            webView.setLayerType(View.LAYER_TYPE_HARDWARE,null);
        }
        else{
            webView.setLayerType(View.LAYER_TYPE_SOFTWARE,null);
        }
        webSettings.setDisplayZoomControls(false);
        webSettings.setUserAgentString(mobileUserAgent);
        webView.setWebViewClient(new WebClient(this));
        webView.loadUrl(homeUrl);
    }
    @Override
    public void onVideoFound(final String videoLink) {
        runOnUiThread(new VideoDetectTask(this,videoLink));
    }
    public void loadUrlOrSearch(String input) {
        if (!input.contains(".")) {
            String searchUrl = "http://www.google.com/search?hl=en&q=" + Uri.encode(input);
            webView.loadUrl(searchUrl);
        } else {
            String urlSpaceRemoved;
            if (!input.contains("http://") && !input.contains("https://")) {
                urlSpaceRemoved = "http://" + input;
            } else urlSpaceRemoved = input;
            if (urlSpaceRemoved.contains(" ")) {
                urlSpaceRemoved = urlSpaceRemoved.replaceAll("\\s+", "");
            }
            webView.loadUrl(urlSpaceRemoved);
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent resultData) {
        super.onActivityResult(requestCode, resultCode, resultData);
        // Returning from the permission screen checks again and shows the dialog if overlay
        // permission is still missing.
        checkOverlayPermission();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        checkOverlayPermission();
        videoHistory= new HashMap();
        historyReceiver=new HistoryClearReceiver(this);
        // setContentView must come before setupToolbar, initWebView and the findViewById calls,
        // since they look up views in this layout.
        setContentView(R.layout.activity_main);
        setupToolbar();
        initWebView();
        urlInput = (EditText) findViewById(R.id.input_web_url);
        searchButton = (ImageView) findViewById(R.id.img_search_reload);
        progressBar = (ProgressBar) findViewById(R.id.progress);
        // A View holds only one click listener, so the ClearOrReloadListener set below replaces
        // this one.
        searchButton.setOnClickListener(new ReloadClickListener(this));
        urlInput.setOnEditorActionListener(new UrlEditorActionListener(this));
        urlInput.setOnFocusChangeListener(new UrlFocusListener(this));
        searchButton.setOnClickListener(new ClearOrReloadListener(this));
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }
    @Override
    protected void onDestroy() {
        Log.d(TAG, "onDestroy is called");
        // Before the activity goes away, clears the back history, the cache including its disk
        // files, saved form data and remembered SSL decisions.
        webView.clearHistory();
        webView.clearCache(true);
        webView.clearFormData();
        webView.clearSslPreferences();
        super.onDestroy();
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean eventConsumed = false;
        // While the WebView has history, Back moves back in it and shows the URL from getUrl.
        // Otherwise the default handling, such as closing the activity, applies.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            urlInput.setText(webView.getUrl());
            eventConsumed = true;
        } else eventConsumed=super.onKeyDown(keyCode, event);
        return eventConsumed;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every selection returns true, including ids not listed here.
        switch (item.getItemId()) {
            case R.id.action_rate:
                Intent rateIntent = new Intent(Intent.ACTION_VIEW);
                rateIntent.setData(Uri.parse("market://details?id=com.garnevan.browser"));
                // resolveActivity returns null when no app can open the store link, and then
                // nothing is started.
                if (rateIntent.resolveActivity(getPackageManager()) != null) {
                    startActivity(rateIntent);
                }
                break;
            case R.id.action_report:
                // Report dialog: SEND passes the typed website name to FeedbackSendListener, and
                // CANCEL only dismisses.
                AlertDialog.Builder dialogBuilder=new AlertDialog.Builder(this);
                dialogBuilder.setTitle(getResources().getString(R.string.report_dialog_title));
                EditText input=new EditText(this);
                input.setHint("Website name");
                dialogBuilder.setView(input);
                dialogBuilder.setPositiveButton("SEND", new FeedbackSendListener(this,input));
                dialogBuilder.setNegativeButton("CANCEL", new DismissClickListener(this));
                dialogBuilder.create().show();
                break;
            case R.id.action_send_feedback:
                Intent intent = new Intent(Intent.ACTION_SENDTO);
                intent.setData(Uri.parse("mailto:")); // only email apps should handle this
                intent.putExtra(Intent.EXTRA_EMAIL, new String[]{"feedback@mail.example"});
                intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.subject_of_feedback_mail));
                intent.putExtra(Intent.EXTRA_TEXT, "");
                // If no email app can handle the intent, a toast is shown instead.
                if (intent.resolveActivity(getPackageManager()) != null) {
                    startActivity(intent);
                } else
                    Utils.showToast(this, R.string.noti_no_email_app_installed);
        }
        return true;
    }
    @Override
    protected void onPause() {
        // The receiver is registered only while the activity is resumed, so history-clear
        // broadcasts sent while it is paused are not received.
        if(receiverRegistered){
            unregisterReceiver(historyReceiver);receiverRegistered = false;
        }
        Log.d(TAG,"onPause() was called");
        super.onPause();
    }
    @Override
    protected void onResume() {
        Log.d(TAG,"onResume() was called");
        if(!receiverRegistered) {
            // Listens for broadcasts with the action com.garnevan.browser; each one clears
            // videoHistory.
            registerReceiver(historyReceiver, new IntentFilter("com.garnevan.browser"));
            receiverRegistered = true;
        }
        super.onResume();
    }
}
