package com.rentevo.nexus2.ui;

/******************************************************************************
	Simple Event Queue.
    QueuedEvent objects are circulated in and out of the queue.
    Event objects are only allocated at instantiation.
******************************************************************************/
public class EventQueue {

	public static EventQueue instance;	// the key event queue of the running game view

	/**
	 * Always size-1; indexes wrap from lastIndex back to 0.
	 */
	protected int			lastIndex;
	/**
	 * readIndex equal to writeIndex means empty, so a full queue holds size-1 events.
	 */
	protected int			readIndex;
	protected int			writeIndex;			
	protected QueuedEvent[] events;			// circular array of events
	/**
	 * Only type 25 events change it; other types leave it as it is.
	 */
	protected int			repeatCount;	// how many type 25 events have been skipped in a row
	protected int			repeatLimit;	// how many type 25 events are skipped before one is stored
	
	/******************************************************************************
		함수 : public EventQueue(...)
	******************************************************************************/
	/**
	 * Create the queue with the specified number of event objects. 
	 * 
	 * @param	size Number of event objects to initialize
	 * @param	repeats Number of type 25 events to skip before one is stored
	 */
	public EventQueue (int size, int repeats) {
		
		readIndex	= 0;
		writeIndex	= 0;
		lastIndex	= size-1;
		
		events = new QueuedEvent[size];
		
		repeatCount = 0;
		repeatLimit = repeats;
		
		// Every slot is filled here and reused afterwards, so adding an event never allocates.
		for (int i = 0; i < size; i++) {

			events[i] = new QueuedEvent(this);
		}
	}

	/******************************************************************************
		함수 : public synchronized void clear(...)
	******************************************************************************/
	/**
	 * Clear the events queue. Next read will begin at (current) write pointer.
	 */
	public synchronized void clear () {
	
		// Unread events are dropped by moving readIndex; the slots keep their old contents.
		readIndex = writeIndex;
		repeatCount = 0;
	}
	
	/******************************************************************************
		함수 : public synchronized void addEvent(...)
	******************************************************************************/
	/**
	 * Add a pointer event to the queue.
	 * 
	 * @param	type Pointer event type
	 * @param	mx X coordinate of pointer
	 * @param	my Y coordinate of pointer
	 * @param	pid Pointer number (for multi-touch)
	 */
	public synchronized void addEvent(int type, int mx, int my, int pid) {
	
		// writeIndex is advanced first and rolled back if the event is skipped.
		if (writeIndex == lastIndex) {			
			
			int nextWriteIndex = writeIndex;
			writeIndex = 0;
			
			// With repeatLimit 3, the first and second type 25 events are dropped and the third is
			// stored, then counting restarts. A limit of 1 or less stores every one.
			if(type == 25) {
				if(++repeatCount<repeatLimit) {
					writeIndex = nextWriteIndex;
					return;
				}
				repeatCount = 0;
			}			
			events[nextWriteIndex].setPointerEvent(type, mx, my, pid);
		}
		else {
			
			int nextWriteIndex = writeIndex;
			writeIndex++;
			
			if(type == 25) {
				if(++repeatCount<repeatLimit) {
					writeIndex = nextWriteIndex;
					return;
				}
				repeatCount = 0;
			}
			events[nextWriteIndex].setPointerEvent(type, mx, my, pid);
		}
	}
	
	/******************************************************************************
		함수 : public synchronized void addTextEvent(...)
	******************************************************************************/
	/**
	 * Add a text event to the queue.
	 * 
	 * @param	type Text event type
	 * @param	txt1 property1 of text widget
	 * @param	txt2 property2 of text widget
	 * @param	txt3 property3 of text widget
	 * @param	txt4 property4 of text widget
	 * @param	start first affected character
	 * @param	before elements before
	 * @param	count elements replaced
	 */
	public synchronized void addTextEvent(int type,String txt1, String txt2, String txt3, String txt4 , int start, int before, int count) {
		
		// Same wrap and type 25 skipping as addEvent; text and pointer events share one repeat
		// counter.
		if (writeIndex == lastIndex) {			
			
			int nextWriteIndex = writeIndex;
			writeIndex = 0;
			
			if(type == 25) {
				if(++repeatCount<repeatLimit) {
					writeIndex = nextWriteIndex;
					return;
				}
				repeatCount = 0;
			}			
			events[nextWriteIndex].setTextEvent(type,txt1,txt2,txt3,txt4, start, before, count);
		}
		else {
			
			int nextWriteIndex = writeIndex;
			writeIndex++;
			
			if(type == 25) {
				if(++repeatCount<repeatLimit) {
					writeIndex = nextWriteIndex;
					return;
				}
				repeatCount = 0;
			}
			events[nextWriteIndex].setTextEvent(type,txt1,txt2,txt3,txt4, start, before, count);
		}
	}

	/******************************************************************************
		함수 : public synchronized QueuedEvent takeNext(...)
	******************************************************************************/
	/**
	 * Retrieve the next QueuedEvent in the (circular) list.
	 * 
	 * @return	the next QueuedEvent object
	 */
	public synchronized QueuedEvent takeNext () {
	
		// Call only when isEmpty is false; this method does not check for an empty queue itself.
		int next = readIndex;
		if (readIndex == lastIndex)
			readIndex = 0;
		else
			readIndex++;

		return events[next];
	}
	
	/******************************************************************************
		함수 : public boolean isEmpty(...)
	******************************************************************************/
	/**
	 * Is the queue empty?
	 * 
	 * @return	True if no events in the queue
	 */
	public boolean isEmpty () {	
	
		return readIndex == writeIndex;
	}

	/******************************************************************************
		함수 : public boolean isFull(...)
	******************************************************************************/
	/**
	 * Is the queue full?
	 * 
	 * @return	True if the queue is full
	 */
	public boolean isFull () {
		
		// Example with size 14: read 0 and write 13 is full, and so is read 5 with write 4.
		if (readIndex < writeIndex)
			return (writeIndex - readIndex == lastIndex);
		else
			return (writeIndex + 1 == readIndex);
	}
}
