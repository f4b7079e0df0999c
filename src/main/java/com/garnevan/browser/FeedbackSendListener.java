/*
 * Dialog button handler that sends the text typed into the given field as a SEND_FEEDBACK
 * analytics event, then closes the dialog.
 */
package com.garnevan.browser;

import android.content.DialogInterface;
import android.widget.EditText;

import com.garnevan.browser.util.Analytics;

class FeedbackSendListener implements DialogInterface.OnClickListener{
    final MainActivity owner;
    final EditText inputText;
    FeedbackSendListener(MainActivity activity, EditText input){
        owner=activity;
        inputText=input;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The text is read at click time, so the event carries whatever was typed before the
        // button was pressed.
        Analytics.trackEvent(owner, "SEND_FEEDBACK", inputText.getText().toString());
        dialog.dismiss();
    }
}
