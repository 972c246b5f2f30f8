/*
 * Hides the shared text field, clears its text and closes the soft keyboard using the field's own
 * window token. The null check lets it run safely before onResize has assigned the field.
 */
package com.rentevo.skelneo.ui;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.rentevo.nexus2.GameActivity;

final class HideTextEditTask implements Runnable {
    private final SkeletonUIControllerView view;

    HideTextEditTask(SkeletonUIControllerView view) {
        this.view = view;
    }

    public void run() {
        if(view.textEdit != null){
            view.textEdit.setVisibility(View.INVISIBLE);
            view.textEdit.clearText();
            InputMethodManager imm = (InputMethodManager)GameActivity.myActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.textEdit.getWindowToken(), 0);
        }
    }
}
