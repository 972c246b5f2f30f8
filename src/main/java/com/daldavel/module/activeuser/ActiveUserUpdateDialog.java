/*
 * Builds a modal, non-cancelable popup for a maintenance or an update notice, with bitmaps loaded
 * from the app assets and scaled to the screen. Each constructor takes one of two server data
 * types and passes null for the other; createUI then fills string-keyed maps of sizes, numbers,
 * texts, asset paths and text sizes from whichever source is non-null, and assembles the view tree
 * from them. A remaining_time of zero or more selects the maintenance layout, which has a
 * countdown timer; a negative value selects the update layout. deviceWidth and deviceHeight must
 * be set before createUI runs, and getLayoutDialogSpec must run before getLayoutTextSize because
 * it stores the scale that the text sizes use. Countdown ticks and button touches are handed to
 * closure objects that receive this dialog.
 */
package com.daldavel.module.activeuser;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.daldavel.module.util.Logger;
import com.daldavel.module.util.LoggerGroup;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Timer;

/**
 * A Dialog whose whole content is built in code, not inflated from XML; both constructors finish
 * by installing the view that createUI returns.
 */
public class ActiveUserUpdateDialog extends Dialog {
	
	/**
	 * Design-space widths and heights, in source-image pixels, that the on-screen size is divided
	 * by to get the scale factor in getLayoutDialogSpec.
	 */
	public static final int originUpdateDlgHeightForTablet = 476;
	public static final int originUpdateDlgWidthForTablet = 716;
	/**
	 * Not final: on phones getLayoutDialogSpec may overwrite it with 575 or 605, and since it is
	 * static the new value holds for every later dialog in the process.
	 */
	public static int originUpdateDlgWidthForPhone = 560;
	public static final int originUpdateDlgHeightForPhone = 370;
	public static final int originMaintenanceDlgHeightForTablet = 596;
	public static final int originMaintenanceDlgWidthForTablet = 716;
	public static final int originMaintenanceDlgHeightForPhone = 480;
	/**
	 * Like the update phone width, this may be widened in place to 575 or 605 by
	 * getLayoutDialogSpec.
	 */
	public static int originMaintenanceDlgWidthForPhone = 560;
	
	// member variables : ui
	private static Context context = null;
	/**
	 * One logger shared by all instances, created under the "ActiveUser" group.
	 */
	private static Logger logger = LoggerGroup.createLogger("ActiveUser");
	
	// member variables : event listener
	ActiveUserUpdateDialog$OnFinishListener mlistener = null;
	
	// member variables : width, height
	private int width = 690;
	/**
	 * Start at 690, the cap used in processSize, and are overwritten there with the computed
	 * window size.
	 */
	private int height = 690;
	
	/**
	 * Views and bitmaps are kept in fields so they live as long as the dialog; the clicked button
	 * image is package-private and can be reached by the touch closures in this package.
	 */
	private ImageView ivArticleMain = null;
	private ImageView ivBottomBtnNormal = null;
	ImageView ivBottomBtnClicked = null;
	private ImageView ivTimer = null;
	
	// member variables : images
	private Bitmap articleMainImg = null;
	private Bitmap bottomBtnNormalImg = null;
	private Bitmap bottomBtnClickedImg = null;
	private Bitmap timerImg = null;
	
	// member variables : scale
	
	// member variables : ui - define
	// the Scale(default = 1) is the variable which scale the ratio of all elements contained in this popup
	private float scale = 1;
	/**
	 * Raw display pixels, filled by the constructor before createUI; getLayoutDialogSpec reads
	 * them for the phone width check and the scale ratio.
	 */
	public int deviceWidth = 0;
	public int deviceHeight = 0;
	/**
	 * Fractions of the screen side left as margin on each side; for a phone, 50/640 per side
	 * leaves 1 - 2*50/640 = 0.84375 of the side for the dialog.
	 */
	private float marginRatioWidthPortrait = (float)50/640;
	private float marginRatioWidthLandscape = (float)140/640;
	/**
	 * Tablet margin per side; 34/128 on each side leaves 60/128 = 0.46875 of the side.
	 */
	private float marginRatioWidthPortrait_Tablet = (float)34/128;
	private float marginRatioWidthLandscape_Tablet = (float)83/256;
	
	/**
	 * Countdown value in seconds for the maintenance layout, copied from remainingTime in createUI
	 * before the timer task is scheduled.
	 */
	int remain_second = 0;
	
	
	/**
	 * Builds the popup from configuration data; the notice source is passed to createUI as null,
	 * so every layout helper takes its config_data branch.
	 */
	public ActiveUserUpdateDialog(Activity c, ActiveUserNetwork.ReceivedConfigurationData config_data, ActiveUser$NoticeShowPopupCBWithData cbdata) {
		super(c);
		
		// Window features must be requested before setContentView, so this comes before the
		// content is built.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // With cancelable off, the back key and outside touches do not dismiss the popup; it only
        // closes through code.
        this.setCancelable(false);
        // A ColorDrawable of 0 is fully transparent, so the default dialog frame does not show
        // around the article bitmap.
        this.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		WindowManager.LayoutParams wmlp = this.getWindow().getAttributes();
		// dimAmount only takes effect with FLAG_DIM_BEHIND set, and it must be written back
		// through setAttributes to apply; 0.8 darkens the activity behind heavily.
		wmlp.dimAmount = 0.8f;
		this.getWindow().setAttributes(wmlp);
		
		// check size of device
		DisplayMetrics d = new DisplayMetrics();
		// The metrics must be read here, before createUI, because getLayoutDialogSpec computes its
		// ratio from deviceWidth and deviceHeight.
		c.getWindowManager().getDefaultDisplay().getMetrics(d);
		deviceWidth = d.widthPixels;
		deviceHeight = d.heightPixels;
		// Sets the width and height fields as a side effect; the returned attributes are passed
		// along to createUI.
		WindowManager.LayoutParams size = processSize(c);
		
		// createUI returns an empty LinearLayout when an asset fails to open or the dialog type is
		// not recognised, so the dialog still shows, with no content.
		this.setContentView(createUI(c, config_data, null, size, cbdata));
		
	}
	
	
	/**
	 * Same window setup as the configuration constructor, but the notice data is passed and
	 * config_data is null, so the helpers take their notice_data branch.
	 */
	public ActiveUserUpdateDialog(Activity c, ActiveUserNetwork.ReceivedGetNoticeData notice_data, ActiveUser$NoticeShowPopupCBWithData cbdata) {
		super(c);
		
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setCancelable(false);
        this.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        WindowManager.LayoutParams wmlp = this.getWindow().getAttributes();
        wmlp.dimAmount = 0.8f;
        this.getWindow().setAttributes(wmlp);
        
        // check size of device
        DisplayMetrics d = new DisplayMetrics();
        c.getWindowManager().getDefaultDisplay().getMetrics(d);
        deviceWidth = d.widthPixels;
        deviceHeight = d.heightPixels;
        WindowManager.LayoutParams size = processSize(c);
        
        
		this.setContentView(createUI(c, null, notice_data, size, cbdata));
	}
	
