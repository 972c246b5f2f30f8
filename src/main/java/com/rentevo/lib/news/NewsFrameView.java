package com.rentevo.lib.news;

import android.content.Context;
import android.widget.FrameLayout;

/* A news address on the screen. */
public class NewsFrameView extends FrameLayout {
	int displayType;	// 1 full screen, 2 banner strip
	boolean isShowing;

	public NewsFrameView(Context context) {
		super(context);
	}
}
