/*
 * A borderless translucent dialog that places one edit text over the game at given screen
 * coordinates, sets its input type, capitalisation flags, IME action and length limit from integer
 * indices, and shows the keyboard shortly after creation. Listeners created in onCreate keep a
 * reference to the dialog: editor actions, Back and cancel send the text to native code, while a
 * global layout listener and a one-second fallback runnable report the keyboard height once,
 * coordinated through Cocos2dxGLSurfaceView.mbResized. Touches on the dialog window are forwarded
 * to the main GL view.
 */
package com.rentevo.nexus2;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputFilter;
import android.text.InputType;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.rentevo.lib.log.Logger;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

@SuppressLint("NewApi")
public class NexusEditBoxDialog extends Dialog {

	/**
	 * Only stores the arguments; views are built in onCreate, which Dialog runs on first show, so
	 * editText stays null until then.
	 */
	public NexusEditBoxDialog(Context context, String hintString,
			String textString, int iInputTypeIndex, int iInputFlagIndex,
			int iImeOptionsIndex, int iMaxLength, int iFontSize,
			int iTextColor, int iBgColor, int iX, int iY, int iWidth,
			int iHeight, boolean bHideOnSubmit) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar);

		// Initializer
		hintText = hintString;
		textValue = textString;
		inputTypeIndex = iInputTypeIndex;
		flagIndex = iInputFlagIndex;
		imeIndex = iImeOptionsIndex;
		maxLength = iMaxLength;
		fontSize = iFontSize;
		textColor = iTextColor;
		backgroundColor = iBgColor;
		posX = iX;
		posY = iY;
		width = iWidth;
		height = iHeight;
		hideOnSubmit = bHideOnSubmit;
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Linear layout
		LinearLayout.LayoutParams linearLayoutParam = null;
		LinearLayout linearLayout = new LinearLayout(getContext());

		linearLayout.setId(layoutId);
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		linearLayout.setPadding(0, 0, 0, 0);
		linearLayoutParam = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		linearLayoutParam.setMargins(0, 0, 0, 0);

		// NexusEditText keeps this dialog so its Back handling can read the entered text.
		editText = new NexusEditText(this, getContext());
		final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		params.setMargins(0, 0, 0, 0);
		params.gravity = Gravity.TOP;

		linearLayout.addView(editText, params);
		setContentView(linearLayout, linearLayoutParam);

		// editText setup.
		editText.setHint(hintText);
		editText.setText(textValue);
		editText.setHintTextColor(Color.GRAY);
		editText.setBackgroundColor(backgroundColor);
		editText.setTextColor(textColor);
		editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
		editText.setPadding(0, 0, 0, 0);

		editText.setGravity(Gravity.TOP | Gravity.LEFT);

		// Set default setting.
		int iImeOptions = editText.getImeOptions();
		// NO_EXTRACT_UI keeps the IME out of full-screen extract mode; the options are reread so
		// every IME case below keeps this flag.
		editText.setImeOptions(iImeOptions | EditorInfo.IME_FLAG_NO_EXTRACT_UI);
		iImeOptions = editText.getImeOptions();

		// Indices outside 0 to 6 leave inputType at its previous value, which is 0 on the first
		// creation.
		switch (inputTypeIndex) {
		case typeCase0: {// Multi line text
			inputType = InputType.TYPE_TEXT_FLAG_MULTI_LINE
					| InputType.TYPE_CLASS_TEXT;
			break;
		}
		case typeCase1: {// TYPE_TEXT_VARIATION_EMAIL_ADDRESS
			inputType = InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
					| InputType.TYPE_CLASS_TEXT;
			break;
		}
		case typeCase2: {// Signed number
			inputType = InputType.TYPE_NUMBER_FLAG_SIGNED
					| InputType.TYPE_CLASS_NUMBER;
			break;
		}
		case typeCase3: {// Phone
			inputType = InputType.TYPE_CLASS_PHONE;
			break;
		}
		case typeCase4: {// URI
			inputType = InputType.TYPE_TEXT_VARIATION_URI
					| InputType.TYPE_CLASS_TEXT;
			break;
		}
		case typeCase5: {// Signed decimal
			inputType = InputType.TYPE_NUMBER_FLAG_DECIMAL
					| InputType.TYPE_NUMBER_FLAG_SIGNED
					| InputType.TYPE_CLASS_NUMBER;
			break;
		}
		case typeCase6: {
			inputType = InputType.TYPE_CLASS_TEXT;
			break;
		}
		}

		// multi line
		if (multiLine) {
			inputType |= InputType.TYPE_TEXT_FLAG_MULTI_LINE;
		}
		// Applies the type with whatever inputFlags holds so far; the flag switch below sets
		// inputFlags and the two are applied together again.
		editText.setInputType(inputType | inputFlags);

		// Set flag
		switch (flagIndex) {
		// Indices outside 0 to 4 leave inputFlags unchanged.
		case flagCase0: // Password
		{
			inputFlags = InputType.TYPE_TEXT_VARIATION_PASSWORD
					| InputType.TYPE_CLASS_TEXT;
			break;
		}
		case flagCase1: // None
		{
			inputFlags = InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS;
			break;
		}
		case flagCase2: // Words
		{
			inputFlags = InputType.TYPE_TEXT_FLAG_CAP_WORDS;
			break;
		}
		case flagCase3: // Sentences
		{
			inputFlags = InputType.TYPE_TEXT_FLAG_CAP_SENTENCES;
			break;
		}
		case flagCase4: // All Caps
		{
			inputFlags = InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS;
			break;
		}
		}

		editText.setInputType(inputFlags | inputType);

		// Set IME Options
		switch (imeIndex) {
		// Each case ORs one action into the options read above; an unknown index takes the default
		// branch, same as Return.
		case imeCase0: // Return
		{
			iImeOptions |= EditorInfo.IME_ACTION_NONE;
			editText.setImeOptions(iImeOptions);
			break;
		}
		case imeCase1: // Done
		{
			iImeOptions |= EditorInfo.IME_ACTION_DONE;
			editText.setImeOptions(iImeOptions);
			break;
		}

		case imeCase2: // Send
		{
			iImeOptions |= EditorInfo.IME_ACTION_SEND;
			editText.setImeOptions(iImeOptions);
			break;
		}
		case imeCase3: // Search
		{
			iImeOptions |= EditorInfo.IME_ACTION_SEARCH;
			editText.setImeOptions(iImeOptions);
			break;
		}
		case imeCase4: // Go
		{
			iImeOptions |= EditorInfo.IME_ACTION_GO;
			editText.setImeOptions(iImeOptions);
			break;
		}
		default: {
			iImeOptions |= EditorInfo.IME_ACTION_NONE;
			editText.setImeOptions(iImeOptions);
			break;
		}
		}

		// A maxLength of 0 or less means no limit; otherwise the one-element array replaces any
		// filters already on the view.
		if (maxLength > 0) {
			InputFilter[] FilterArray = new InputFilter[1];
			FilterArray[0] = new InputFilter.LengthFilter(maxLength);
			editText.setFilters(FilterArray);
		}

		// Colour 0 is fully transparent, so only the edit text's own background shows.
		getWindow().setBackgroundDrawable(new ColorDrawable(0));

		// Positions the window from the top-left corner at posX, posY in pixels; assigning flags
		// outright drops every flag copied from the current attributes and keeps only
		// FLAG_LAYOUT_NO_LIMITS, which lets the window extend past the screen edges.
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
		lp.copyFrom(getWindow().getAttributes());
		lp.x = posX;
		lp.y = posY;
		lp.width = width;
		lp.height = height + 4;
		lp.gravity = Gravity.TOP | Gravity.LEFT;
		lp.flags = WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
		getWindow().setAttributes(lp);

		/* Log */
		Logger.log("mInputEditText.getMeasureHeight=" + editText.getMeasuredHeight());
		Logger.log("mInputEditText.getHeight=" + editText.getHeight());
		Logger.log("mInputEditText.getLineHeight=" + editText.getLineHeight());
		Logger.log("fontsize=" + fontSize);

		// Focus and keyboard are requested 200 ms later rather than inside onCreate.
		new Handler().postDelayed(new ShowKeyboardRunnable(this), 200);

		// Cleared so that whichever of the layout listener and the one-second check finds a
		// keyboard height first sends it; each sets the flag back to true before sending.
		Cocos2dxGLSurfaceView.mbResized = false;
		// layoutId was given to the root layout above, so this finds that same layout.
		LinearLayout layout = (LinearLayout)findViewById(layoutId);
		layout.getViewTreeObserver().addOnGlobalLayoutListener(new ResizeLayoutListener(this,layout));

		new Handler().postDelayed(new ResizeCheckRunnable(this), 1000);

		editText.setOnEditorActionListener(new EditorActionListener(this));

		setOnCancelListener(new CancelListener(this));
		setOnShowListener(new ShowListener(this));

		editText.addTextChangedListener(new EditTextWatcher(this));
	}

	/**
	 * Rewrites the event to raw screen coordinates, since the dialog window is offset by posX and
	 * posY, then hands it to the main GL view and returns that view's result.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {

		int pointerCount=event.getPointerCount();

		for (int i=0; i<pointerCount; i++) {
			// Just correct the coordinates directly
			event.setLocation(event.getRawX(), event.getRawY());
		}

		return Cocos2dxGLSurfaceView.mainView.onTouchEvent(event);
	}

	/**
	 * Needs onCreate to have run, since editText is created there.
	 */
	public void setText(String message) {
		editText.setText(message);
	}	

	/**
	 * Uses the edit text's window token; called from the cancel listener.
	 */
	public void hideKeyboard() {
		InputMethodManager imm = (InputMethodManager) getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);

		imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
	}

	/**
	 * Called from ShowKeyboardRunnable after the edit text has requested focus.
	 */
	final void showKeyboard() {
		InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);

		imm.showSoftInput(editText, 0);
	}
	
	/**
	 * Package-visible so the listeners and runnables can read its text, move the cursor and
	 * request focus.
	 */
	EditText editText; 
	/**
	 * Bits built by the input-type and flag switches in onCreate and combined for setInputType.
	 */
	private int inputType, inputFlags;
	private boolean multiLine;

	private final String hintText;
	private final String textValue;

	private final int inputTypeIndex;
	private final int flagIndex;
	private final int imeIndex;
	private final int maxLength;
	private final int fontSize;
	private final int textColor;
	private final int backgroundColor;
	private final int posX;
	private final int posY;
	private final int width;
	private final int height;

	final boolean hideOnSubmit;

	/**
	 * Constant fields, so they are valid case labels; each value is an index the caller passes for
	 * the input type.
	 */
	private final int typeCase0 = 0;
	private final int typeCase1 = 1;
	private final int typeCase2 = 2;
	private final int typeCase3 = 3;
	private final int typeCase4 = 4;
	private final int typeCase5 = 5;
	private final int typeCase6 = 6;

	/**
	 * Indices the caller passes to choose password, no-suggestion or capitalisation flags.
	 */
	private final int flagCase0 = 0;
	private final int flagCase1 = 1;
	private final int flagCase2 = 2;
	private final int flagCase3 = 3;
	private final int flagCase4 = 4;

	/**
	 * Indices the caller passes to choose the IME action.
	 */
	private final int imeCase0 = 0;
	private final int imeCase1 = 1;
	private final int imeCase2 = 2;
	private final int imeCase3 = 3;
	private final int imeCase4 = 4;

	/**
	 * Fixed view id for the root layout so onCreate can look it up again with findViewById.
	 */
	private final int layoutId = 1010;
}
