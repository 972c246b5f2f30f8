/*
 * On dialog cancel, sends the current text to native code with -1 as the fifth argument (an editor
 * submit sends 0), then hides the soft keyboard and the activity's chat input.
 */
package com.rentevo.nexus2;

import android.content.DialogInterface;

import com.rentevo.lib.log.Logger;

class CancelListener implements DialogInterface.OnCancelListener {
	CancelListener(NexusEditBoxDialog dialog) {
		this.dialog = dialog;
	}

	final NexusEditBoxDialog dialog;

	@Override
	public void onCancel(DialogInterface arg0) {
		Logger.log("setOnCancelListener+++++++++++++++");
		Natives.NativeEventMessage(5000, dialog.editText.getText().toString(), null, 201, -1, 0);
				
		dialog.hideKeyboard();
		((GameActivity) GameActivity.myActivity).GVChatImeHide();
	}
}
