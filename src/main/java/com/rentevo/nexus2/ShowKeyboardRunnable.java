/*
 * Posted 200 ms after dialog creation: focuses the edit text, moves the cursor to the end, then
 * shows the keyboard.
 */
package com.rentevo.nexus2;

class ShowKeyboardRunnable implements Runnable {
	ShowKeyboardRunnable(NexusEditBoxDialog dialog) {
		this.dialog = dialog;
	}

	final NexusEditBoxDialog dialog;

	@Override
	public void run() {
		dialog.editText.requestFocus();
		dialog.editText.setSelection(dialog.editText.length());
		dialog.showKeyboard();
	}
}
