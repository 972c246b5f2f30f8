package com.rentevo.nexus2.ui;

/******************************************************************************
	Handle pointer events: event type, X and Y coordinates and pointer number.
******************************************************************************/
public interface PointerListener {
	
	/******************************************************************************
		함수 : public void onPointerEvent(...)
	******************************************************************************/
	public void onPointerEvent (int type, float x, float y, int pid);
}
