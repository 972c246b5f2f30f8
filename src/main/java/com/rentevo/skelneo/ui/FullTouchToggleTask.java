/*
 * Hides DisplayController entries 2449 and 2450; the controller posts it in the state it logs as
 * UI_STATUS_FULLTOUCH.
 */
package com.rentevo.skelneo.ui;

import com.rentevo.lib.display.DisplayController;

final class FullTouchToggleTask implements Runnable {
    private final SkeletonUIControllerView view;

    FullTouchToggleTask(SkeletonUIControllerView view) {
        this.view = view;
    }

    public void run() {
		DisplayController.hide(2449);
		DisplayController.hide(2450);
    }
}
