/*
 * Single-pointer touch handling. ACTION_DOWN reports pressed (101) at the event's position with
 * pointer 0 and sets activePointers to 0. ACTION_UP reports released (100) and resets
 * activePointers to -1. readX and readY supply the coordinates. Other actions are ignored, and
 * every event is reported as consumed.
 */
package com.rentevo.nexus2.ui;

import android.view.MotionEvent;

/******************************************************************************
	클래스 선언부
******************************************************************************/	
class SingleTouchHandler extends TouchHandler {

	/******************************************************************************
		함수 : SingleTouchHandler(...)
	******************************************************************************/
    SingleTouchHandler() {
    	
        super();
    }
    
    float readX(MotionEvent event) {
    	return event.getX();
    }
    
    float readY(MotionEvent event) {
    	return event.getY();
    }

	/******************************************************************************
		함수 : public boolean handleTouch(...)
	******************************************************************************/
    public boolean handleTouch (MotionEvent event) {
    	
    	float x;
    	float y;
    	switch (event.getAction()) {
    	case MotionEvent.ACTION_DOWN:
    		// A down while a touch is already tracked is not reported again.
    		if (activePointers == -1) {
    			x = readX(event);
    			y = readY(event);
    			activePointers = 0;
    			listener.onPointerEvent(101, x, y, 0);	// pressed
    	   	}
    		break;
    	case MotionEvent.ACTION_UP:
    		x = readX(event);
    		y = readY(event);
    		activePointers = -1;
    		listener.onPointerEvent(100, x, y, 0);	// released
    		break;
    	default:
    		break;    	
    	}
    	return true;
    }
}
