/*
 * Adds multi-pointer handling on top of SingleTouchHandler. It turns move, secondary down, up and
 * cancel actions into pointer events for the listener: 101 pressed, 102 dragged and 100 released.
 * It then passes every event to the single-touch handler. The shared static activePointers counts
 * pointers beyond the first, and -1 means no touch.
 */
package com.rentevo.nexus2.ui;

import android.view.MotionEvent;

/******************************************************************************
	클래스 선언부
******************************************************************************/	
class MultiTouchHandler extends SingleTouchHandler {
    
	/******************************************************************************
		함수 : MultiTouchHandler(...)
	******************************************************************************/
	MultiTouchHandler() {
    	
        super();
    }

	/******************************************************************************
		함수 : public boolean handleTouch(...)
	******************************************************************************/
    public boolean handleTouch(MotionEvent event) {
    	
        int action = event.getAction();
        float x;
        float y;
        int pointerID;
        int pointerIndex;
        int pAction = action & MotionEvent.ACTION_MASK;
        switch(pAction) {
        case MotionEvent.ACTION_MOVE:
        	pointerIndex = (event.getAction() & MotionEvent.ACTION_POINTER_ID_MASK) >> MotionEvent.ACTION_POINTER_ID_SHIFT;
        	pointerID = event.getPointerId(pointerIndex);
        	// Indexes 0..activePointers cover every pointer that is down; at -1 the loop is
        	// skipped.
        	if(activePointers >= 0) {
        		for(int i=0;i<=activePointers; i++) {
        			x = event.getX(i);
            	    y = event.getY(i);	
            	    listener.onPointerEvent(102, x, y, event.getPointerId(i));	// dragged
        		}
        	}
            break;
        case MotionEvent.ACTION_POINTER_DOWN:
        	// Ignored while no primary touch is active.
        	if(activePointers >= 0) {	
        		
        		// The index of the pointer that went down is in the action's pointer bits; its id,
        		// not its index, is reported.
        		pointerIndex = (action & MotionEvent.ACTION_POINTER_ID_MASK) >> MotionEvent.ACTION_POINTER_ID_SHIFT;
            	pointerID = event.getPointerId(pointerIndex);

        		// Incremented before reporting, so the next move covers this pointer too.
        		activePointers++;
        		x = event.getX(pointerIndex);
        		y = event.getY(pointerIndex);
        		listener.onPointerEvent(101, x, y, pointerID);	// pressed
        	}
        	break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_POINTER_UP:
        	 pointerIndex = (event.getAction() & MotionEvent.ACTION_POINTER_ID_MASK) >> MotionEvent.ACTION_POINTER_ID_SHIFT;
        	 pointerID = event.getPointerId(pointerIndex);
		     x = event.getX(pointerIndex);
		     y = event.getY(pointerIndex);
		     // Decremented for both the last pointer and a secondary pointer going up.
		     activePointers--;
        	 listener.onPointerEvent(100, x, y, pointerID);	// released
        	 break;
        case MotionEvent.ACTION_CANCEL:
        	// Cancel resets tracking to no touch without sending a release.
        	activePointers = -1;
        	break;
        default:
        	break;
        }
        // Always forwarded, so SingleTouchHandler still sees ACTION_DOWN and ACTION_UP.
        return super.handleTouch(event);
    }
}
