/*
 * Bridges game UI states to Android widgets. GameView callbacks deliver status codes, key and
 * sound events and web view requests. onUpdate turns the current state into Runnables, and every
 * widget change is posted to mainHandler or delayedHandler so it executes on the looper of the
 * thread that built this view. The tasks read the static text, number and web view fields and the
 * touchLayer that onResize sets, so onResize must run before any state other than exit is updated.
 * Key presses go to EventQueue.instance, and touches reach the renderer through TouchLayer.
 */
package com.rentevo.skelneo.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.rentevo.nexus2.ui.EventQueue;
import com.rentevo.nexus2.GameActivity;
import com.rentevo.nexus2.Natives;
import com.rentevo.nexus2.ui.GameView;
import com.rentevo.nexus2.ui.SoundManager;
import com.rentevo.nexus2.ui.UIEditNumber;
import com.rentevo.nexus2.ui.UIEditText;
import com.rentevo.nexus2.ui.UIWebView;
import com.rentevo.nexus2.ui.Widget;
import com.rentevo.zenoniaonline.android.google.global.normal.R;

public class SkeletonUIControllerView extends GameView {
	private final String googleUrl = "http://www.google.com";
	private final String naverUrl = "http://www.naver.com";
	private Context context2;
	private boolean loaded = false;
	public static UIEditText textEdit;
	public static UIEditNumber numberEdit;
	
	public static UIWebView webView;
	/**
	 * Created in onResize; most onUpdate states call invalidate on it, so it must exist before
	 * updates start.
	 */
	TouchLayer touchLayer;
	
	/**
	 * Web view target written by onTextEvent and read by LoadWebViewTask when it runs.
	 */
	String url = "";
	int webViewX = 0;
	int webViewY = 0;
	int webViewWidth = 0;
	int webViewHeight = 0;
	
	/**
	 * A Handler built with no arguments binds to the looper of the constructing thread, so every
	 * task posted here runs on that thread.
	 */
	Handler mainHandler = new Handler();
	Handler delayedHandler = new Handler();
	Handler extraHandler = new Handler();

	public SkeletonUIControllerView(Context c, AttributeSet a){
		super(c, a);
		context2 = c;
	}
	
	public SkeletonUIControllerView(Context context){
		super(context);
		context2 = context;
	}
	
	@Override
	public void onResize(){
		
		touchLayer = new TouchLayer();
		touchLayer.init();
		addWidget(touchLayer);
		
		// These lookups fill the static fields that every edit and web view task reads; until this
		// point they are null.
		textEdit = (UIEditText)GameActivity.myActivity.findViewById(R.id.text_edit);
		numberEdit = (UIEditNumber)GameActivity.myActivity.findViewById(R.id.number_edit);
		webView = (UIWebView)GameActivity.myActivity.findViewById(R.id.uiWebView);
		
		mainHandler.post(new HideWebViewTask(this));
		
		String model = Build.MODEL;
		
		// These device models get the native Nexus One handling
		if(	model.equals("Nexus One") ||
			model.equals("PC36100") ||
			model.equals("ADR6300") ||
			model.equals("HTC Desire") ||
			model.equals("LG-SU370")
				){
			System.out.println("+--------------------------");
			System.out.println("| Start Block");
			System.out.println("+--------------------------");
			// The model check is passed to native code on each onResize.
			Natives.NativeIsNexusOne(true);
		}else{
			Natives.NativeIsNexusOne(false);
		}

	}
	
	@SuppressLint("WrongCall")
	@Override
	protected void onDraw(Canvas canvas){
		
		// Only in state 0 is anything drawn, and then only the first widget when it is not hidden.
		if(this.state == 0){
			if(widgets != null){
				Widget w = (Widget)widgets.get(0);
				if(w != null){
					if(!w.hidden){
						w.draw(canvas);
					}
				}
			}
		}
	}
	
	//Widget invalidate를 호출한다.
	@Override
	public void invalidateWidgets(){
		// Each visible widget is invalidated and its status reset to 0, which clears the pressed
		// status TouchLayer sets on a touch.
		int length = widgets.size();
		for(int i=0; i<length; i++){
			Widget component = (Widget)widgets.get(i);
			if(component.hidden == false){
				component.invalidate(true);
				component.status = 0;
			}
		}
		
		// Both hides are posted, so the fields disappear after the current handler message, not
		// during this call.
		hideTextEdit();
		hideNumberEdit();
	
	}
	
	
	@Override
	public void onUpdate(){
		// States without a case fall to default, which only invalidates the touch layer.
		switch(this.state){
			case 0:{
				touchLayer.invalidate(false);
			}
			break;
			
			case 1:{
				System.out.println(">>>>>>> UI_STATUS_TITLE");
				touchLayer.invalidate(false);
				// Both tasks run about 500 ms after this call; together they show entries 2450,
				// 2448 and 2449.
				delayedHandler.postDelayed(new ShowTitleTask(this), 500);
				mainHandler.postDelayed(new ShowTitleAndNewsTask(this), 500);	
			}
			break;
			
			case 19 :{
				touchLayer.invalidate(false);
				System.out.println(">>>>>>> UI_STATUS_NEWS");
				// News appears in two steps measured from this call: 2450 after 1000 ms, then 2449
				// after 2000 ms.
				mainHandler.postDelayed(new ShowNewsTask(this), 1000);
				delayedHandler.postDelayed(new ShowNewsDetailTask(this), 2000);	
			}
			break;
			
			case 4 : {
				touchLayer.invalidate(false);
				System.out.println(">>>>>>> UI_STATUS_HELP");	
				mainHandler.post(new HelpTask(this));
			}
			break;
			
			case 14 : {
				System.out.println(">>>>>>> UI_STATUS_FULLTOUCH");	
				touchLayer.invalidate(false);
				mainHandler.post(new FullTouchToggleTask(this));
			}
			break;
			
			case 16 : {
				System.out.println(">>>>>>> UI_STATUS_EDIT_MY_INPUT_VISIBLE");
				// Show and enable are separate posts in that order, so the field is visible before
				// it is enabled, while the loading dialog is hidden directly on this thread.
				showTextEdit();
				mainHandler.post(new EnableTextEditTask(this));
				touchLayer.invalidate(false);
				Natives.HideLoadingDialog();
			}
			break;
			
			case 26:
			{
 
	          System.out.println("[DEBUG BB UIController] Call UI_STATUS_EDIT_NUMBER_INPUT_VISIBLE :::: ");
	          showNumberEdit();
	          mainHandler.post(new EnableNumberEditTask(this));
	          touchLayer.invalidate(false);
	          Natives.HideLoadingDialog();
			}
			break;
			
			case 104 : {
				System.out.println("===== Native : exit =====");
				// The exit state finishes the activity without touching the touch layer.
				GameActivity.myActivity.finish();
			}
			break;
			
			
			default: {
				touchLayer.invalidate(false);
			}
			break;
			
		}
		
	}
	
