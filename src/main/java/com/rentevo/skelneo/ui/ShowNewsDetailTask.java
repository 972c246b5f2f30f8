/*
 * Shows DisplayController entry 2449; in the UI_STATUS_NEWS state the controller posts it with a
 * 2000 ms delay.
 */
package com.rentevo.skelneo.ui;

import com.rentevo.lib.display.DisplayController;

final class ShowNewsDetailTask implements Runnable {
    private final SkeletonUIControllerView view;

    ShowNewsDetailTask(SkeletonUIControllerView view) {
        this.view = view;
    }

    public void run() {
    	DisplayController.show(2449);
    }
}
