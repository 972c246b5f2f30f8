/*
 * Edit text for the dialog that catches Back before the IME does: on Back key release it sends the
 * current text to native code with -1 as the fifth argument, like a cancel, and hides the chat
 * input.
 */
package com.rentevo.nexus2;

import android.content.Context;
import android.view.KeyEvent;
import android.widget.EditText;

import com.rentevo.lib.log.Logger;

class NexusEditText extends EditText {
	NexusEditText(NexusEditBoxDialog dialog, Context context) {
		super(context);
		this.dialog = dialog;
	}

	final NexusEditBoxDialog dialog;

	public boolean onKeyPreIme(int keyCode, KeyEvent event) {
		if (event.getAction() == KeyEvent.ACTION_UP) {
			if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
				Logger.log("onKeyPreIme=" + event);
				Natives.NativeEventMessage(5000, dialog.editText.getText().toString(), null, 201, -1, 0);
				((GameActivity) GameActivity.myActivity).GVChatImeHide();
			}
		}

		// Every event still goes to the default handling, so Back keeps its usual effect on the
		// keyboard.
		return super.onKeyPreIme(keyCode, event);

	};
}
