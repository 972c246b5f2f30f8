/*
 * Makes the shared text field visible, focuses it and asks the input method to show the keyboard
 * for it, skipping all of it while the field is still null.
 */
package com.rentevo.skelneo.ui;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.rentevo.nexus2.GameActivity;

final class ShowTextEditTask implements Runnable {
    private final SkeletonUIControllerView view;

    ShowTextEditTask(SkeletonUIControllerView view) {
        this.view = view;
    }

    public void run() {
        if(view.textEdit != null){
            view.textEdit.setVisibility(View.VISIBLE);
            // Focus comes first because the keyboard request targets this view.
            view.textEdit.requestFocus();
            InputMethodManager imm = (InputMethodManager)GameActivity.myActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(view.textEdit, 0);
        }
    }
}
