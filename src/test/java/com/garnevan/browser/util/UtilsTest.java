/*
 * Checks by example how Utils turns millisecond durations into clock text and pulls a readable
 * title and search words out of URLs.
 */
package com.garnevan.browser.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class UtilsTest {

    @Test
    public void formatTimeGivesMinutesOrHours() {
        // 65999 ms is 65.999 s, so the fraction is dropped and 65 s reads 1:05.
        assertEquals("1:05", Utils.formatTime(65999));
        // 3725000 ms is 3725 s, which is 1 h 2 min 5 s.
        assertEquals("1:02:05", Utils.formatTime(3725000));
    }

    @Test
    public void titleIsTheLastPathPartWithoutHtmlDashesOrUnderscores() {
        assertEquals("funny cat video", Utils.getTitleFromUrl("http://example.com/clips/funny_cat-video.html"));
        assertEquals("my clip", Utils.getTitleFromUrl("https://example.com/watch/my-clip"));
        // The title comes from the path's last part, not the fragment.
        assertEquals("player", Utils.getTitleFromUrl("http://example.com/player.html#/clips/1"));
    }

    @Test
    public void queryIsTheDecodedSearchWords() {
        assertEquals("cute cats", Utils.getQueryFromUrl("http://www.google.com/search?hl=en&q=cute%20cats&start=10"));
        // An encoded %2B stays a literal plus, while a bare plus becomes a space.
        assertEquals("a+b c", Utils.getQueryFromUrl("http://www.google.com/search?q=a%2Bb+c"));
    }
}
