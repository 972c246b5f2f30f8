/*
 * EditText for the primary input field. It copies its text into
 * GameActivity.uiViewControll.primaryText when a batch edit ends, when a key goes down, and when
 * the IME reports Done. It sends code 50 through Natives.handleCletEvent on Done, on delete when
 * the field is empty, on DPAD center when it has text, and on back, both before and after the IME.
 * After each batch edit the length limit is the full maxLength when the text is non-empty and
 * holds only English letters, digits and spaces, and half of it otherwise.
 */
package com.rentevo.nexus2.ui;

import android.content.Context;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.inputmethod.CompletionInfo;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.rentevo.nexus2.GameActivity;
import com.rentevo.nexus2.Natives;

import java.util.regex.Pattern;

/******************************************************************************
	Custom EditText whose contents are mirrored into the view controller
	and reported to native code.
******************************************************************************/
public class UIEditText extends EditText {

	/**
	 * Shared by all instances. Other or empty text gets half by integer division, so 15 gives 7.
	 */
	public static int maxLength = 0;
	public static long lastBackTime = 0;
	
	public UIEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		setGravity(Gravity.TOP);
	}
	public UIEditText(Context context) {
		super(context);
		setGravity(Gravity.TOP);
	}
	
	public void restoreText() {
		// Puts back the last mirrored primaryText.
		this.setText(GameActivity.uiViewControll.primaryText);
	}
	public void clearText() {
		this.setText("");
	}
	
	@Override
	public void onEndBatchEdit () {
		
		System.out.println("[DEBUG UIEDITTEXT] onEndBatchEdit");
		getText().length();
		
		// The text is mirrored before validation, so primaryText holds even text that fails the
		// check.
		GameActivity.uiViewControll.primaryText = this.getText().toString();
		// With maxLength 20, "abc 12" keeps the limit at 20, while "abc!" or an empty field drops
		// it to 10 for further input.
		if(isValidText(GameActivity.uiViewControll.primaryText))
			setTextLength(maxLength);
		else
			setTextLength(maxLength/2);
	}
	@Override
	public void onCommitCompletion (CompletionInfo text) {
		
		System.out.println("onCommitCompletion");
	}
	@Override
	protected void onDetachedFromWindow() {
		System.out.println("onDetachedFromWindow");
		super.onDetachedFromWindow();
	}
	@Override
	public void onEditorAction(int actionCode) {
		
		System.out.println("[DEBUG UIEDITTEXT] onEditorAction ----- " + actionCode);
		switch(actionCode) {	
		case EditorInfo.IME_ACTION_DONE:
			System.out.println("[DEBUG UIEDITTEXT] onEditorAction IME_ACTION_DONE" + this.getText());
			GameActivity.uiViewControll.primaryText = this.getText().toString();
			// primaryText is updated first, so it is current when the event is sent.
			Natives.handleCletEvent(50,0,0,0);
			break;
		default:	
			break;	
		}
		
		// Default handling still runs for every action code.
		super.onEditorAction(actionCode);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		System.out.println("[DEBUG UIEDITTEXT] Call onKeyDown() keyCode:" + keyCode + ", event:" + event);
		
		GameActivity.uiViewControll.primaryText = this.getText().toString();
		// The copy above runs first, so the length is that of the text before this key applies:
		// delete on a field that is already empty sends 50.
		if(GameActivity.uiViewControll.primaryText.length() <= 0 && keyCode == KeyEvent.KEYCODE_DEL) {
			Natives.handleCletEvent(50,0,0,0);
		}
		else if(GameActivity.uiViewControll.primaryText.length() > 0 && keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
			Natives.handleCletEvent(50,0,0,0);
		}
		else if(keyCode == KeyEvent.KEYCODE_BACK) {
			
			Natives.handleCletEvent(50,0,0,0);
			// Event time of this back key, kept in the shared static.
			lastBackTime = event.getEventTime();	
		}
		
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public boolean onKeyPreIme (int keyCode, KeyEvent event) {
		
		System.out.println("######## key down IME ########");
		if(event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			
			System.out.println("######## BACK ########");
			// Back is caught here, before the IME handles it; onKeyDown can also send 50 for a
			// back key.
			Natives.handleCletEvent(50,0,0,0);
		}
		
		return super.onKeyPreIme(keyCode, event);
	}
	
	public void setTextLength(int length) {
		InputFilter[] FilterArray = new InputFilter[1];
		// Replaces all existing input filters with this one length limit.
		FilterArray[0] = new InputFilter.LengthFilter(length);
		this.setFilters(FilterArray);
	}
	
	private boolean isValidText(String str) {
		
		String text = str;
		// matches requires the whole string to fit, so any other character, accented letters
		// included, makes the text invalid.
		boolean retVal = Pattern.matches("^[a-zA-Z0-9 ]*$", text);	// accept English letters, digits and spaces
		
		// An empty string matches the pattern but still counts as invalid.
		if(text.length() > 0 && retVal) {
			return true;
		}else{
			return false;
		}
	}
}
