/*
 * Touch handler for the player window whose behaviour depends on the display mode. In SMALL mode
 * it drags the floating window, moving the window origin by the finger's raw-screen offset from
 * the press point. In the full modes a swipe down and to the right shrinks the player back to
 * SMALL, with the window placed at the press point.
 */
package com.garnevan.browser.service;

import android.view.MotionEvent;
import android.view.View;

class DragTouchListener implements View.OnTouchListener {

    private int startX;
    private int startY;
    private float touchDownX;
    private float touchDownY;
    final PlayerService service;

    DragTouchListener(PlayerService service) {
        this.service = service;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (service.displayMode == ScreenMode.SMALL) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // The window origin and the raw touch point are saved on press, so each move
                    // is measured from them and not from the previous event.
                    startX = service.smallLayoutParams.x;
                    startY = service.smallLayoutParams.y;
                    touchDownX = event.getRawX();
                    touchDownY = event.getRawY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    // E.g. with the window at (100, 300), a press at (500, 900) and the finger now
                    // at (540, 850), the window moves to (140, 250).
                    service.smallLayoutParams.x = startX + (int) (event.getRawX() - touchDownX);
                    service.smallLayoutParams.y = startY + (int) (event.getRawY() - touchDownY);
                    service.windowManager.updateViewLayout(service.rootView, service.smallLayoutParams);
                    break;
            }
        } else {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    touchDownX = event.getRawX();
                    touchDownY = event.getRawY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    float swipeDistanceX = event.getRawX() - touchDownX;
                    float swipeDistanceY = event.getRawY() - touchDownY;
                    // A swipe counts only if it moved more than 10 px right and more than 100 px
                    // down. Any other direction leaves the mode as it is.
                    if (swipeDistanceX > 10 && swipeDistanceY > 100) {
                        service.smallLayoutParams.x = (int) touchDownX;
                        service.smallLayoutParams.y = (int) touchDownY;
                        service.videoView.setLayoutParams(service.videoLayoutParams);
                        service.windowManager.updateViewLayout(service.rootView, service.smallLayoutParams);
                        service.displayMode = ScreenMode.SMALL;
                        service.updateDisplayMode(service.displayMode);
                    }
                    break;
            }
        }
        // Returning false lets the touch go on to other handlers, such as click listeners.
        return false;
    }
}
