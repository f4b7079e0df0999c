/*
 * The three player layouts: a small floating window, landscape fullscreen and portrait fullscreen.
 */
package com.garnevan.browser.service;

public enum ScreenMode {
    SMALL,
    FULL_LANDSCAPE,
    FULL_PORTRAIT
}
