/*
 * Shows DisplayController entry 2450; in the UI_STATUS_NEWS state the controller posts it with a
 * 1000 ms delay.
 */
package com.rentevo.skelneo.ui;

import com.rentevo.lib.display.DisplayController;

final class ShowNewsTask implements Runnable {
    private final SkeletonUIControllerView view;

    ShowNewsTask(SkeletonUIControllerView view) {
        this.view = view;
    }

    public void run() {
    	DisplayController.show(2450);
    }
}
