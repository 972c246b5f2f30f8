package com.rentevo.nexus2;

import android.content.Context;

/* The chat input popup as PopupHandler opens it: the edit box dialog placed at x/y/w/h. */
public class PopupDialog extends NexusEditBoxDialog {

	public PopupDialog(Context context, int id, String text, int maxLength, int inputType, int fontSize,
			int textColor, int bgColor, int alignment, int lineCount, int x, int y, int w, int h, int flags) {
		super(context, "", text, inputType, flags, 0, maxLength, fontSize, textColor, bgColor, x, y, w, h, true);
	}
}
