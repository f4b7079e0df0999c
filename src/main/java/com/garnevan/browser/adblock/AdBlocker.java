package com.garnevan.browser.adblock;

import android.content.Context;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.Collections;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * Answers whether a URL's host is in the blocklist. The set is static, so every instance shares
 * one copy and one load. It is synchronized, since the loader thread fills it while pages look up.
 */
public class AdBlocker {
    private Context context;

    static final Locale locale = Locale.getDefault();
    static final Set hosts = Collections.synchronizedSet(new HashSet());

    public AdBlocker(Context context) {
        this.context = context;

        // Loading starts only while the set is empty. Until the background thread fills it, every
        // lookup returns false.
        if (hosts.isEmpty()) {
            loadHostsAsync(context);
        }
    }

    private static void loadHostsAsync(Context context) {
        Thread thread = new Thread(new HostsLoader(context));
        thread.start();
    }

    private static String extractHost(String url) throws URISyntaxException {
        // strip path
        url = url.toLowerCase(locale);
        int index = url.indexOf('/', 8); // -> http://(7) and https://(8)
        if (index != -1) url = url.substring(0, index);

        // extract host
        String host = new URI(url).getHost();
        // When URI finds no host, the lowercased, path-stripped URL itself is returned.
        if (host != null) {
            if (host.startsWith("www.")) {
                url = host.substring(4);
            } else {
                url = host;
            }
        }

        return url;
    }

    /**
     * Determines whether the given URL is blocked by this ad blocker.
     * <p/>
     * This method extracts the host portion of the provided URL and then searches the backing store (a {@link java.util.HashSet})
     * for the host.  {@code true} is returned if a match is found, {@code false} otherwise.
     *
     * @param url the url to query
     * @return {@code true} if the URL is blocked, {@code false} otherwise
     */
    public boolean isBlocked(String url) {
        boolean result = false;

        // A URL that URI cannot parse counts as not blocked.
        try {
            final String host = extractHost(url);
            result = hosts.contains(host.toLowerCase(locale));
        } catch (URISyntaxException e) {
        }
        return result;
    }
}
