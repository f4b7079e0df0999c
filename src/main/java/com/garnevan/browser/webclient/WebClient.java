package com.garnevan.browser.webclient;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.garnevan.browser.adblock.AdBlocker;

import java.io.ByteArrayInputStream;

public class WebClient extends WebViewClient {

	private String videoLink;

	private String packageName = "com.garnevan.browser";
	private String logTag = "MyAppWebViewClient";
	// link-to-video objects
	String videoId;
	// check if link is clicked
	Boolean awaitingYoutube = false;

	Context context;
	WebClientListener listener;
	private AdBlocker adBlocker;
	private int videoSource;

	/**
	 * Create a webclient object for the app
	 * 
	 * @param applicationContext
	 */

	public WebClient(Context applicationContext) {
		this.context = applicationContext;
		// The context passed in must implement WebClientListener, or this cast throws
		// ClassCastException.
		this.listener = (WebClientListener) applicationContext;
		adBlocker = new AdBlocker(applicationContext);
	}

	@Override
	public synchronized void onPageFinished(WebView view, String url) {
		Log.v(logTag, "onPageFinished: " + url);
		// Detection state is reset when a page finishes, so source hints and a pending YouTube id
		// do not carry into the next page.
		videoSource = 0;
		videoId = null;
		awaitingYoutube = false;
		listener.onPageFinished();
		super.onPageFinished(view, url);
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		Log.v(logTag, "onPageStarted");
		listener.onPageStarted(url);
		super.onPageStarted(view, url, favicon);
	}

	@Override
	public void onReceivedError(WebView webview, int errorCode,
			String description, String failingUrl) {
		// on a load error, search for the failing host
		if (!failingUrl.contains("google.com")) {
			// On a load error outside google.com, this loads a Google search for the failing host,
			// which is the text between "//" and the next "/" or the end.
			String trimmedUrl = failingUrl.substring(failingUrl.indexOf("//") + 2);
			if (trimmedUrl.contains("/")) trimmedUrl = trimmedUrl.substring(0, trimmedUrl.indexOf("/"));
			webview.loadUrl("http://www.google.com/search?hl=en&q=" + trimmedUrl);
		}
		super.onReceivedError(webview, errorCode, description, failingUrl);
	}

	String desktopUserAgent = "Mozilla/5.0 (Windows; U; WindowsNT 5.1; en-US;"
			+ " rv1.8.1.6) Gecko/20070725 Firefox/2.0.0.6";
	String mobileUserAgent = "Mozilla/5.0 (Linux; U; Android 2.2.1; en-us; N"
			+ "exus One Build/FRG83) AppleWebKit/533.1 (KHTML, like Gecko) "
			+ "Version/4.0 Mobile Safari/533.1";

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	@Override
	public WebResourceResponse shouldInterceptRequest(WebView view,
			WebResourceRequest request){
		if (android.os.Build.VERSION.SDK_INT >= 21) {
			String url = request.getUrl().toString();
			// block ads
			if (adBlocker.isBlocked(url)) {
				Log.v(logTag, "blocked ads: " + url);
				// An empty response stops WebView from fetching the blocked resource. A null
				// response would let the load go ahead.
				return new WebResourceResponse("text/plain", "UTF-8",
						new ByteArrayInputStream("".getBytes()));
			}
		}

		return super.shouldInterceptRequest(view, request);
	}

