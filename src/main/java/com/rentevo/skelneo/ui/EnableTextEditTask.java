/*
 * Re-enables the shared text field, and does nothing while the controller has not yet looked the
 * field up.
 */
package com.rentevo.skelneo.ui;

final class EnableTextEditTask implements Runnable {
    private final SkeletonUIControllerView view;

    EnableTextEditTask(SkeletonUIControllerView view) {
        this.view = view;
    }

    public void run() {
        if(view.textEdit != null){
    		view.textEdit.setEnabled(true);

        }
    }
}
