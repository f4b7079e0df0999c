/*
 * Checks AdBlocker.isBlocked against one host added to the static host list: a leading www and
 * differing letter case still match, the host must be the URL's own host, and an embedded space
 * prevents a match.
 */
package com.garnevan.browser.adblock;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class AdBlockerTest {

    @Test
    public void hostIsComparedWithoutWwwPathOrCase() {
        AdBlocker.hosts.add("doubleclick.net");
        AdBlocker blocker = new AdBlocker(null);
        assertTrue(blocker.isBlocked("http://www.doubleclick.net/ad.js"));
        assertTrue(blocker.isBlocked("HTTPS://DoubleClick.NET/AD?x=1"));
        assertFalse(blocker.isBlocked("http://example.com/doubleclick.net"));
        assertFalse(blocker.isBlocked("http://doubleclick.net /ad.js"));
    }
}
