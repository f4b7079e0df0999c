/*
 * Negative-button handler for the delete-from-queue dialog: it only dismisses the dialog and
 * leaves the queue unchanged.
 */
package com.garnevan.browser.service;

import android.content.DialogInterface;

class CancelDeleteListener implements DialogInterface.OnClickListener {
    final DeleteItemListener owner;

    CancelDeleteListener(DeleteItemListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