	/**
	 * Holds the listener given here; the field stays null until this is called.
	 */
	public void setOnFinishListener(ActiveUserUpdateDialog$OnFinishListener listener) {
		mlistener = listener;
	}

	/**
	 * Builds the view tree: a transparent root holding a content block, with the article image as
	 * backdrop and the texts laid over it, above a button block. The helper maps must be built in
	 * this order because getLayoutDialogSpec sets scale, which getLayoutTextSize multiplies into
	 * every font size. sizeParam is not read inside.
	 */
	private View createUI(Activity c, ActiveUserNetwork.ReceivedConfigurationData config_data, ActiveUserNetwork.ReceivedGetNoticeData notice_data,
			WindowManager.LayoutParams sizeParam, ActiveUser$NoticeShowPopupCBWithData cbdata) {
		
		
		LinearLayout root = null;
		
		try {
			
		
			// Pixel sizes and margins for every element, already multiplied by the screen ratio;
			// the call also updates the scale field.
			HashMap<String, Integer> layout_dialog_spec = getLayoutDialogSpec(c, config_data, notice_data);
		
		
			HashMap<String, Integer> layout_num_data = getLayoutNumData(config_data, notice_data);
		
		
			HashMap<String, String> layout_text = getLayoutText(config_data, notice_data);
		
		
			HashMap<String, String> layout_img_path = getLayoutImgPath(c, config_data, notice_data);
		 
	
			// Called after getLayoutDialogSpec on purpose, so these sizes use the scale computed
			// for this screen and not the default of 1.
			HashMap<String, Integer> layout_text_size = getLayoutTextSize(c, config_data, notice_data);
		
			// create root layout
			if(layout_num_data.get("dialogType") == 0) { // maintenance
				// Stored before the Timer is scheduled below, because the first tick runs with no
				// delay and must already see the starting value.
				remain_second = layout_num_data.get("remainingTime");
				root = new LinearLayout(c);
				root.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
				root.setGravity(Gravity.CENTER);
				root.setBackgroundColor(android.graphics.Color.TRANSPARENT);
				root.setOrientation(LinearLayout.VERTICAL);
		
				// create ContainerLayout
				LinearLayout ContainerLayout = new LinearLayout(c);
				ContainerLayout.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
				ContainerLayout.setOrientation(LinearLayout.VERTICAL);
				root.addView(ContainerLayout);
				
				// create ChargeSpring layout
				LinearLayout ChargeSpringLayout = new LinearLayout(c);
				ChargeSpringLayout.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
				ChargeSpringLayout.setOrientation(LinearLayout.VERTICAL);
				root.addView(ChargeSpringLayout);
				
				// create Content layout
				RelativeLayout ContentLayout = new RelativeLayout(c);
				ContentLayout.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
				ContainerLayout.addView(ContentLayout);
				
				// create ButtonLayout
				RelativeLayout ButtonLayout = new RelativeLayout(c);
				ButtonLayout.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
				ChargeSpringLayout.addView(ButtonLayout);
				
				
				
				// create Main article image
				ivArticleMain = new ImageView(c);
				// IDs are set so RelativeLayout rules can refer to these views; the button text's
				// alignment rules depend on the normal button image's ID.
				ivArticleMain.setTag("ivArticleMain");
				ivArticleMain.setId(10000);
				AssetManager assetManager = c.getAssets();
				
				// Asset paths come from getLayoutImgPath; a missing file throws IOException, which
				// jumps to the catch and replaces the whole UI with an empty layout.
				InputStream articleMainIs = assetManager.open((layout_img_path.get("articleMain")));
				articleMainImg = BitmapFactory.decodeStream(articleMainIs);
				// Rescaled to AW by AH so the backdrop matches the ratio that also sizes the texts
				// placed over it; for a 1080x1920 portrait phone update popup, 560x288 becomes
				// 843x433.
				articleMainImg = Bitmap.createScaledBitmap(articleMainImg, layout_dialog_spec.get("AW"), layout_dialog_spec.get("AH"), true);
				ivArticleMain.setImageBitmap(articleMainImg);
				ContentLayout.addView(ivArticleMain);
				
				
				// create bottom button image(normal)
				ivBottomBtnNormal = new ImageView(c);
				ivBottomBtnNormal.setTag("ivBottomBtn");
				ivBottomBtnNormal.setId(10001);
				
				InputStream bottomBtnIs = assetManager.open(layout_img_path.get("btn"));
				bottomBtnNormalImg = BitmapFactory.decodeStream(bottomBtnIs);
				bottomBtnNormalImg = Bitmap.createScaledBitmap(bottomBtnNormalImg, layout_dialog_spec.get("BBW"), layout_dialog_spec.get("BBH"), true);
				ivBottomBtnNormal.setImageBitmap(bottomBtnNormalImg);
				ButtonLayout.addView(ivBottomBtnNormal);
				
				
				// Aligns all four edges to the normal button image, so the button text covers
				// exactly the button bitmap and its centered gravity puts the label in the middle.
				RelativeLayout.LayoutParams relativeParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				relativeParams.addRule(RelativeLayout.ALIGN_TOP, ivBottomBtnNormal.getId());
				relativeParams.addRule(RelativeLayout.ALIGN_LEFT, ivBottomBtnNormal.getId());
				relativeParams.addRule(RelativeLayout.ALIGN_RIGHT, ivBottomBtnNormal.getId());
				relativeParams.addRule(RelativeLayout.ALIGN_BOTTOM, ivBottomBtnNormal.getId());
				
				
				
				// create title text
				TextView titleText = new TextView(c);
				TextView contentText = new TextView(c);
				// The title, message and timer are all pinned to the parent's top and told apart
				// only by their top margins, so they stack over the article image at fixed design
				// offsets.
				RelativeLayout.LayoutParams titleParam = new RelativeLayout.LayoutParams(layout_dialog_spec.get("TTW"), LayoutParams.WRAP_CONTENT);
				titleParam.addRule(RelativeLayout.ALIGN_PARENT_TOP);
				titleParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
				// Left and right margins are the same value, so together with CENTER_HORIZONTAL
				// the box stays centered over the backdrop.
				titleParam.setMargins(layout_dialog_spec.get("TTLM"), layout_dialog_spec.get("TTTM"), layout_dialog_spec.get("TTRM"), 0);
				titleText.setLayoutParams(titleParam);
		
				titleText.setText(layout_text.get("title"));
				titleText.setTextColor(Color.rgb(68, 68, 68));           
				titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, layout_text_size.get("title"));
				// FAKE_BOLD makes the title bold with the default typeface, so no bold font file
				// is needed.
				titleText.setPaintFlags(titleText.getPaintFlags() | Paint.FAKE_BOLD_TEXT_FLAG);
				titleText.setGravity (Gravity.CENTER);
				ContentLayout.addView(titleText);
		
				// create content text
				RelativeLayout.LayoutParams contentParam = new RelativeLayout.LayoutParams(layout_dialog_spec.get("MTW"), layout_dialog_spec.get("MTH"));
				contentParam.addRule(RelativeLayout.ALIGN_PARENT_TOP);
				contentParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
				contentParam.setMargins(layout_dialog_spec.get("MTLM"), layout_dialog_spec.get("MTTM"), layout_dialog_spec.get("MTRM"), 0);
		
				// The message sits in a ScrollView with fixed MTW by MTH size, so long text
				// scrolls inside the box and does not push the button down.
				ScrollView scrollContentText = new ScrollView(c);
				scrollContentText.setSmoothScrollingEnabled(true);
				scrollContentText.setLayoutParams(contentParam);
					
				contentText.setText(layout_text.get("message"));
				contentText.setTextColor(Color.rgb(68, 68, 68));		
				contentText.setTextSize(TypedValue.COMPLEX_UNIT_PX, layout_text_size.get("message"));
				// The first argument of setLineSpacing is extra pixels and the second a
				// multiplier; a multiplier of 1 keeps normal spacing plus the scaled extra.
				contentText.setLineSpacing(layout_text_size.get("spacing"), 1);
					
				scrollContentText.addView(contentText);
				ContentLayout.addView(scrollContentText);
				
				
				
				
				// create timer text
				TextView timerText = new TextView(c);
				
				// counts the remaining time down once per second
				final Timer timer = new Timer();
				// Delay 0 and a 1000 ms period run the first tick at once and then every second;
				// the task gets the timer itself along with the text view it updates.
				// java.util.Timer runs tasks on its own background thread.
				timer.schedule(new ActiveUserUpdateDialogClosure(this, c, timerText, timer), 0, 1000);
				
				
				// Only the maintenance layout reads the timer sizes; its row in the spec tables is
				// non-zero, while the update row is all zeros.
				RelativeLayout.LayoutParams timerParam = new RelativeLayout.LayoutParams(layout_dialog_spec.get("TW"), LayoutParams.WRAP_CONTENT);
				timerParam.addRule(RelativeLayout.ALIGN_PARENT_TOP);
				timerParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
				timerParam.setMargins(layout_dialog_spec.get("TLM"), layout_dialog_spec.get("TTM"), layout_dialog_spec.get("TRM"), 0);
				timerText.setLayoutParams(timerParam);
				
				timerText.setTextColor(Color.rgb(216, 42, 42));
				timerText.setTextSize(TypedValue.COMPLEX_UNIT_PX, layout_text_size.get("timer"));
				timerText.setGravity(Gravity.CENTER);
				
				ContentLayout.addView(timerText);
		
				
				// create btn text
				TextView buttonText = new TextView(c);
		
				// The button label is a TextView laid over the bitmap; it is also the view that
				// gets the touch listener, not the image.
				buttonText.setText(layout_text.get("btn"));
				buttonText.setTextColor(Color.rgb(42, 132, 216));
				buttonText.setGravity (Gravity.CENTER);
				buttonText.setLayoutParams(relativeParams);
				ButtonLayout.addView(buttonText);
				
				
				// create bottom button image(clicked)
				ivBottomBtnClicked = new ImageView(c);
				// Uses the same BBW by BBH size as the normal image and starts invisible; it is
				// added last, so when shown it draws above the normal image and the label.
				ivBottomBtnClicked.setTag("ivBottomBtnClicked");
				ivBottomBtnClicked.setId(10010);
				
				InputStream bottomBtnClickedIs = assetManager.open(layout_img_path.get("btnClicked"));
				bottomBtnClickedImg = BitmapFactory.decodeStream(bottomBtnClickedIs);
				bottomBtnClickedImg = Bitmap.createScaledBitmap(bottomBtnClickedImg, layout_dialog_spec.get("BBW"), layout_dialog_spec.get("BBH"), true);
				ivBottomBtnClicked.setImageBitmap(bottomBtnClickedImg);
				ivBottomBtnClicked.setVisibility(View.INVISIBLE);
				ButtonLayout.addView(ivBottomBtnClicked);
				
				
				
				// bottom button touch event listener
				buttonText.setOnTouchListener(new ActiveUserUpdateDialogClosure2(this, layout_num_data, c, layout_text, cbdata));
			} // if(layout_num_data.get("dialogType") == 0) end
			
			else if(layout_num_data.get("dialogType") == 1) { // update 
				// create root layout
				root = new LinearLayout(c);
				// The update branch builds the same tree as maintenance but has no timer text and
				// no countdown, and it gives the label an explicit text size.
				root.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
				root.setGravity(Gravity.CENTER);
				root.setBackgroundColor(android.graphics.Color.TRANSPARENT);
				root.setOrientation(LinearLayout.VERTICAL);
		
				// create ContainerLayout
				LinearLayout ContainerLayout = new LinearLayout(c);
				ContainerLayout.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
				ContainerLayout.setOrientation(LinearLayout.VERTICAL);
				root.addView(ContainerLayout);
				
				// create ChargeSpring layout
				LinearLayout ChargeSpringLayout = new LinearLayout(c);
				ChargeSpringLayout.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
				ChargeSpringLayout.setOrientation(LinearLayout.VERTICAL);
				root.addView(ChargeSpringLayout);
				
				// create Content layout
				RelativeLayout ContentLayout = new RelativeLayout(c);
				ContentLayout.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
				ContainerLayout.addView(ContentLayout);
				
				// create ButtonLayout
				RelativeLayout ButtonLayout = new RelativeLayout(c);
				ButtonLayout.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
				ChargeSpringLayout.addView(ButtonLayout);
				
				
				
				// create Main article image
				ivArticleMain = new ImageView(c);
				ivArticleMain.setTag("ivArticleMain");
				ivArticleMain.setId(10000);
				AssetManager assetManager = c.getAssets();
				
				InputStream articleMainIs = assetManager.open((layout_img_path.get("articleMain")));
				articleMainImg = BitmapFactory.decodeStream(articleMainIs);
				articleMainImg = Bitmap.createScaledBitmap(articleMainImg, layout_dialog_spec.get("AW"), layout_dialog_spec.get("AH"), true);
				ivArticleMain.setImageBitmap(articleMainImg);
				ContentLayout.addView(ivArticleMain);
				
				
				// create bottom button image(normal)
				ivBottomBtnNormal = new ImageView(c);
				ivBottomBtnNormal.setTag("ivBottomBtn");
				ivBottomBtnNormal.setId(10001);
				
				InputStream bottomBtnIs = assetManager.open(layout_img_path.get("btn"));
				bottomBtnNormalImg = BitmapFactory.decodeStream(bottomBtnIs);
				bottomBtnNormalImg = Bitmap.createScaledBitmap(bottomBtnNormalImg, layout_dialog_spec.get("BBW"), layout_dialog_spec.get("BBH"), true);
				ivBottomBtnNormal.setImageBitmap(bottomBtnNormalImg);
				ButtonLayout.addView(ivBottomBtnNormal);
				
				
				RelativeLayout.LayoutParams relativeParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				relativeParams.addRule(RelativeLayout.ALIGN_TOP, ivBottomBtnNormal.getId());
				relativeParams.addRule(RelativeLayout.ALIGN_LEFT, ivBottomBtnNormal.getId());
				relativeParams.addRule(RelativeLayout.ALIGN_RIGHT, ivBottomBtnNormal.getId());
				relativeParams.addRule(RelativeLayout.ALIGN_BOTTOM, ivBottomBtnNormal.getId());
				
				
				
				// create title text
				TextView titleText = new TextView(c);
				TextView contentText = new TextView(c);
				RelativeLayout.LayoutParams titleParam = new RelativeLayout.LayoutParams(layout_dialog_spec.get("TTW"), LayoutParams.WRAP_CONTENT);
				titleParam.addRule(RelativeLayout.ALIGN_PARENT_TOP);
				titleParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
				titleParam.setMargins(layout_dialog_spec.get("TTLM"), layout_dialog_spec.get("TTTM"), layout_dialog_spec.get("TTRM"), 0);
				titleText.setLayoutParams(titleParam);
		
				titleText.setText(layout_text.get("title"));
				titleText.setTextColor(Color.rgb(68, 68, 68));           
				titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, layout_text_size.get("title"));
				titleText.setPaintFlags(titleText.getPaintFlags() | Paint.FAKE_BOLD_TEXT_FLAG);
				titleText.setGravity (Gravity.CENTER);
				ContentLayout.addView(titleText);
		
				// create content text
				
				RelativeLayout.LayoutParams contentParam = new RelativeLayout.LayoutParams(layout_dialog_spec.get("MTW"), layout_dialog_spec.get("MTH"));
				contentParam.addRule(RelativeLayout.ALIGN_PARENT_TOP);
				contentParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
				contentParam.setMargins(layout_dialog_spec.get("MTLM"), layout_dialog_spec.get("MTTM"), layout_dialog_spec.get("MTRM"), 0);
		
				ScrollView scrollContentText = new ScrollView(c);
				scrollContentText.setSmoothScrollingEnabled(true);
				scrollContentText.setLayoutParams(contentParam);
					
				contentText.setText(layout_text.get("message"));
				contentText.setTextColor(Color.rgb(68, 68, 68));		
				contentText.setTextSize(TypedValue.COMPLEX_UNIT_PX, layout_text_size.get("message"));
				contentText.setLineSpacing(layout_text_size.get("spacing"), 1);
					
				scrollContentText.addView(contentText);
				ContentLayout.addView(scrollContentText);	
		
				
				// create btn text
				TextView buttonText = new TextView(c);
		
				buttonText.setText(layout_text.get("btn"));
				buttonText.setTextColor(Color.rgb(42, 132, 216));
				// Sets the label size from the "btn" entry scaled by the current scale, for
				// example 28 * 1.5 = 42 px on a phone.
				buttonText.setTextSize(TypedValue.COMPLEX_UNIT_PX, layout_text_size.get("btn"));			
				buttonText.setGravity(Gravity.CENTER);
				
				buttonText.setLayoutParams(relativeParams);
				ButtonLayout.addView(buttonText);
				
				
				// create bottom button image(clicked)
				ivBottomBtnClicked = new ImageView(c);
				ivBottomBtnClicked.setTag("ivBottomBtnClicked");
				ivBottomBtnClicked.setId(10010);
				
				InputStream bottomBtnClickedIs = assetManager.open(layout_img_path.get("btnClicked"));
				bottomBtnClickedImg = BitmapFactory.decodeStream(bottomBtnClickedIs);
				bottomBtnClickedImg = Bitmap.createScaledBitmap(bottomBtnClickedImg, layout_dialog_spec.get("BBW"), layout_dialog_spec.get("BBH"), true);
				ivBottomBtnClicked.setImageBitmap(bottomBtnClickedImg);
				ivBottomBtnClicked.setVisibility(View.INVISIBLE);
				ButtonLayout.addView(ivBottomBtnClicked);
				
				
				
				// bottom button touch event listener
				buttonText.setOnTouchListener(new ActiveUserUpdateDialogClosure3(this, layout_num_data, layout_text, c, cbdata));
				
				
			}
			else {
				// Reached only if dialogType is neither 0 nor 1; getLayoutNumData only stores
				// those two values.
				logger.d("createUI : Invalid dialogType");
				root = new LinearLayout(c);
			}
		}
		
		catch(IOException e) {
			// Any asset that fails to open discards the partly built tree; the dialog then shows
			// an empty LinearLayout.
			e.printStackTrace();
			logger.d("createUI : fall in exception");
			root = new LinearLayout(c);
		}
		
		return root;
	}
	
	
	/**
	 * Works out the window size: the width is 90% of the screen width, capped at 690, then cut
	 * down to 90% of the screen height if that is smaller; the height is 78% of that common value.
	 * The results are also stored in the width and height fields.
	 */
	private WindowManager.LayoutParams processSize(Activity c) {
		int limit = 690;
		WindowManager.LayoutParams sizeParam = getWindow().getAttributes();
		
		DisplayMetrics d = new DisplayMetrics();
		c.getWindowManager().getDefaultDisplay().getMetrics(d);
		// Truncating casts: 90% of a 1080 px width is 972, which the next check caps to 690.
		int size = (int)(d.widthPixels * 0.9);
		int size1 = (int)(d.heightPixels * 0.9);
		if(size > 690)
			size = 690;
		// limit keeps 690 unless 90% of the height is at most 690. For 720x480: the width gives
		// 648 and the height gives 432, so limit becomes 432.
		if(size1 <= 690)
			limit = size1;
		
		// the smaller of the two clamped sides is used for both width and height
		if(size > limit)
			size = limit;
		else
			limit = size;
		
		// Continuing 720x480: size 648 is above limit 432, so the width is 432 and the height is
		// (int)(432*0.78) = 336. For 1080x1920 the result is 690 by 538.
		sizeParam.width = size;
		sizeParam.height = (int)(limit * 0.78);
		
		// The attributes object is the window's own, but width and height only become the dialog
		// size if they are written back through setAttributes.
		width = sizeParam.width;
		height = sizeParam.height;
		
		return sizeParam;
	}

	
	// hour, minute and second format
	final String calTime(int time) {
		 // Splits seconds into zero-padded hours, minutes and seconds: 3725 gives 1 h, 2 min, 5 s,
		 // so "01:02:05". Hours of 100 or more keep all their digits.
		 String timeStr = "";
		int hour = time/60/60;
		int minute = (time-(hour*60*60))/60;
		int sec = time - (hour * 60 * 60) - (minute * 60);
		
		if(hour < 10) timeStr += "0" + String.valueOf(hour) + ":";
		else timeStr += String.valueOf(hour) + ":";
		if(minute < 10) timeStr += "0" + String.valueOf(minute) + ":";
		else timeStr += String.valueOf(minute) + ":";
		if(sec < 10) timeStr += "0" + String.valueOf(sec);
		else timeStr += String.valueOf(sec);
		
		return timeStr;
		
	}
	
	public boolean isTablet(final Activity c) {
		Point size = getScreenSize(c);
				
		// Integer division of the shorter side by densityDpi gives whole inches, truncated, so the
		// check is true only when the shorter side is at least 3 inches. 1080 px at 480 dpi gives
		// 2, a phone; 1600 px at 320 dpi gives 5, a tablet.
		if((Math.min(size.x, size.y) / c.getResources().getDisplayMetrics().densityDpi) > 2) return true;
		else return false;
	}
	
	
	/**
	 * Returns the screen size in pixels. On API 11 and 12 it takes the decor view's laid-out size;
	 * on all other levels it takes the resource display metrics.
	 */
	public Point getScreenSize(Activity c){
	    Point size = new Point();
	    int RealWidth = 0;
	    int RealHeight = 0;
	 
	    View mView = c.getWindow().getDecorView();
	 
	    // In this branch the metrics values are overwritten at once by the decor view size, so
	    // only the decor view counts here.
	    if(Build.VERSION.SDK_INT == 11 || Build.VERSION.SDK_INT == 12) {
	        // Select DisplayMetrics
	        DisplayMetrics metrics = c.getResources().getDisplayMetrics();
	        RealWidth  = metrics.widthPixels;
	        RealHeight = metrics.heightPixels;
	 
	        // reset RealWidth, RealHeight 
	        RealWidth  = mView.getWidth();
	        RealHeight = mView.getHeight();
	    }
	    else {
	        RealWidth  = mView.getWidth();
	        RealHeight = mView.getHeight();
	        
	        DisplayMetrics metrics = c.getResources().getDisplayMetrics();
	        // Here the reverse holds: the decor view values are overwritten, so the display
	        // metrics are the result.
	        RealWidth  = metrics.widthPixels;
	        RealHeight = metrics.heightPixels;
	    }
	    size.x = RealWidth;
	    size.y = RealHeight;

	    return size;
	}
	
	
	/**
	 * Fills "remainingTime", "action" and "dialogType" from whichever source is non-null. Both
	 * constructors pass null for exactly one source, so exactly one branch runs.
	 */
	private HashMap<String, Integer> getLayoutNumData(ActiveUserNetwork.ReceivedConfigurationData config_data, ActiveUserNetwork.ReceivedGetNoticeData notice_data) {
		HashMap<String, Integer> layout_num_data = new HashMap<String, Integer>();
		
		if(notice_data == null) {
			layout_num_data.put("remainingTime", config_data.remaining_time);
			layout_num_data.put("action", config_data.notice_action);
			
			// Zero counts as maintenance (type 0), so a remaining time of 0 still builds the
			// countdown layout; only negative values give the update type 1.
			if(config_data.remaining_time >= 0) {
				layout_num_data.put("dialogType", 0);
			}
			else {
				layout_num_data.put("dialogType", 1);
			}
		}
		
		else if(config_data == null) {
			layout_num_data.put("remainingTime", notice_data.remaining_time);
			layout_num_data.put("action", notice_data.notice_action);
			
			if(notice_data.remaining_time >= 0) {
				layout_num_data.put("dialogType", 0);
			}
			else {
				layout_num_data.put("dialogType", 1);
			}
		}
		
		return layout_num_data;
	}
	
	
	/**
	 * Font sizes in pixels: the design size times scale, truncated. Tablet sizes are larger than
	 * phone sizes, and only the maintenance branches add a "timer" entry.
	 */
	private HashMap<String, Integer> getLayoutTextSize(Activity c, ActiveUserNetwork.ReceivedConfigurationData config_data, ActiveUserNetwork.ReceivedGetNoticeData notice_data) {
		HashMap<String, Integer> layout_text_size = new HashMap<String, Integer>();
		
		if(notice_data == null) {
			if(config_data.remaining_time >= 0) {
				if(isTablet(c)) {
					// For example, with scale 1.0475 on a tablet, 36 becomes (int)37.71 = 37 px.
					layout_text_size.put("title", (int)(36 * scale));
					layout_text_size.put("message", (int)(28 * scale));
					layout_text_size.put("timer", (int)(40 * scale));
					layout_text_size.put("btn", (int)(34 * scale));
					layout_text_size.put("spacing", (int)(10 * scale));
				}
				else {
					layout_text_size.put("title", (int)(30 * scale));
					layout_text_size.put("message", (int)(22 * scale));
					layout_text_size.put("timer", (int)(34 * scale));
					layout_text_size.put("btn", (int)(28 * scale));
					layout_text_size.put("spacing", (int)(8 * scale));
				}
			}
			else {
				if(isTablet(c)) {
					layout_text_size.put("title", (int)(36 * scale));
					layout_text_size.put("message", (int)(28 * scale));
					layout_text_size.put("btn", (int)(34 * scale));
					layout_text_size.put("spacing", (int)(10 * scale));
				}
				else {
					layout_text_size.put("title", (int)(30 * scale));
					layout_text_size.put("message", (int)(22 * scale));
					layout_text_size.put("btn", (int)(28 * scale));
					layout_text_size.put("spacing", (int)(8 * scale));
				}
			}
		}
		
		else if(config_data == null) {
			if(notice_data.remaining_time >= 0) {
				if(isTablet(c)) {
					layout_text_size.put("title", (int)(36 * scale));
					layout_text_size.put("message", (int)(28 * scale));
					layout_text_size.put("timer", (int)(40 * scale));
					layout_text_size.put("btn", (int)(34 * scale));
					layout_text_size.put("spacing", (int)(10 * scale));
				}
				else {
					layout_text_size.put("title", (int)(30 * scale));
					layout_text_size.put("message", (int)(22 * scale));
					layout_text_size.put("timer", (int)(34 * scale));
					layout_text_size.put("btn", (int)(28 * scale));
					layout_text_size.put("spacing", (int)(8 * scale));
				}
			}
			else {
				if(isTablet(c)) {
					layout_text_size.put("title", (int)(36 * scale));
					layout_text_size.put("message", (int)(28 * scale));
					layout_text_size.put("btn", (int)(34 * scale));
					layout_text_size.put("spacing", (int)(10 * scale));
				}
				else {
					layout_text_size.put("title", (int)(30 * scale));
					layout_text_size.put("message", (int)(22 * scale));
					layout_text_size.put("btn", (int)(28 * scale));
					layout_text_size.put("spacing", (int)(8 * scale));
				}
			}
		}
		
		return layout_text_size;
	}
	
	
	/**
	 * Picks the asset paths for the article backdrop, the normal button and the pressed button,
	 * split by maintenance or update and by tablet or phone.
	 */
	private HashMap<String, String> getLayoutImgPath(Activity c, ActiveUserNetwork.ReceivedConfigurationData config_data, ActiveUserNetwork.ReceivedGetNoticeData notice_data) {
		HashMap<String, String> layout_img_path = new HashMap<String, String>();
		
		if(notice_data == null) {
			if(config_data.remaining_time >= 0) {
				if(isTablet(c)) {
					layout_img_path.put("articleMain", "common/ActiveUserDialog/popup_box_maintenance_pad_0_article.png");
					layout_img_path.put("btn", "common/ActiveUserDialog/popup_box_maintenance_pad_1_btn.png");
					// The pressed-state image depends only on the device class, so maintenance and
					// update use the same file.
					layout_img_path.put("btnClicked", "common/ActiveUserDialog/popup_box_pad_1_touch.png");
				}
				else {
					layout_img_path.put("articleMain", "common/ActiveUserDialog/popup_box_maintenance_phone_0_article.png");
					layout_img_path.put("btn", "common/ActiveUserDialog/popup_box_maintenance_phone_1_btn.png");
					layout_img_path.put("btnClicked", "common/ActiveUserDialog/popup_box_phone_1_touch.png");
				}
			}
			else {
				if(isTablet(c)) {
					layout_img_path.put("articleMain", "common/ActiveUserDialog/popup_box_update_pad_0_article.png");
					layout_img_path.put("btn", "common/ActiveUserDialog/popup_box_update_pad_1_btn.png");
					layout_img_path.put("btnClicked", "common/ActiveUserDialog/popup_box_pad_1_touch.png");
				}
				else {
					layout_img_path.put("articleMain", "common/ActiveUserDialog/popup_box_update_phone_0_article.png");
					layout_img_path.put("btn", "common/ActiveUserDialog/popup_box_update_phone_1_btn.png");
					layout_img_path.put("btnClicked", "common/ActiveUserDialog/popup_box_phone_1_touch.png");
				}
			}
		}
		
		else if(config_data == null) {
			if(notice_data.remaining_time >= 0) {
				if(isTablet(c)) {
					layout_img_path.put("articleMain", "common/ActiveUserDialog/popup_box_maintenance_pad_0_article.png");
					layout_img_path.put("btn", "common/ActiveUserDialog/popup_box_maintenance_pad_1_btn.png");
					layout_img_path.put("btnClicked", "common/ActiveUserDialog/popup_box_pad_1_touch.png");
				}
				else {
					layout_img_path.put("articleMain", "common/ActiveUserDialog/popup_box_maintenance_phone_0_article.png");
					layout_img_path.put("btn", "common/ActiveUserDialog/popup_box_maintenance_phone_1_btn.png");
					layout_img_path.put("btnClicked", "common/ActiveUserDialog/popup_box_phone_1_touch.png");
				}
			}
			else {
				if(isTablet(c)) {
					layout_img_path.put("articleMain", "common/ActiveUserDialog/popup_box_update_pad_0_article.png");
					layout_img_path.put("btn", "common/ActiveUserDialog/popup_box_update_pad_1_btn.png");
					layout_img_path.put("btnClicked", "common/ActiveUserDialog/popup_box_pad_1_touch.png");
				}
				else {
					layout_img_path.put("articleMain", "common/ActiveUserDialog/popup_box_update_phone_0_article.png");
					layout_img_path.put("btn", "common/ActiveUserDialog/popup_box_update_phone_1_btn.png");
					layout_img_path.put("btnClicked", "common/ActiveUserDialog/popup_box_phone_1_touch.png");
				}
			}
		}
		
		return layout_img_path;
	}
	
	
	/**
	 * Copies the four notice strings from the active source; "url" is not read by createUI and
	 * reaches the touch listener only through this map.
	 */
	private HashMap<String, String> getLayoutText(ActiveUserNetwork.ReceivedConfigurationData config_data, ActiveUserNetwork.ReceivedGetNoticeData notice_data) {
		HashMap<String, String> layout_text = new HashMap<String, String>();
		
		if(notice_data == null) {
			layout_text.put("title", config_data.notice_title);
			layout_text.put("message", config_data.notice_message);
			layout_text.put("btn", config_data.notice_button);
			layout_text.put("url", config_data.notice_url);
		}
		
		else if(config_data == null) {
			layout_text.put("title", notice_data.notice_title);
			layout_text.put("message", notice_data.notice_message);
			layout_text.put("btn", notice_data.notice_button);
			layout_text.put("url", notice_data.notice_url);
		}
		
		return layout_text;
	}
	
	
	/**
	 * Builds every element size from design-space tables indexed [type][device], where type 0 is
	 * maintenance and 1 is update, and device 0 is phone and 1 is tablet. Each value is multiplied
	 * by one screen ratio and truncated to int. It also sets the scale field as a side effect.
	 */
	private HashMap<String, Integer> getLayoutDialogSpec(Activity c, ActiveUserNetwork.ReceivedConfigurationData config_data, ActiveUserNetwork.ReceivedGetNoticeData notice_data) {
		HashMap<String, Integer> layout_dialog_spec = new HashMap<String, Integer>();
		float ratio_screen = 1f;
		
		// Each table reads [type][device]; for example, heightContainer[1][0] = 288 is the update
		// popup height on a phone, before scaling.
		int[][] marginTitleLeftRight = {{40, 50}, {40, 50}};
		int[][] marginTitleTop = {{50, 64}, {50, 64}};
		int[][] widthTitle = {{480, 616}, {480, 616}};
		
		int[][] marginContentLeftRight = {{40, 50}, {40, 50}};
		int[][] marginContentTop = {{108, 140}, {108, 140}};
		int[][] widthContent = {{480, 616}, {480, 616}};
		int[][] heightContent = {{174, 228}, {142, 188}};
		
		int[][] widthContainer = {{560, 716}, {560, 716}};
		int[][] heightContainer = {{398, 490}, {288, 370}};
		
		int[][] widthBottomButton = {{560, 716}, {560, 716}};
		int[][] heightBottomButton = {{82, 106}, {82, 106}};
		
		// The update rows are zero because only maintenance has a timer; scaled zeros stay zero.
		int[][] marginTimerLeftRight = {{180, 228}, {0, 0}};
		int[][] marginTimerTop = {{326, 408}, {0, 0}};
		int[][] widthTimer = {{200, 260}, {0, 0}};
		int[][] heightTimer = {{26, 32}, {0, 0}};
		
		
		
		int widthOrigin = 0;
		
		// These stay 0 if neither source branch runs, so lookups then fall back to the phone
		// maintenance column.
		int device = 0;	// 0:phone, 1:tablet
		int type = 0;	// 0:maintenance 1:update
		
		if(notice_data == null) {
			if(isTablet(c)) {
				device = 1;
				if(config_data.remaining_time >= 0) {
					type = 0;
					widthOrigin = originMaintenanceDlgWidthForTablet;
				}
				else {
					type = 1;
					widthOrigin = originUpdateDlgWidthForTablet;
				}
			}
			else {
				device = 0;
				if(config_data.remaining_time >= 0) {
					type = 0;
					// On large phones (at least 1794 by 1080 px) the design width grows by 45 to
					// 605, which lowers the ratio and so makes the drawn popup relatively smaller.
					if(deviceHeight >= 1794 && deviceWidth >= 1080) {
						int k = 45;
						originMaintenanceDlgWidthForPhone = 560 + k;
					}
					else if(((deviceHeight * 1024)/(deviceWidth)) > 760) {
						int k = 15;
						originMaintenanceDlgWidthForPhone = 560 + k;
					}
					// Reads the static after the possible change; a value widened on an earlier
					// dialog stays, even if this screen would not widen it.
					widthOrigin = originMaintenanceDlgWidthForPhone;
				}
				else {
					type = 1;
					if(deviceHeight >= 1794 && deviceWidth >= 1080) {
						int k = 45;
						originUpdateDlgWidthForPhone = 560 + k;
					}
					else if(((deviceHeight * 1024)/(deviceWidth)) > 760) {
						int k = 15;
						originUpdateDlgWidthForPhone = 560 + k;
					}
					widthOrigin = originUpdateDlgWidthForPhone;
				}
			}
		}
		
		else if(config_data == null) {
			// Same choice as the configuration branch, but driven by notice_data.remaining_time.
			if(isTablet(c)) {
				device = 1;
				if(notice_data.remaining_time >= 0) {
					type = 0;
					widthOrigin = originMaintenanceDlgWidthForTablet;
				}
				else {
					type = 1;
					widthOrigin = originUpdateDlgWidthForTablet;
				}
			}
			else {
				device = 0;
				if(notice_data.remaining_time >= 0) {
					type = 0;
					if(deviceHeight >= 1794 && deviceWidth >= 1080) {
						int k = 45;
						originMaintenanceDlgWidthForPhone = 560 + k;
					}
					else if(((deviceHeight * 1024)/(deviceWidth)) > 760) {
						int k = 15;
						originMaintenanceDlgWidthForPhone = 560 + k;
					}
					widthOrigin = originMaintenanceDlgWidthForPhone;
				}
				else {
					type = 1;
					if(deviceHeight >= 1794 && deviceWidth >= 1080) {
						int k = 45;
						originUpdateDlgWidthForPhone = 560 + k;
					}
					else if(((deviceHeight * 1024)/(deviceWidth)) > 760) {
						int k = 15;
						originUpdateDlgWidthForPhone = 560 + k;
					}
					widthOrigin = originUpdateDlgWidthForPhone;
				}
			}
		}
		
		
		// In portrait, the usable width is the screen width minus both side margins, divided by
		// the design width to get a pixels-per-design-unit ratio.
		if(c.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			if(device == 1) {	// tablet
				ratio_screen = (float)(deviceWidth-(deviceWidth * marginRatioWidthPortrait_Tablet * 2))/(widthOrigin);
			}
			else {	// phone
				// For a 1080x1920 portrait phone update popup: 1080 - 1080*(50/640)*2 = 911.25,
				// divided by 605 gives about 1.506.
				ratio_screen = (float)(deviceWidth-(deviceWidth * marginRatioWidthPortrait * 2))/(widthOrigin);
			}
		}
		
		else {
			if(device == 1) {	// tablet
				// In landscape the ratio is based on the screen height instead, and it uses the
				// same margin fractions as portrait.
				ratio_screen = (float)(deviceHeight - (deviceHeight * marginRatioWidthPortrait_Tablet * 2))/(widthOrigin);
			}
			else {	// phone
				ratio_screen = (float)(deviceHeight-(deviceHeight * marginRatioWidthPortrait * 2))/(widthOrigin);
			}
		}
		
		// Kept for getLayoutTextSize, which must run after this method to get font sizes that
		// match these element sizes.
		scale = ratio_screen;
		// Each spec value is (int)(table * ratio); with ratio 1.506 for the phone update popup, AW
		// = (int)(560*1.506) = 843 and BBH = (int)(82*1.506) = 123.
		layout_dialog_spec.put("AW", (int)(widthContainer[type][device] * ratio_screen));
		layout_dialog_spec.put("AH", (int)(heightContainer[type][device] * ratio_screen));
		layout_dialog_spec.put("BBW", (int)(widthBottomButton[type][device] * ratio_screen));
		layout_dialog_spec.put("BBH", (int)(heightBottomButton[type][device] * ratio_screen));
		layout_dialog_spec.put("TTW", (int)(widthTitle[type][device] * ratio_screen));
		layout_dialog_spec.put("TTLM", (int)(marginTitleLeftRight[type][device] * ratio_screen));
		layout_dialog_spec.put("TTTM", (int)(marginTitleTop[type][device] * ratio_screen));
		layout_dialog_spec.put("TTRM", (int)(marginTitleLeftRight[type][device] * ratio_screen));
		layout_dialog_spec.put("MTW", (int)(widthContent[type][device] * ratio_screen));
		layout_dialog_spec.put("MTH", (int)(heightContent[type][device] * ratio_screen));
		layout_dialog_spec.put("MTLM", (int)(marginContentLeftRight[type][device] * ratio_screen));
		layout_dialog_spec.put("MTRM", (int)(marginContentLeftRight[type][device] * ratio_screen));
		layout_dialog_spec.put("MTTM", (int)(marginContentTop[type][device] * ratio_screen));
		layout_dialog_spec.put("TW", (int)(widthTimer[type][device] * ratio_screen));
		layout_dialog_spec.put("TH", (int)(heightTimer[type][device] * ratio_screen));
		layout_dialog_spec.put("TLM", (int)(marginTimerLeftRight[type][device] * ratio_screen));
		layout_dialog_spec.put("TRM", (int)(marginTimerLeftRight[type][device] * ratio_screen));
		layout_dialog_spec.put("TTM", (int)(marginTimerTop[type][device] * ratio_screen));
		
		return layout_dialog_spec;
	}
	
	
}