	@Override
	public void onVibrate(int vibration){
		
		
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		super.onTouchEvent(event);
		// Always reports the touch as consumed, whatever super returned.
		return true;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event){
		System.out.println("ZenoniaUIController onKeyDown....keyCode = " + keyCode);
		if(EventQueue.instance != null){
			if(keyCode == KeyEvent.KEYCODE_BACK){
				// Back is queued only on its first down event, so holding it sends one press,
				// while other keys are queued on every repeat.
				if (event.getRepeatCount() == 0){
					System.out.println("ZenoniaUIController onKeyDown....1 = " + keyCode);
					// 2: key pressed
					EventQueue.instance.addEvent(2, mapKeyCode(keyCode), 0, 0);
				}
			}
			else{
				EventQueue.instance.addEvent(2, mapKeyCode(keyCode), 0, 0);
			}
		}
		// The key still goes to GameView after being queued.
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event)
	{
		if(EventQueue.instance != null){
			// 3: key released
			EventQueue.instance.addEvent(3, mapKeyCode(keyCode), 0, 0);
		}
		return super.onKeyUp(keyCode, event);
	}

	@Override
	public void onKeyEvent(int status) {
		System.out.println("ZenoniaUIController OnUIStatusChange");
		// Outside status codes become the state that onUpdate switches on.
		setState(status);
		
		
	}

	@Override
	public void onPointerState(int x, int y, boolean pressed) {
		
		
	}
	
	@Override
	public void onBack() {
		SoundManager.stopAll();
		
	}
	
	@Override
	public void onSoundEvent(int soundID) {

		SoundManager.vibrate2(soundID);
	}
	
	
	private void showTextEdit(){
		mainHandler.post(new ShowTextEditTask(this));
	}
	
	private void hideTextEdit(){
		mainHandler.post(new HideTextEditTask(this));
	}
	
	private void showNumberEdit()
	{
		mainHandler.post(new ShowNumberEditTask(this));
	}
	
	private void hideNumberEdit()
	{
		mainHandler.post(new HideNumberEditTask(this));
	
	}
	
    @Override
	public void onTextEvent(String url, int x, int y, int width, int height){
		
		// Stored before posting; if this runs twice before the task executes, the second URL and
		// rectangle are loaded.
		this.url = url;
		this.webViewX = x;
		this.webViewY = y;
		this.webViewWidth = width;
		this.webViewHeight = height;
		
		System.out.println("================== OPEN WEBVIEW : " + url);
		
		// onStop only posts LoadWebViewTask, so this call is what opens the web view.
		onStop();
		
	}
	
	@Override
	public void onStop() {
		mainHandler.post(new LoadWebViewTask(this));
	}
	
	public void clearWebView(){
		mainHandler.post(new ClearWebViewTask(this));
	}
    
    public void shareBySms(String text){
	Intent i = new Intent(Intent.ACTION_VIEW);
	i.putExtra("sms_body", text); 
	i.setType("vnd.android-dir/mms-sms");
	// Checked with getContext() but started with the context given to the constructor; when no
	// activity matches, nothing is sent.
	if(canHandleIntent(getContext(), i)){
	    context2.startActivity(i);
	}
    }
    
    public static boolean canHandleIntent(Context context, Intent intent) {
	// True when at least one activity accepts the intent as a default match.
	return context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).size() > 0;
    }
    
    public void sendEmail(String subject, String text){
		  
		    System.out.println("================== SEND E-MAIL SUBJECT : " + subject);
		    System.out.println("================== SEND E-MAIL TEXT : " + text);
		  
			final Intent i = new Intent(android.content.Intent.ACTION_SENDTO);
			i.setType("message/rfc822");
			// Subject and body are percent-encoded, so a subject of "Hi there" becomes
			// subject=Hi%20there.
			Uri uri = Uri.parse("mailto:?subject=" + Uri.encode(subject) + "&body=" + Uri.encode(text));
			i.setData(uri);

			// A chooser titled "e-mail" lets the user pick which app sends it.
			context2.startActivity(Intent.createChooser(i, "e-mail"));
    }
}
