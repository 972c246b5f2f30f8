/*
 * Makes the shared number field visible, focuses it and asks for the soft keyboard for it. There
 * is no null check, so onResize must have assigned the field first.
 */
package com.rentevo.skelneo.ui;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.rentevo.nexus2.GameActivity;

final class ShowNumberEditTask implements Runnable {
    private final SkeletonUIControllerView view;

    ShowNumberEditTask(SkeletonUIControllerView view) {
        this.view = view;
    }

    public void run() {
		view.numberEdit.setVisibility(View.VISIBLE);
		view.numberEdit.requestFocus();
		InputMethodManager imm2 = (InputMethodManager)GameActivity.myActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm2.showSoftInput(view.numberEdit, 0);

    }
}
