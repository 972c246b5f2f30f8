/*
 * Handles editor actions from the dialog's text field: an IME action, or an Enter key press-down,
 * sends the current text to native code and may hide the activity's chat input.
 */
package com.rentevo.nexus2;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.rentevo.lib.log.Logger;

class EditorActionListener implements TextView.OnEditorActionListener {
	EditorActionListener(NexusEditBoxDialog dialog) {
		this.dialog = dialog;
	}

	final NexusEditBoxDialog dialog;

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

		boolean close = false;

		Logger.log("onEditorAction+++++++++++++++");
		// IME action, or Enter key pressed down
		if (actionId != EditorInfo.IME_NULL
				|| actionId == EditorInfo.IME_NULL
				&& event != null
				&& event.getAction() == KeyEvent.ACTION_DOWN) {

			Natives.NativeEventMessage(5000, dialog.editText.getText().toString(), null, 201, 0, 0);				

			// hideOnSubmit comes from the dialog's constructor; when it is false the chat input
			// stays up after a submit.
			if (dialog.hideOnSubmit)
				((GameActivity) GameActivity.myActivity).GVChatImeHide();
			close = true;
		}

		// Returning true consumes the action; an Enter key-up event with IME_NULL returns false.
		return close;
	}
}
