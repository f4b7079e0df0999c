/*
 * Click handler that reloads the page currently in the activity's WebView.
 */
package com.garnevan.browser;

import android.view.View;

class ReloadClickListener implements View.OnClickListener{
    final MainActivity activity;
    ReloadClickListener(MainActivity activity){this.activity=activity;}
    @Override
    public void onClick(View v) {
        activity.webView.reload();
    }
}
