package com.rentevo.nexus2.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.rentevo.nexus2.GameActivity;
import com.rentevo.nexus2.InputListener;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

/******************************************************************************
	GameView
******************************************************************************/
public class GameView 
	extends View 
	implements InputListener
{

	/**
	 * 멤버 변수 정의 
	 */
	
	public static int screenWidth  = 0;
	/**
	 * Static, so it holds the size from whichever view last called setScreenSize, and every view
	 * reads it.
	 */
	public static int screenHeight	= 0;
	
	/**
	 * Holds -99 until the first setState call.
	 */
	public int	state	= -99;
	public ObjectList widgets;
	
	private Context context;
	public  boolean	 dirty;
	private TouchHandler touchHandler;
	
	/**
	 * One slot stays free to tell full from empty, so 14 slots hold 13 events.
	 */
	private int	queueSize	= 14; 	// event queue capacity
	/**
	 * Every third type 25 event is stored; see EventQueue.addEvent.
	 */
	private int repeatLimit	= 3;
	
	public  EventQueue			eventQueue;
	
	public String 				primaryText = "";
	public String 				secondaryText = "";
	
	public GameView(Context context) { 

		super(context, null, 0);	
		
		this.context= context;
		this.widgets= new ObjectList();
		this.state	= -99;
		
		// The relay reads this view's widget list at event time, so widgets added later still
		// receive touches.
		touchHandler = TouchHandler.create(context, new TouchRelay(this));
		eventQueue = new EventQueue(queueSize,repeatLimit);
		primaryText 	= "";
		secondaryText 	= "";
	}
	
	public GameView(Context context, AttributeSet attrs) {
		
		super(context, attrs, 0);	
		
		this.context= context;
		this.widgets= new ObjectList();
		this.state	= -99;
		
		touchHandler = TouchHandler.create(context, new TouchRelay(this));
		eventQueue = new EventQueue(queueSize,repeatLimit);
		primaryText 	= "";
		secondaryText 	= "";
	}
		
	/******************************************************************************
		함수 : public void setScreenSize(...)
	******************************************************************************/
	/**
	 * 뷰 사이즈 설정 
	 * 
	 * @param	mWidth 		스크린 사이즈 width
	 * @param	mHeight 	스크린 사이즈 height
	 */
	public void setScreenSize(int mWidth, int mHeight) {
		
		// Sizes are stored before onResize so a subclass reads the new values.
		screenWidth		= mWidth;
		screenHeight	= mHeight; 
		onResize();
	}
	
	/******************************************************************************
		함수 : public void onResize(...)
	******************************************************************************/
	/**
	 * 자식 class에서 구현
	 */
	public void onResize() {}

	/******************************************************************************
		함수 : public void addWidget(...)
	******************************************************************************/
	/**
	 * Widget 추가 
	 * 
	 * @param	w widget 
	 */
	public void addWidget(Widget w) {
		widgets.add(w);
	}

	/******************************************************************************
		함수 : public void invalidateWidgets(...)
	******************************************************************************/
	/**
	 * 현재 widget다시 그리기 
	 */
	public void invalidateWidgets() {
		
		int count = widgets.size();
		
		for( int i = 0 ; i < count; i++ )
		{
			// get returns null for an out-of-range index, and null slots are skipped.
			Widget w= (Widget) widgets.get(i);
			if( w != null )
			{
				// Hidden widgets keep their dirty flag unchanged.
				if (w.hidden == false)
		    	{ 
					w.setDirty(true);
		    	}
			}
		}
	}
	
	/******************************************************************************
		함수 : public void setState(int newState)
	******************************************************************************/
	/**
	 * GameView의 상태변경 
	 */
	public void setState(int newState) {
	
		state	= newState;
		// Marks the view so the next updateIfDirty runs onUpdate.
		dirty	= true;
		
		invalidateWidgets();
	}

	/******************************************************************************
		함수 : public void onUpdate(...)
	******************************************************************************/
	/**
	 * 자식 class에서 구현
	 */
	public void onUpdate() { }
	
	/******************************************************************************
		함수 : public void updateIfDirty(...)
	******************************************************************************/
	/**
	 * GameView의 업데이트 상황시 불려지는 함수 
	 */
	public void updateIfDirty() {
		if (dirty) {
			onUpdate();
			// Cleared after onUpdate, so a dirty flag set during onUpdate is lost.
			dirty = false;
		}
	}
	
	/******************************************************************************
		함수 : public boolean onTouchEvent(...)
	******************************************************************************/
    public boolean onTouchEvent(MotionEvent e) {
    	
    	// The Cocos view sees each event before the widgets do.
    	if (Cocos2dxGLSurfaceView.mainView != null) 
    	{
    		Cocos2dxGLSurfaceView.mainView.onTouchEvent(e);
    	}
    	
    	touchHandler.handleTouch(e);
    	
    	// context must be a GameActivity, or this cast throws.
    	if(((GameActivity)context).isMessageCome)
		{
			((GameActivity)context).finish();
		}
    	
    	try {
    		// Blocks the thread delivering touch events for 35 ms per event.
    		Thread.sleep(35);
		} catch (InterruptedException e2) 
		{
			e2.printStackTrace();
		}
		
    	// Returning true keeps the view receiving the rest of the gesture.
    	return true;
    }
	
	/******************************************************************************
		함수 : protected void onDraw(...)
	******************************************************************************/
	/**
	 * @param	canvas 		view canvas
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		
		super.onDraw(canvas);
				
		// widgets is null after releaseWidgets.
		if (this.widgets == null) {
			return;
	    }
		
		int 	count = widgets.size();
		// List order is drawing order, so later widgets are drawn over earlier ones.
		for(int i=0; i< count; i++) {
						
			Widget w= (Widget) widgets.get(i);
			if( null != w )
			{
				if (w.hidden == false){ // when visible..
					w.draw(canvas);
				}
			}
		}
	}
	
	/******************************************************************************
		함수 : public void onBack(...)
	******************************************************************************/
	@Override
	public void onBack() {	}
	
	/******************************************************************************
		함수 : public void onKeyEvent(...)
	******************************************************************************/
	@Override
	public void onKeyEvent(int keycode) { }
	
	/******************************************************************************
		함수 : public void onPointerState(...)
	******************************************************************************/
	@Override
	public void onPointerState(int x, int y, boolean pressed) { }
	
	/******************************************************************************
		함수 : public void onTextEvent(...)
	******************************************************************************/
	public void onTextEvent(String url,int x, int y,int width, int height) { }
	
	/******************************************************************************
		함수 : public void onVibrate(...)
	******************************************************************************/
	/**
	 * @param	duration Duration of vibration sequence (ms)
	 */
	@Override
	public void onVibrate(int duration) { }
	
	/******************************************************************************
		함수 : public void onSoundEvent(...)
	******************************************************************************/
	@Override
	public void onSoundEvent(int event) { }

	/******************************************************************************
		함수 : public void onStop(...)
	******************************************************************************/
	/**
	 * Stop the view.
	 */
	public void onStop() { }
	
	/******************************************************************************
		함수 : public int mapKeyCode(...)
	******************************************************************************/
	/**
	 * Convert KeyEvent key codes to internal codes.
	 * 
	 * @param	keyCode Raw key code
	 * @return	Internal key code for the same key
	 */
	public int mapKeyCode(int keyCode) {
		
		// Android key codes in, internal codes out; codes not listed are returned unchanged.
		switch(keyCode) {
	    case 4: keyCode= -8; break; // Key BACK
	    // Digits map to their character codes, '0' being 48.
	    case 7: keyCode= 48; break; // Key 0
	    case 8: keyCode= 49; break; // Key 1
	    case 9: keyCode= 50; break; // Key 2
	    case 10:keyCode= 51; break; // Key 3
	    case 11:keyCode= 52; break; // Key 4
	    case 12:keyCode= 53; break; // Key 5
	    case 13:keyCode= 54; break; // Key 6
	    case 14:keyCode= 55; break; // Key 7
	    case 15:keyCode= 56; break; // Key 8
	    case 16:keyCode= 57; break; // Key 9
	    
	    case 19:keyCode= -1; break; // Key UP DPAD
	    case 20:keyCode= -2; break; // Key DOWN DPAD
	    case 21:keyCode= -3; break; // Key LEFT DPAD
	    case 22:keyCode= -4; break; // Key RIGHT DPAD
	    case 23:keyCode= -5; break; // Key SELECT DPAD
	    case 28:keyCode= -16; break; // Key CLEAR
	    // Letter keys reuse the direction codes: A is left, D right, E, Q and W up, C, S, X and Z
	    // down.
	    case 29:keyCode= -3; break; // Key A
	    case 31://no break;
	    case 47://no break;
	    case 52://no break;
	    case 54:keyCode= -2; break; // Keys C, S, X, Z
	    case 32:keyCode= -4; break; // Key D
	    case 33://no break;
	    case 45://no break;
	    case 51:keyCode= -1; break; // Keys E, Q, W
	    case 66:keyCode= -5; break; // Key ENTER
	    case 67:keyCode= -16; break; // Key BACKSPACE
	    default: break;
	    }

	    return keyCode;
	}
	
	/**
	 * Keeps the list usable for addWidget, unlike releaseWidgets.
	 */
	public void clearWidgets() {
		if(widgets != null) {
			widgets.clear();
			dirty = true;
		}
	}
	
	/**
	 * After this, widgets is null and addWidget throws until a new list is set.
	 */
	public void releaseWidgets() {
		if(widgets != null) {
			widgets.release();
			widgets = null;
		}
	}
}
