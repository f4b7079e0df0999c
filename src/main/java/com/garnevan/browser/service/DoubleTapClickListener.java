/*
 * Base click handler that tells single taps from double taps by time. A click less than 200 ms
 * after the previous one calls onDoubleClick; otherwise onSingleClick runs.
 */
package com.garnevan.browser.service;

import android.view.View;

public abstract class DoubleTapClickListener implements View.OnClickListener {

    final PlayerService service;
    long lastClickTime = 0;

    public abstract void onSingleClick(View v);

    public abstract void onDoubleClick(View v);

    public DoubleTapClickListener(PlayerService service) {
        this.service = service;
    }

    @Override
    public void onClick(View v) {
        long clickTime = System.currentTimeMillis();
        if (clickTime - lastClickTime < 200) {
            onDoubleClick(v);
        } else {
            onSingleClick(v);
        }
        // The time is stored on every click, so a third quick tap also counts as a double.
        lastClickTime = clickTime;
    }
}
