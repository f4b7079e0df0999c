/*
 * Long-press handler for queue rows that asks for confirmation before deleting a video. It builds
 * an alert dialog whose cancel and delete buttons go to CancelDeleteListener and
 * ConfirmDeleteListener, the latter given the pressed position. It then sizes the dialog and shows
 * it as a system alert window.
 */
package com.garnevan.browser.service;

import android.app.AlertDialog;
import android.os.Build;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;

import com.garnevan.browser.R;

class DeleteItemListener implements AdapterView.OnItemLongClickListener {

    final PlayerService service;

    DeleteItemListener(PlayerService service) {
        this.service = service;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
        AlertDialog.Builder builder;
        // From Lollipop on the dialog uses the custom delete theme; older versions get the default
        // dialog theme.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder = new AlertDialog.Builder(service, R.style.Theme_DeleteVideoDialog);
        } else {
            builder = new AlertDialog.Builder(service);
        }
        builder.setTitle("DELETE VIDEO");
        builder.setMessage("Are you sure delete this video from queue?");
        builder.setNegativeButton("CANCEL", new CancelDeleteListener(this));
        builder.setPositiveButton("DELETE", new ConfirmDeleteListener(this, position));
        AlertDialog dialog = builder.create();
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        WindowManager.LayoutParams newParams = new WindowManager.LayoutParams();
        newParams.copyFrom(lp);
        // 280 dp is converted to pixels for this display, e.g. 560 px at a density of 2.0.
        int dialogWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 280, service.getResources().getDisplayMetrics());
        newParams.width = dialogWidth;
        newParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(newParams);
        // A system alert window type lets the dialog show from the service context, which has no
        // activity window of its own.
        window.setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        dialog.show();
        // Returning true consumes the long press, so no ordinary item click follows it.
        return true;
    }
}
