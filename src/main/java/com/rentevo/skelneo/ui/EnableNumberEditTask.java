/*
 * Re-enables the shared number field; the controller posts it right after the task that shows it.
 */
package com.rentevo.skelneo.ui;

final class EnableNumberEditTask implements Runnable {
    private final SkeletonUIControllerView view;

    EnableNumberEditTask(SkeletonUIControllerView view) {
        this.view = view;
    }

    public void run() {
        view.numberEdit.setEnabled(true); 	
    }
}
