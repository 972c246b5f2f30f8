package com.rentevo.nexus2.ui;

/******************************************************************************
	Circular queue of these objects used by EventQueue
    Objects are pregenerated at instantiation time
    QueuedEvent stores an event type, coordinates, a pointer number and text properties.
******************************************************************************/
public class QueuedEvent {
	
	/**
	 * The owning queue, fixed when the slot is created.
	 */
	final EventQueue 	queue;
	/**
	 * For pointer events x, y and pointerId are coordinates and pointer number; for text events
	 * they carry start, before and count.
	 */
	protected int   	type;
	protected int   	x;
	protected int   	y;
	protected int   	pointerId;
	protected String   	text1;
	protected String   	text2;
	protected String   	text3;
	protected String   	text4;

	/******************************************************************************
		함수 : public QueuedEvent(...)
	******************************************************************************/
	/**
	 * Default constructor.
	 *
	 * @param	q Parent event queue
	 */
	public QueuedEvent (EventQueue q) {
		
		queue		= q;
		type		= 0;
		x 			= 0;
		y 			= 0;
		pointerId	= 0;	
		// Texts start empty so a fresh slot never reports null text.
		text1=text2=text3=text4  = "";
 	}

	/******************************************************************************
		함수 : public int getType(...)
	******************************************************************************/
	/**
	 * Get the event type.
	 * 
	 * @return	Event type
	 */
	public int getType () {
		return type;
	}

	/******************************************************************************
		함수 : public int getX(...)
	******************************************************************************/
	/**
	 * Get the X coordinate.
	 * 
	 * @return	X coordinate of event (for touch)
	 */
	public int getX () {
		return x;
	}

	/******************************************************************************
		함수 : public int getY(...)
	******************************************************************************/
	/**
	 * Get the Y coordinate.
	 * 
	 * @return	Y coordinate of event (for touch)
	 */
	public int getY () {
		return y;
	}

	/******************************************************************************
		함수 : public int getPointerId(...)
	******************************************************************************/
	/**
	 * Get the pointer number.
	 * 
	 * @return	Pointer number of event (for touch)
	 */
	public int getPointerId () {
		return pointerId;
	}
	
	/******************************************************************************
		함수 : public String getText1(...)
	******************************************************************************/
	/**
	 * Get text property 1.
	 * 
	 * @return	property1 of text widget
	 */
	public String  getText1 () {
		// A null text comes back as the four-letter string "null", never as null.
		return text1==null?"null":text1;
	}
	
	/******************************************************************************
		함수 : public String getText2(...)
	******************************************************************************/
	/**
	 * Get text property 2.
	 * 
	 * @return	property2 of text widget
	 */
	public String  getText2 () {
		return text2==null?"null":text2;
	}
	
	/******************************************************************************
		함수 : public String getText3(...)
	******************************************************************************/
	/**
	 * Get text property 3.
	 * 
	 * @return	property3 of text widget
	 */
	public String  getText3 () {
		return text3==null?"null":text3;
	}
	
	/******************************************************************************
		함수 : public String getText4(...)
	******************************************************************************/
	/**
	 * Get text property 4.
	 * 
	 * @return	property4 of text widget
	 */
	public String  getText4 () {
		return text4==null?"null":text4;
	}
	
	/******************************************************************************
		함수 : public void setPointerEvent(...)
	******************************************************************************/
	/**
	 * Set properties of this pointer event
	 * 
	 * @param	type Type of event (for touch)
	 * @param	x X coordinate (for touch)
	 * @param	y Y coordinate (for touch)
	 * @param	pointerId Pointer number (for multi-touch)
	 */
	public void setPointerEvent (int type, int x, int y, int pointerId) {
		
		this.type 		= type;
		this.x 			= x;
		this.y 			= y;
		this.pointerId	= pointerId;
		// Texts are reset so a reused slot drops any text left by an earlier text event.
		this.text1=this.text2=this.text3=this.text4= "";
	}
	
	/******************************************************************************
		함수 : public void setTextEvent(...)
	******************************************************************************/
	/**
	 * Set properties of this text event
	 * 
	 * @param	type Type of event (for text)
	 * @param	t1 property1 of text widget
	 * @param	t2 property2 of text widget
	 * @param	t3 property3 of text widget
	 * @param	t4 property4 of text widget
	 * @param	start first affected character
	 * @param	before elements before
	 * @param	count elements replaced
	 */
	public void setTextEvent(int type,String t1, String t2, String t3,String t4, int start, int before, int count) {
		
		this.type 		= type;
		// Null is stored as given; the getters turn it into "null".
		this.text1 		= t1;
		this.text2 		= t2;
		this.text3 		= t3;
		this.text4 		= t4;
		// start, before and count are stored in the coordinate fields and read back through getX,
		// getY and getPointerId.
		this.x 			= start;
		this.y 			= before;
		this.pointerId	= count;	
	}
}
