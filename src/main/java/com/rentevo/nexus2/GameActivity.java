package com.rentevo.nexus2;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.widget.FrameLayout;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;
import com.rentevo.lib.GvActivity;
import com.rentevo.lib.display.DisplayController;
import com.rentevo.lib.event.EventManager;
import com.rentevo.live.RentevoLive;
import com.rentevo.nexus2.sensor.OrientationSensor;
import com.rentevo.nexus2.ui.EventQueue;
import com.rentevo.nexus2.ui.GameView;
import com.rentevo.nexus2.ui.SoundManager;
import com.rentevo.zenoniaonline.android.google.global.normal.R;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.rentevo.CCGXNative.CCGXActivity;
import org.rentevo.CCGXNative.CCGXNative;
import org.rentevo.CCGXNative.CCGXRenderer;

/******************************************************************************
	GameActivity: the engine's Activity. It lays out the game screen (the
	cocos2d-x GL view under the UI controller and its overlays) and serves
	what the native game asks of it through Natives.
******************************************************************************/
public class GameActivity extends CCGXActivity {

	public static Activity	myActivity;
	public static GameView	uiViewControll;

	public static int	gameScreenWidth;
	public static int	gameScreenHeight;
	public static int	displayWidth;
	public static int	displayHeight;

	public static TimeoutTask	task;
	public static int			m_timeout;
	public static int			m_timerIndex;
	public static int			m_timeStemp;

	private static final int	NOTICE_REQUEST	= 22229;	// Natives.updateDialogue
	private static final int	SOUND_STREAMS	= 8;

	public ProgressDialog	mProgressDialog;
	public boolean			isMessageCome	= false;
	PopupHandler			popupHandler;
	ProgressHandler			progressHandler;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		myActivity				= this;
		GvActivity.myActivity	= this;
		CCGXNative.myActivity	= this;

		DisplayMetrics dm	= getResources().getDisplayMetrics();
		displayWidth		= dm.widthPixels;
		displayHeight		= dm.heightPixels;
		gameScreenWidth		= displayWidth;
		gameScreenHeight	= displayHeight;

		popupHandler	= new PopupHandler(this);
		progressHandler	= new ProgressHandler(this);
		EventManager.getInstance().setHandler(progressHandler);
		SoundManager.init(this, SOUND_STREAMS);

		setContentView(R.layout.game);
		Cocos2dxGLSurfaceView glView = new Cocos2dxGLSurfaceView(this);
		glView.setCocos2dxRenderer(new CCGXRenderer());
		((FrameLayout) findViewById(R.id.game_frame)).addView(glView, 0);
		renderView = glView;

		uiViewControll			= (GameView) findViewById(R.id.ui_controller);
		EventQueue.instance		= uiViewControll.eventQueue;
		Natives.setUIListener(uiViewControll);
		Natives.nexusSensor		= new OrientationSensor(this);
		Natives.nexusTouch		= new TouchGestureHelper(this);
		uiViewControll.setScreenSize(displayWidth, displayHeight);
	}

	@Override
	protected void onPause() {
		GvActivity.mPause = true;
		Natives.nexusSensor.setPaused(true);
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		GvActivity.mPause = false;
		Natives.nexusSensor.setPaused(false);
	}

	/* Keys go to the game through the UI controller's queue; BACK too: the game decides (it ends itself with status 104). */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		uiViewControll.onKeyDown(keyCode, event);
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		uiViewControll.onKeyUp(keyCode, event);
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyUp(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		SoundManager.releaseAll();
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == NOTICE_REQUEST && GvActivity.isForceToClose) {
			finish();
		}
	}

	/* Timers of the native game: after delay ms, NativeAsyncTimerCallBackTimeStemp(tag, timeStemp). */
	public void OnAsyncTimerSet(int tag, int delay) {
		OnAsyncTimerSet(tag, delay, 0);
	}

	public void OnAsyncTimerSet(int tag, int delay, int timeStemp) {
		m_timerIndex	= tag;
		m_timeout		= delay;
		m_timeStemp		= timeStemp;
		runOnUiThread(new TimeoutTaskRunnable(this));
	}

	/* The chat input popup (PopupHandler). */
	public void GVChatImeShow(String text, String hint, int inputKind, int width, int height, int maxChars,
			int keyboardType, int returnKeyType, int inputMode, int inputFlag, int textAlign, int vAlign,
			int multiLine, boolean popup) {
		PopupMessage m	= new PopupMessage();
		m.text			= text;
		m.maxLength		= maxChars;
		m.inputType		= inputKind;
		m.flags			= inputFlag;
		m.alignment		= textAlign;
		m.lineCount		= multiLine;
		m.x				= (displayWidth - width) / 2;
		m.y				= displayHeight - height;
		m.width			= width;
		m.height		= height;
		m.fontSize		= height / 2;
		m.textColor		= 0xff000000;
		m.backgroundColor = 0xffffffff;
		popupHandler.sendMessage(Message.obtain(popupHandler, 1, m));
	}

	public void GVChatImeHide() {
		popupHandler.sendMessage(Message.obtain(popupHandler, 4, new PopupMessage()));
	}

	/* Keeps the popup above the given height from the bottom of the screen (the keyboard). */
	public void GVChatImeResize(int height) {
		PopupMessage m	= new PopupMessage();
		m.height		= height;
		popupHandler.sendMessage(Message.obtain(popupHandler, 3, m));
	}

	public boolean GVChatImeIsVisible() {
		return PopupHandler.popup != null && PopupHandler.popup.isShowing();
	}

	public byte[] GVChatImeGetText() {
		if (PopupHandler.popup == null || PopupHandler.popup.editText == null) {
			return new byte[0];
		}
		return PopupHandler.popup.editText.getText().toString().getBytes();
	}

	public int GVChatImeGetTextLength() {
		return GVChatImeGetText().length;
	}

	public void GVChatImeSetText(String text) {
		PopupMessage m	= new PopupMessage();
		m.text			= text;
		popupHandler.sendMessage(Message.obtain(popupHandler, 5, m));
	}

	public void GVMemWarnPopupShow() {
		popupHandler.sendMessage(Message.obtain(popupHandler, 2, new PopupSizeMessage(displayWidth / 2, displayHeight / 2)));
	}

	/* The Rentevo Live account of the player. */
	public byte[] getRentevoLiveID() {
		return RentevoLive.getId(this).getBytes();
	}

	public byte[] getRentevoLivePW() {
		return RentevoLive.getPassword(this).getBytes();
	}

	public int isRentevoLiveLogined() {
		return RentevoLive.isLoggedIn(this) ? 1 : 0;
	}

	public void reqestRentevoLiveLogin() {
		RentevoLive.requestLogin(this);
	}

	public void requestRentevoLiveApp() {
		RentevoLive.openApp(this);
	}

	public void requestAuthAndFinish() {
		RentevoLive.logout(this);
		finish();
	}

	/* The title banner of the title screen (DisplayController id 2448). */
	public void showTitleComponent() {
		DisplayController.show(2448);
	}

	public void hideTitleComponent() {
		DisplayController.hide(2448);
	}

	/* The expansion download could not be written. */
	public void reportFailure() {
		CCGXNative.ccgxShowPopup("Download failed.");
	}

	public static void AnalyticsTrackPageView(String page) {
		GoogleAnalyticsTracker.getInstance().trackPageView(page);
	}

	public static void AnalyticsTrackEvent(String category, String action) {
		GoogleAnalyticsTracker.getInstance().trackEvent(category, action, "", 0);
	}
}
