/*
 * Growable object array used for the widget list. Elements stay packed in slots 0..count-1, and
 * insert shifts later elements up one slot. ensureCapacity grows the array before each insert,
 * either by doubling it or to the needed size. get returns null for an index out of range instead
 * of throwing. release drops the array, so allocate must run again before the list is reused.
 */
package com.rentevo.nexus2.ui;

/******************************************************************************
	클래스 선언부
******************************************************************************/	
public class ObjectList {

	/*
	 * 멤버 변수 정의 
	 */
	private int capacity = 20;
	private int count = 0;
	private Object[] elements = null; 
	
	/******************************************************************************
		함수 : public ObjectList(...)
	******************************************************************************/
	public ObjectList() {
		allocate();
	}
	
	/******************************************************************************
		함수 : public void allocate(...)
	******************************************************************************/
	public void allocate() {
		// Resets to an empty 20-slot array; count is not changed here.
		capacity = 20;
		elements = new Object[capacity];
	}
	
	/******************************************************************************
		함수 : public int size(...)
	******************************************************************************/
	public int size() {
		return count;
	}
	
	/******************************************************************************
		함수 : public boolean add(...)
	******************************************************************************/
	public boolean add(Object anObject) { // 객체의 맨 뒤에 추가 
		// Appending inserts at count, so no elements shift.
		return insert(count, anObject);
	}
	
	/******************************************************************************
		함수 : public boolean insert(...)
	******************************************************************************/
	public boolean insert(int index, Object anObject) { // index 부터 삽입
		
		// Room for one more element is ensured before anything shifts.
		if (ensureCapacity(1)) { // 용량 보장 
			
			// Shifts from the end down to index, so inserting x at 1 into [a,b] gives [a,x,b].
			// index must lie within 0..count, and it is not checked.
			for (int i = count; i > index; i--) {
		    	
				elements[i] = elements[i-1]; 
		    }
			
			elements[index] = anObject; // 객체 저장 
			count++;
			
			return true;
		}
		return false;
	}
	
	/******************************************************************************
		함수 : public Object get(...)
	******************************************************************************/
	public Object get(int index) {
		// An index out of range gives null, which the callers' loops skip.
		return (index >= 0 && index < count) ? elements[index]: null;
	}
	
	/******************************************************************************
		함수 : public void resize(...)
	******************************************************************************/
	public void resize(int capacity) {
		
		// A capacity of zero is ignored, and the current array is kept.
		if (capacity == 0) return;

		Object[] newObject = new Object[capacity];
		
		// The whole old array is copied, not just count elements, so the new capacity must be at
		// least the old length.
		if (count > 0)
			System.arraycopy(elements, 0, newObject,0, elements.length);
		elements = null;
		
		this.capacity = capacity;
		elements = newObject;
	}
	
	/******************************************************************************
		함수 : public void clear(...)
	******************************************************************************/
	public void clear() {
		
		// Used slots are nulled so the list keeps no references; the array and its capacity stay.
		for (int i = 0; i < count; i++)
			elements[i] = null;

		count = 0;
	}
	
	/******************************************************************************
		함수 : public void release(...)
	******************************************************************************/
	public void release() {
		clear();
		elements = null;
	}
	
	boolean ensureCapacity(int gap) {

		// With count 20, capacity 20 and gap 1, minCapacity is 21, so the array grows to
		// larger(40, 21) = 40.
		int minCapacity = count + gap;
		if (minCapacity <= capacity) return true;
		else {
			
			int newCapacity = larger(capacity<<1, minCapacity);
			resize(newCapacity);
			return true;
		}
	}
	
	int larger(int a, int b) {
		return (a > b) ? a : b;
	}
}