	@Override
	public synchronized WebResourceResponse shouldInterceptRequest(WebView view, String url) {
		// ////////Determin url 's video source///////////////////////////

		// block ads
		if (adBlocker.isBlocked(url)) {
			Log.v(logTag, "blocked ads: " + url);
			return new WebResourceResponse("text/plain", "UTF-8",
					new ByteArrayInputStream("".getBytes()));
		}

		// /////////////make sure only launch youtube activity once/////////////
		if (awaitingYoutube && url.contains("googlevideo.com/videoplayback")) {
			// The flag is cleared before launching, so further videoplayback requests for the same
			// id do not start the activity again.
			awaitingYoutube = false;
			String thisUrl = "http://youtube.com/watch?v=" + videoId;
			Intent youtubeIntent=new Intent(Intent.ACTION_VIEW,Uri.parse(thisUrl));
			youtubeIntent.putExtra(packageName + ".Origin", 1);
			context.startActivity(youtubeIntent);
			
			return null;
		}

		// Youtube 's link has a video id
		if (url.contains("youtube.com") && url.contains("video_id")) {
			awaitingYoutube = true;
			// Adding 9 skips "video_id" plus one separator. The next 11 characters are taken as
			// the id, and a shorter remainder throws StringIndexOutOfBoundsException.
			int index = url.indexOf("video_id") + 9;
			videoId = url.substring(index, index + 11);
			Log.v(logTag, "youtube video id: " + videoId);
			// googlevideo.com contains video 's url
		} else if (url.contains("googlevideo.com/videoplayback")
				&& videoId == null) {
			// A googlevideo URL counts as the link only when no YouTube id has been seen.
			videoLink = url;
			videoSource = 1;
		}

		// Daily motion 's link has a video 's id
		else if (url.contains("dailymotion.com/video") && !url.contains("api")) {

			// videoSource 2 comes from shouldOverrideUrlLoading for dailymotion links. In that
			// case the request URL itself is reported.
			if (videoSource == 2) {
				videoLink = url;
				Log.v(logTag, "video 's link: " + videoLink);
			} else if (!url.contains("dmcdn")) {
				// Otherwise up to 17 characters after "video/" are taken as the id and built into a
				// direct mp4 address.
				int index = url.indexOf("video") + 6;
				String videoId = url.substring(index, Math.min(index + 17, url.length()));
				Log.v(logTag, videoId);
				videoLink = "http://proxy-42.sv6.dailymotion.com/video/"
						+ videoId + "_mp4_h264_aac_hq.mp4";
			} else {
				videoLink = url;
			}
		} else if (url.contains("player.vimeo.com/video")) {
			if (videoSource == 3) {
				// For vimeo (source 3), up to 9 characters after "video/" are taken as the id and
				// built into a player link.
				int index = url.indexOf("video") + 6;
				String videoId = url.substring(index, Math.min(index + 9, url.length()));
				Log.v(logTag, videoId);
				videoLink = "https://player.vimeo.com/video/" + videoId
						+ "?autoplay=1";
				Log.v(logTag, "video 's link: " + videoLink);
			}
		}

		else if (url.contains(".mp4") || url.endsWith("__mp4")
				|| url.endsWith(".m3u8")) {
			// Generic media URLs are reported only when no site-specific source was detected.
			if (videoSource == 0) {
				videoLink = url;
			}
		}

		// A found link is reported once and then cleared, so the next request starts without one.
		if (videoLink != null) {
			Log.v(logTag, "video 's link: " + videoLink);
			listener.onVideoFound(videoLink);
			videoLink = null;
		}
		// Returning null lets WebView load the request normally.
		return null;
	}

	@Override
	public synchronized boolean shouldOverrideUrlLoading(WebView view, String url) {
		Log.v(logTag, "link: " + url);

		// non-ads link
		if (!adBlocker.isBlocked(url)) {
			// Youtube link
			if (url.contains("youtube.com")) {
				// YouTube links go to an ACTION_VIEW activity instead of the WebView. Returning
				// true cancels the WebView load.
				Intent youtubeIntent = new Intent(Intent.ACTION_VIEW,
						Uri.parse(url));
				youtubeIntent.putExtra(packageName + ".Origin", 1);
				context.startActivity(youtubeIntent);
				return true;
			}

			// determine video source
			else {
				// direct video url
				if (url.contains("googlevideo.com")) {
					// Source codes: 1 googlevideo, 2 dailymotion, 3 vimeo, 4 vevo, 0 none. Later
					// checks win, so a URL naming several sites keeps the last match.
					videoSource = 1;
				}
				if (url.contains("dailymotion.com")) {
					videoSource = 2;
				}
				if (url.contains("vimeo.com")) {
					videoSource = 3;
				}
				if (url.contains("vevo.com")) {
					videoSource = 4;
				}
				Log.v(logTag, "   " + videoSource);
				// A media URL with no known source is reported and not loaded.
				if ((url.contains(".mp4") || url.endsWith("__mp4") || url.endsWith(".m3u8"))
						&& videoSource == 0) {
					videoLink = url;
					listener.onVideoFound(videoLink);
					Log.v(logTag, "video 's link: " + videoLink);
				} else {
					return super.shouldOverrideUrlLoading(view, url);
				}
			}
		}
		// Blocked URLs and reported media URLs both end here. Returning true keeps WebView from
		// loading them.
		return true;
	}
}
