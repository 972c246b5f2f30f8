/*
 * Shows entries 2448 and 2449 in that order; posted 500 ms after the controller enters
 * UI_STATUS_TITLE, alongside ShowTitleTask.
 */
package com.rentevo.skelneo.ui;

import com.rentevo.lib.display.DisplayController;

final class ShowTitleAndNewsTask implements Runnable {
    private final SkeletonUIControllerView view;

    ShowTitleAndNewsTask(SkeletonUIControllerView view) {
        this.view = view;
    }

    public void run() {
    	DisplayController.show(2448);
    	DisplayController.show(2449);
    }
}
