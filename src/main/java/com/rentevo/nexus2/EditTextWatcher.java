package com.rentevo.nexus2;

import android.text.Editable;
import android.text.TextWatcher;

import com.rentevo.lib.log.Logger;

/* Logs the chat input as it changes. */
class EditTextWatcher implements TextWatcher {
	final NexusEditBoxDialog dialog;

	EditTextWatcher(NexusEditBoxDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) { }

	@Override
	public void afterTextChanged(Editable s) {
		Logger.log("afterTextChanged: " + s);
	}
}
