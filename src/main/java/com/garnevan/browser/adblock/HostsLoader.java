/*
 * Fills the blocklist shared through AdBlocker.hosts from the bundled hosts.txt asset, one entry
 * per line, when run on the thread that AdBlocker starts.
 */
package com.garnevan.browser.adblock;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

final class HostsLoader implements Runnable {
    final Context context;

    HostsLoader(Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        final AssetManager assetManager = context.getAssets();
        try (final BufferedReader reader =new BufferedReader(new InputStreamReader(assetManager.open("hosts.txt")))) {

            for (String line = reader.readLine(); line != null; line = reader.readLine()) {
                // Lines go in whole, with no trimming or skipping, but lowercased with the same
                // locale that lookups use; an IOException ends loading silently and keeps the
                // lines already added.
                AdBlocker.hosts.add(line.toLowerCase(AdBlocker.locale));
            }
        } catch (IOException e) {
        }
    }
}
