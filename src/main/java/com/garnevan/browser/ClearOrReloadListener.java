/*
 * Click handler for the address-bar button: it reloads the page when the activity is in reload
 * mode and otherwise empties the address field.
 */
package com.garnevan.browser;

import android.view.View;

class ClearOrReloadListener implements View.OnClickListener{
    final MainActivity activity;
    ClearOrReloadListener(MainActivity activity){this.activity=activity;}
    @Override
    public void onClick(View v) {
        if (activity.isReloadMode)
            activity.webView.reload();
        else activity.urlInput.setText("");
    }
}
