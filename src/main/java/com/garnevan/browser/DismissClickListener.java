/*
 * Dialog button handler that only closes the dialog; the activity it holds is not used by the
 * click.
 */
package com.garnevan.browser;

import android.content.DialogInterface;

class DismissClickListener implements DialogInterface.OnClickListener {
    final MainActivity activity;
    DismissClickListener(MainActivity activity){this.activity=activity;}
    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
