/*
 * Keeps the address-bar button in step with focus. While the field is being edited, the button
 * shows a close icon and clears the text. After editing, it shows a refresh icon that reloads when
 * text remains, or a search icon otherwise.
 */
package com.garnevan.browser;

import android.view.View;

class UrlFocusListener implements View.OnFocusChangeListener{
    final MainActivity activity;
    UrlFocusListener(MainActivity activity){this.activity=activity;}
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if(hasFocus){
            // Hides the progress bar so the button stays visible while typing, even in the middle
            // of a load.
            activity.progressBar.setVisibility(View.GONE);
            activity.searchButton.setImageDrawable(
                    activity.loadDrawable(R.drawable.ic_close_circle_outline_white_24dp));
            activity.searchButton.setVisibility(View.VISIBLE);
            activity.isReloadMode = false;
        }
        else{
            if(activity.urlInput.getText().toString().length()>0){
                activity.searchButton.setImageDrawable(
                        activity.loadDrawable(R.drawable.ic_refresh_white_24dp));
                activity.isReloadMode = true;
            }
            else{
                // With empty text, reload mode stays off, so a tap only clears the already empty
                // field.
                activity.searchButton.setImageDrawable(
                        activity.loadDrawable(R.drawable.ic_magnify_white_24dp));
                activity.isReloadMode = false;
            }
        }
    }
}
