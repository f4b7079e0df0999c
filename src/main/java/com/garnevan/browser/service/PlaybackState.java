/*
 * Playback phases that PlayerService switches on to drive its controls.
 */
package com.garnevan.browser.service;

public enum PlaybackState {
	PLAYING,
	PAUSED,
	BUFFERING,
	IDLE;
}
