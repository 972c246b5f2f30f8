/*
 * Hides the shared number field, clears its text and closes the soft keyboard tied to its window.
 * It does nothing while the field is null, which it is until the controller's onResize looks it
 * up.
 */
package com.rentevo.skelneo.ui;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.rentevo.nexus2.GameActivity;

final class HideNumberEditTask implements Runnable {
    private final SkeletonUIControllerView view;

    HideNumberEditTask(SkeletonUIControllerView view) {
        this.view = view;
    }

    public void run() {
		if(view.numberEdit != null){
			view.numberEdit.setVisibility(View.INVISIBLE);
			view.numberEdit.clearText();
			InputMethodManager imm3 = (InputMethodManager)GameActivity.myActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm3.hideSoftInputFromWindow(view.numberEdit.getWindowToken(), 0);
		}
    }
}
