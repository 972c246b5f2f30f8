/*
 * Touch handler that TouchHandler.create picks on FROYO and later. It adds nothing of its own and
 * passes each event straight to MultiTouchHandler.
 */
package com.rentevo.nexus2.ui;

import android.view.MotionEvent;

/******************************************************************************
	클래스 선언부
******************************************************************************/	
class ModernTouchHandler extends MultiTouchHandler {
    
	/******************************************************************************
		함수 : ModernTouchHandler(...)
	******************************************************************************/
	ModernTouchHandler() {	}

	/******************************************************************************
		함수 : public boolean handleTouch(...)
	******************************************************************************/
	public boolean handleTouch(MotionEvent event) {
        // Delegating keeps the multi-touch path, which itself ends in the single-touch handling.
        return super.handleTouch(event);
    }
}
