/*
 * Handles the keyboard search action in the address field: it hides the keyboard, takes the typed
 * text, drops focus and loads the text as a URL or a search.
 */
package com.garnevan.browser;

import android.content.Context;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

class UrlEditorActionListener implements TextView.OnEditorActionListener{
    final MainActivity activity;
    UrlEditorActionListener(MainActivity activity){ this.activity=activity;}
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean eventConsumed=false;
        // Other actions return false, so the field keeps its default handling for them.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            InputMethodManager inputManager = (InputMethodManager)
                    activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            // Needs a focused view, because its window token is used to hide the keyboard.
            inputManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
            String input=activity.urlInput.getText().toString();
            // Dropping focus lets UrlFocusListener switch the button to reload or search mode.
            activity.urlInput.clearFocus();
            activity.loadUrlOrSearch(input);
            eventConsumed=true;
        }
        return eventConsumed;
    }
}
