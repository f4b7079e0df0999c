/*
 * Callbacks that WebClient makes for found video links and page loads.
 */
package com.garnevan.browser.webclient;

public interface WebClientListener {

	public void onVideoFound(String videoLink);
	
	public void onPageStarted(String url);
	
	public void onPageFinished();
	
}
