/*
 * Posted by the controller in its UI_STATUS_HELP state; running it changes nothing.
 */
package com.rentevo.skelneo.ui;

final class HelpTask implements Runnable {
    private final SkeletonUIControllerView view;

    HelpTask(SkeletonUIControllerView view) {
        this.view = view;
    }

    public void run() {
    }
}
