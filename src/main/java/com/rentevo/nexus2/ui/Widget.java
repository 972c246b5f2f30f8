package com.rentevo.nexus2.ui;

import android.graphics.Canvas;
import android.graphics.Rect;

/******************************************************************************
	Widget: a part of the GameView that draws itself and takes the pointer
	events that fall in its bounds.
******************************************************************************/
public abstract class Widget {

	public boolean	hidden	= false;
	public int		status	= 0;
	public boolean	dirty	= true;
	protected final Rect bounds = new Rect();

	public abstract void draw(Canvas c);

	public void setBounds(int x, int y, int width, int height) {
		bounds.set(x, y, x + width, y + height);
	}

	public void setDirty(boolean dirty) {
		this.dirty = dirty;
	}

	/**
	 * @param	hide true hides the widget until it is invalidated again with false
	 */
	public void invalidate(boolean hide) {
		hidden	= hide;
		dirty	= true;
	}

	public void onPointerEvent(int type, float x, float y, int pointerId) {
		if (bounds.contains((int) x, (int) y)) {
			onTouch(type, x, y, pointerId);
		}
	}

	public void onTouch(int action, float x, float y, int pointerId) { }
}
