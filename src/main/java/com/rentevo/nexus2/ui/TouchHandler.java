/*
 * Abstract base for touch handlers, with a factory that picks a subclass by API level:
 * single-touch below ECLAIR, multi-touch below FROYO, otherwise ModernTouchHandler. Every handler
 * sends its pointer events to the listener set here. activePointers is static, so all handlers
 * share one count, where -1 means no touch.
 */
package com.rentevo.nexus2.ui;

import android.content.Context;
import android.os.Build;
import android.view.MotionEvent;

/******************************************************************************
	클래스 선언부
******************************************************************************/	
public abstract class TouchHandler {

	/*
	 * 멤버 변수 정의 
	 */
	static int activePointers = -1;
	PointerListener listener;
    
	/******************************************************************************
		함수 : public static TouchHandler create(...)
	******************************************************************************/
	/**
	 * Picks a touch handler for the running SDK version.
	 */
	public static TouchHandler create(Context context, PointerListener listener) {
		
		// Build.VERSION.SDK holds the API level as a string, so it is parsed before the
		// comparisons.
		int sdkVersion = Integer.parseInt(Build.VERSION.SDK); 
		TouchHandler handler = null;
		
		if (sdkVersion < Build.VERSION_CODES.ECLAIR) {
			handler = new SingleTouchHandler();
		} else if (sdkVersion < Build.VERSION_CODES.FROYO) {
			handler = new MultiTouchHandler();
		} else {
			handler = new ModernTouchHandler();
		}
		
		// Set after construction, because the constructors take no listener.
		handler.listener = listener;
		return handler;
    }
	
	/******************************************************************************
		함수 : public abstract boolean handleTouch(...)
	******************************************************************************/
    public abstract boolean handleTouch(MotionEvent event);
}
