/*
 * Shows DisplayController entry 2450; the controller posts it with a 500 ms delay in the title
 * state.
 */
package com.rentevo.skelneo.ui;

import com.rentevo.lib.display.DisplayController;

final class ShowTitleTask implements Runnable {
    private final SkeletonUIControllerView view;

    ShowTitleTask(SkeletonUIControllerView view) {
        this.view = view;
    }

    public void run() {
    	DisplayController.show(2450);
    }
}
