/*
 * Builds a non-cancelable, dimmed dialog that shows a blocking notice from either a login or a
 * guest-login response: a title, a scrollable message and one button. Each constructor reads the
 * display size into device_width and device_height, sizes the window in processSize, and then
 * builds the view tree in createUI. createUI pulls its dimensions, texts, asset paths and text
 * sizes from helper maps. getLayoutDialogSpec picks phone or tablet values through isTablet and
 * stores the shared scale that getLayoutTextSize reads, so those two must run in that order. The
 * response's action code decides whether touching the button finishes the host activity or calls
 * the OnFinishListener.
 */
package com.daldavel.module.internal.sns.hub;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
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
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.daldavel.module.C2SModuleNetwork$ResponseGuestloginData;
import com.daldavel.module.C2SModuleNetwork$ResponseLoginData;

import java.io.IOException;
import java.util.HashMap;

public class C2SModuleSnsHubDialog extends Dialog {
	
	/**
	 * Phone base width and height; they equal the phone article width 560 and the article plus
	 * button heights 358 + 82 = 440 used in getLayoutDialogSpec.
	 */
	public static final int originBlockDialogWidthForPhone = 560;
	public static final int originBlockDialogHeightForPhone = 440;
	
	/**
	 * Tablet counterparts: 716 wide and 460 + 106 = 566 tall.
	 */
	public static final int originBlockDialogWidthForTablet = 716;
	public static final int originBlockDialogHeightForTablet = 566;
	
	private static Context context = null;
	/**
	 * Called only for action code 2, just before the dialog is dismissed; when null, that action
	 * just dismisses.
	 */
	OnFinishListener mlistener = null;
	

	/**
	 * Start at 690 and are overwritten by processSize with the computed window width and height.
	 */
	private int width = 690;
	private int height = 690;
	
	private ImageView ivArticleMain = null;
	private ImageView ivBottomBtnNormal = null;
	ImageView ivBottomBtnClicked = null;

	private Bitmap articleMainImg = null;
	private Bitmap bottomBtnNormalImg = null;
	private Bitmap bottomBtnClickedImg = null;
	
	/**
	 * Raw display pixels captured in the constructor; getLayoutDialogSpec reads them, so they must
	 * be set before createUI runs.
	 */
	public int device_width = 0;
	public int device_height = 0;
	
	/**
	 * Fraction of the reference side left as margin on each side; for a 1080-pixel phone width in
	 * portrait this is 84.375 pixels per side.
	 */
	private float marginRatioWidthPortrait = 0.078125f;
	private float marginRatioWidthLandscape = 0.21875f;
	
	/**
	 * Tablet margin fractions; getLayoutDialogSpec uses the portrait value in both orientations.
	 */
	private float marginRatioWidthPortrait_Tablet = 0.265625f;
	private float marginRatioWidthLandscape_Tablet = 0.32421875f;

	
	/**
	 * Pixel multiplier set by getLayoutDialogSpec and read by getLayoutTextSize; if that order
	 * changed, text would be sized with the default 1.0.
	 */
	private float scale = 1.0f;
	
	public C2SModuleSnsHubDialog(Activity activity, C2SModuleNetwork$ResponseLoginData data) {
		super(activity);
        
		// Without a title bar the content fills the window, and the feature must be requested
		// before setContentView. Because the dialog is non-cancelable, the back key and outside
		// touches do not close it; only the button does.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setCancelable(false);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		WindowManager.LayoutParams wmlp = getWindow().getAttributes();
		// 0.8 heavily darkens the screen behind the transparent-background dialog.
		wmlp.dimAmount = 0.8f;
		getWindow().setAttributes(wmlp);
		
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		 
		device_width = dm.widthPixels;
		device_height = dm.heightPixels;	
		
		// The guest data argument is null here, which selects the login-data branches in
		// getLayoutText and getLayoutNumData.
		setContentView(createUI(activity, null, data, processSize(activity)));
	}
	
	public C2SModuleSnsHubDialog(Activity activity, C2SModuleNetwork$ResponseGuestloginData data) {
		super(activity);

        
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setCancelable(false);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		WindowManager.LayoutParams wmlp = getWindow().getAttributes();
		wmlp.dimAmount = 0.8f;
		getWindow().setAttributes(wmlp);
		
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		 
		device_width = dm.widthPixels;
		device_height = dm.heightPixels;	
		
		// Here the login data is null, so the texts and the action code come from the guest-login
		// response.
		setContentView(createUI(activity, data, null, processSize(activity)));
	}
	
	public void setOnFinishListener(OnFinishListener listener) {
		mlistener = listener;
	}

	
	/**
	 * Fits a square into 90% of each display side, capped at 690, then sets the height to 78% of
	 * it. Example: 1080 x 1920 gives 972 and 1728; both are capped to 690, so the width is 690 and
	 * the height is (int)(690 * 0.78) = 538. A 480 x 800 display gives 432 and 720 -> 690, so the
	 * width is 432 and the height 336. The values are written into the window's attribute object
	 * and cached in the width and height fields.
	 */
	private WindowManager.LayoutParams processSize(Activity activity) {
	
		WindowManager.LayoutParams wmlp = getWindow().getAttributes();
		
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
	
		final int origin_width = 690;
		final int origin_height = 690;
		
		int d_width = dm.widthPixels; 
		int d_height = dm.heightPixels;
		
		int ratio_width = (int) (d_width * 0.9);
		int ratio_height = (int) (d_height * 0.9);
		
		int n_width = ratio_width > origin_width ? origin_width : ratio_width;
		int n_height = ratio_height > origin_height ? origin_height : ratio_height;
		
		// Taking the smaller of the two keeps the square inside both display dimensions.
		int width = n_width > n_height ? n_height : n_width;
		int height = width;
		
		wmlp.width = width;
		wmlp.height = (int) (height * 0.78);
		
		this.width = wmlp.width;
		this.height = wmlp.height;
		
		return wmlp;
	}
	

	/**
	 * Treats the device as a tablet when the shorter screen side divided by densityDpi, using
	 * integer division, exceeds 2, which is three inches or more. Example: 1080 pixels at 480 dpi
	 * gives 2, a phone; 1536 pixels at 320 dpi gives 4, a tablet.
	 */
	public boolean isTablet(Activity activity) {
		
		Point tempMax = getScreenSize(activity);
		
		DisplayMetrics displayMetrics = activity.getResources().getDisplayMetrics();
		int width = Math.min(tempMax.x, tempMax.y);
		int densityDpi = displayMetrics.densityDpi;
		int ratio = (int) (width / densityDpi);
		if(ratio > 2)
			return true;

		return false;
	}	
	
	
	/**
	 * On API 11 and 12 the size comes from the activity's decor view, which reports 0 until it has
	 * been laid out; on other levels it comes from the resources' display metrics.
	 */
	public Point getScreenSize(Activity activity){
		 
		Point tempThis = new Point();
		View v = activity.getWindow().getDecorView();
		
		if(Build.VERSION.SDK_INT == 11 || Build.VERSION.SDK_INT == 12){
			//for API 11 or 12: use the decor view size
			tempThis.x = v.getWidth();
			tempThis.y = v.getHeight();
		}else{
			//other APIs: use the display metrics
			tempThis.x = activity.getResources().getDisplayMetrics().widthPixels;
			tempThis.y = activity.getResources().getDisplayMetrics().heightPixels;
		}
		
		return tempThis;
	}	

	

	/**
	 * Builds a vertical root with two stacked parts: the article image with the title and
	 * scrollable message laid over it, and the button image with its label on top. An IOException
	 * while opening any asset returns an empty LinearLayout instead of the built tree.
	 */
	@SuppressWarnings("deprecation")
	private View createUI(Activity activity, C2SModuleNetwork$ResponseGuestloginData ssoData, C2SModuleNetwork$ResponseLoginData loginData, WindowManager.LayoutParams wmlp) {
		
		HashMap<String, Integer> numData;
		
		HashMap<String, Integer> layoutDialogSpec = null;
		HashMap<String, String> layoutText = null;
		HashMap<String, String> layoutImgPath = null;
		HashMap<String, Integer> layoutTextSize = null;
		
		// getLayoutDialogSpec must run before getLayoutTextSize because it sets the scale field
		// that the text sizes multiply by.
		layoutDialogSpec = getLayoutDialogSpec(activity);
		numData = getLayoutNumData(ssoData, loginData);
		layoutText = getLayoutText(ssoData, loginData);
		layoutImgPath = getLayoutImgPath(activity);
		layoutTextSize = getLayoutTextSize(activity);
		
		/*** root layout ***/
		final LinearLayout llRoot = new LinearLayout(activity);
		/** setting root layout attributes **/
		LayoutParams params = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
        llRoot.setLayoutParams(params);
        llRoot.setGravity(Gravity.CENTER);
        llRoot.setBackgroundColor(Color.TRANSPARENT);
        llRoot.setOrientation(LinearLayout.VERTICAL);
        
        try {	
    		/*** sub layout A ** article area */
        	final LinearLayout llSubA = new LinearLayout(activity);
            params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            llSubA.setLayoutParams(params);
            llSubA.setOrientation(LinearLayout.VERTICAL);
            llRoot.addView(llSubA);
            
            /*** sub layout B ** Bottom button area */
    		final LinearLayout llSubB = new LinearLayout(activity);
            params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            llSubB.setLayoutParams(params);
            llSubB.setOrientation(LinearLayout.VERTICAL);
            llRoot.addView(llSubB);
            
            /*** relative layout A ** article area */
    		final RelativeLayout rlSubA = new RelativeLayout(activity);
            params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            rlSubA.setLayoutParams(params);
            llSubA.addView(rlSubA);
            
            /*** relative layout B ** Bottom button area */
            final RelativeLayout rlSubB = new RelativeLayout(activity);
            params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            rlSubB.setLayoutParams(params);
            llSubB.addView(rlSubB);
            
        	/*** article normal image view ***/
            ivArticleMain = new ImageView(activity);
            ivArticleMain.setTag("ivArticleMain");
            ivArticleMain.setId(10000);
            String articleImgPath = layoutImgPath.get("articleImg");
            // Decodes the asset at its native size before resizing it to the scaled spec, for
            // example 911 x 582 on a 1080-pixel-wide portrait phone (560 and 358 times about
            // 1.627).
            articleMainImg = BitmapFactory.decodeStream(activity.getAssets().open(articleImgPath));
            /** 이미지 스케일링 **/
            articleMainImg = Bitmap.createScaledBitmap(articleMainImg, layoutDialogSpec.get("AW"), layoutDialogSpec.get("AH"), true);
            ivArticleMain.setImageBitmap(articleMainImg);
            rlSubA.addView(ivArticleMain);
            
        	/*** bottom button normal image view ***/
            ivBottomBtnNormal = new ImageView(activity);
            ivBottomBtnNormal.setTag("ivBottomBtn");
            ivBottomBtnNormal.setId(10001);
            String btnImgPath = layoutImgPath.get("btnImg");
            bottomBtnNormalImg = BitmapFactory.decodeStream(activity.getAssets().open(btnImgPath));
            /** 이미지 스케일링 **/
            bottomBtnNormalImg = Bitmap.createScaledBitmap(bottomBtnNormalImg, layoutDialogSpec.get("BBW"), layoutDialogSpec.get("BBH"), true);
            ivBottomBtnNormal.setImageBitmap(bottomBtnNormalImg);
            rlSubB.addView(ivBottomBtnNormal);


            // Aligning all four edges to the normal button image makes the label TextView cover
            // the button exactly, so the whole button area receives the touches.
            RelativeLayout.LayoutParams btnParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            btnParams.addRule(RelativeLayout.ALIGN_TOP, ivBottomBtnNormal.getId());
            btnParams.addRule(RelativeLayout.ALIGN_LEFT, ivBottomBtnNormal.getId());
            btnParams.addRule(RelativeLayout.ALIGN_RIGHT, ivBottomBtnNormal.getId());
            btnParams.addRule(RelativeLayout.ALIGN_BOTTOM, ivBottomBtnNormal.getId());
            
            /*** 기사 타이틀 ***/
            final TextView tvTitle = new TextView(activity);
            
            /*** 기사 메세지 ***/
            final TextView tvMessage = new TextView(activity);
            
            /*** Title ***/
            RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(layoutDialogSpec.get("TTW"), LayoutParams.WRAP_CONTENT);
            titleParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            titleParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            titleParams.setMargins(layoutDialogSpec.get("TTLM"), layoutDialogSpec.get("TTTM"), layoutDialogSpec.get("TTRM"), 0);
            tvTitle.setLayoutParams(titleParams);
            tvTitle.setText(layoutText.get("title"));
            int titleRgbValue = 0x44;
            tvTitle.setTextColor(Color.rgb(titleRgbValue, titleRgbValue, titleRgbValue));
            // Sizes are already scaled pixel values from getLayoutTextSize, hence COMPLEX_UNIT_PX
            // instead of sp.
            tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, layoutTextSize.get("title"));
            tvTitle.setPaintFlags(tvTitle.getPaintFlags() |Paint.FAKE_BOLD_TEXT_FLAG);
            tvTitle.setGravity(Gravity.CENTER);
            rlSubA.addView(tvTitle);
            
            
            /*** Message in ScrollView ***/
            RelativeLayout.LayoutParams messageParams = new RelativeLayout.LayoutParams(layoutDialogSpec.get("MTW"), layoutDialogSpec.get("MTH"));
            messageParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            messageParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            messageParams.setMargins(layoutDialogSpec.get("MTLM"), layoutDialogSpec.get("MTTM"), layoutDialogSpec.get("MTRM"), 0);
            
            // The message sits in a ScrollView with a fixed scaled height, so long text scrolls
            // instead of growing past the article image.
            final ScrollView svMessage = new ScrollView(activity);
            svMessage.setSmoothScrollingEnabled(true);
            svMessage.setLayoutParams(messageParams);
            tvMessage.setText(layoutText.get("message"));
            tvMessage.setTextColor(Color.rgb(titleRgbValue, titleRgbValue, titleRgbValue));
            tvMessage.setTextSize(TypedValue.COMPLEX_UNIT_PX, layoutTextSize.get("message"));
            // Adds the scaled spacing value in pixels between lines, with multiplier 1.
            tvMessage.setLineSpacing(layoutTextSize.get("spacing"), 1);
            tvMessage.setGravity(Gravity.CENTER);
            
         
			svMessage.addView(tvMessage);

		    rlSubA.addView(svMessage);
            
            /*** Button ***/
        	final TextView tvBottomBtn = new TextView(activity);
            tvBottomBtn.setText(layoutText.get("btn"));
            tvBottomBtn.setTextColor(Color.rgb(0x2A, 0x84, 0xD8));
            tvBottomBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, layoutTextSize.get("btn"));
            tvBottomBtn.setGravity(Gravity.CENTER);
            tvBottomBtn.setLayoutParams(btnParams);
            rlSubB.addView(tvBottomBtn);
            
            /*** bottom button clicked image view ***/
            ivBottomBtnClicked = new ImageView(activity);
            ivBottomBtnClicked.setTag("ivBottomBtnClicked");
            ivBottomBtnClicked.setId(10010);
            /** 이미지 생성 **/
            bottomBtnClickedImg = BitmapFactory.decodeStream(activity.getAssets().open(layoutImgPath.get("btnClickedImg")));
            bottomBtnClickedImg = Bitmap.createScaledBitmap(bottomBtnClickedImg, layoutDialogSpec.get("BBW"), layoutDialogSpec.get("BBH"), true);
            ivBottomBtnClicked.setImageBitmap(bottomBtnClickedImg);
            ivBottomBtnClicked.setVisibility(View.INVISIBLE);
            rlSubB.addView(ivBottomBtnClicked);
            
            
            // The action runs on ACTION_DOWN, not on release. Returning true consumes the gesture,
            // so ACTION_UP still arrives to hide the pressed image.
            tvBottomBtn.setOnTouchListener(new View.OnTouchListener() {
    			
    			@Override
    			public boolean onTouch(View v, MotionEvent event) {
    				switch(event.getAction()) {
    				case MotionEvent.ACTION_DOWN :
    					ivBottomBtnClicked.setVisibility(View.VISIBLE);
    					// Action 1 dismisses the dialog and finishes the host activity. Action 2
    					// notifies the listener, if one is set, then dismisses. Any other code
    					// only shows the pressed image and leaves the dialog open.
    					switch(numData.get("action")) {
    					case 1 :
    						dismiss();
    						activity.finish();
    						break;
    					case 2 :
    				    	if(mlistener!= null)
    				    		mlistener.onFinish();
    						dismiss();
    						break;
    						default :		
    					}
    					break;
    					
    				case MotionEvent.ACTION_UP :
    					ivBottomBtnClicked.setVisibility(View.INVISIBLE);
    					break;
    				}
    				
    				return true;
    			}
    		});
            
        } catch (IOException e) {
        	// Returning an empty layout lets the constructor complete, but the dialog then has no
        	// visible content and no button.
        	e.printStackTrace();
        	return new LinearLayout(activity);
        }
        
		return llRoot;
	}	
	
	
	/**
	 * Chooses index 0 (phone) or 1 (tablet) into each base-size table, computes a scale from the
	 * screen, and returns every dimension multiplied by that scale and truncated to int. As a side
	 * effect it stores the scale in the scale field for getLayoutTextSize.
	 */
	private HashMap<String, Integer> getLayoutDialogSpec(Activity activity) {
		
		//Title and message.
		
		int[] titleTopMargin = { 50, 64 }; 
		int[] titleLeftRightMargin = { 40, 50 }; 
		int[] titleWidth = { 480, 616 };
		int[] titleHeight = { 28, 34 };

		int[] messageTopMargin = { 108, 140 }; 
		int[] messageLeftRightMargin = { 40, 50 }; 
		int[] messageWidth = { 480, 616 };
		int[] messageHeight = { 220, 276 };
		
		//article, button.
		
		int[] articleWidth = { 560, 716 };
		int[] articleHeight = { 358, 460 };
		
		int[] buttonWidth = { 560, 716 };
		int[] buttonHeight = { 82, 106 };
		
		
		
		int pos = 0;
		
		if(isTablet(activity)) {
			pos = 1;
		}
		else {
			pos = 0;
		}  
		
		
		float s = 1.0f;
		int oW = articleWidth[pos];
		
		// Portrait uses the device width and landscape the device height, both with the portrait
		// margin ratio. Example: a 1080-wide portrait phone gives (1080 - 84.375 * 2) / 560 =
		// 911.25 / 560, about 1.627.
		if(activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			
			
			
			if (pos == 1)
				s = (device_width - (device_width * marginRatioWidthPortrait_Tablet) * 2) / (float) oW;
			else
				s = (device_width - (device_width * marginRatioWidthPortrait) * 2) / (float) oW;
		}
		else {
			if (pos == 1)
				s = (device_height - (device_height * marginRatioWidthPortrait_Tablet) * 2) / (float) oW;
			else
				s = (device_height - (device_height * marginRatioWidthPortrait) * 2) / (float) oW;
		}
	
		scale = s;
	
		HashMap<String, Integer> layoutDialogSpec = new HashMap<String, Integer>();	//레이아웃 길이 셋팅을 위해
		
		int AW = articleWidth[pos]; //기사 이미지 가로
		int AH =  articleHeight[pos];	//기사 이미지 세로
		int BBW =  buttonWidth[pos];	//하단 버튼 이미지 가로
		int BBH =  buttonHeight[pos]; 	//하단 버튼 이미지 세로
		
		int TTLM =  titleLeftRightMargin[pos]; 	//Title left margin	
		int TTRM =  titleLeftRightMargin[pos]; 	//Title right margin	
		int TTTM =  titleTopMargin[pos]; 	//Title top margin	
		int TTW =  titleWidth[pos]; 		//Title width
		
		int MTW =  messageWidth[pos]; 		//Message width
		int MTH =  messageHeight[pos];	//Message height 
		int MTLM =  messageLeftRightMargin[pos]; 	//Message left margin	
		int MTRM =  messageLeftRightMargin[pos]; 	//Message right margin	
		int MTTM =  messageTopMargin[pos]; 	//Message top margin	

		// Each value is truncated, so for example the button height 82 * 1.627 becomes 133.
		layoutDialogSpec.put("AW", (int) (AW * s));
		layoutDialogSpec.put("AH", (int) (AH * s));
		layoutDialogSpec.put("BBW", (int) (BBW * s));
		layoutDialogSpec.put("BBH", (int) (BBH * s));
		layoutDialogSpec.put("TTW", (int) (TTW * s));
		layoutDialogSpec.put("TTLM", (int) (TTLM * s));
		layoutDialogSpec.put("TTTM", (int) (TTTM * s));
		// TTRM is taken from TTLM, which holds the same left/right margin value.
		layoutDialogSpec.put("TTRM", (int) (TTLM * s));
		layoutDialogSpec.put("MTW", (int) (MTW * s));
		layoutDialogSpec.put("MTH", (int) (MTH * s));
		layoutDialogSpec.put("MTLM", (int) (MTLM * s));
		layoutDialogSpec.put("MTRM", (int) (MTRM * s));
		layoutDialogSpec.put("MTTM", (int) (MTTM * s));
		
		return layoutDialogSpec;
	}
	
	
	/**
	 * Each constructor passes exactly one non-null response, so exactly one branch fills the
	 * title, message and button texts.
	 */
	private HashMap<String, String> getLayoutText(C2SModuleNetwork$ResponseGuestloginData ssoData, C2SModuleNetwork$ResponseLoginData loginData) {
		HashMap<String, String> layoutText = new HashMap<String, String>();
		
		if(ssoData == null) {
			layoutText.put("title", loginData.block_title);
			layoutText.put("message", loginData.block_message);
			layoutText.put("btn", loginData.block_button);
		}
		else if(loginData == null) {
			layoutText.put("title", ssoData.block_title);
			layoutText.put("message", ssoData.block_message);
			layoutText.put("btn", ssoData.block_button);
		}
		
		return layoutText;
	}

	
	/**
	 * Chooses the tablet or phone artwork under common/SnsHub; each set has its own pressed-button
	 * image.
	 */
	private HashMap<String, String> getLayoutImgPath(Activity activity) {
		HashMap<String, String> layoutImgPath = new HashMap<String, String>();
		
		if(isTablet(activity)) {
			layoutImgPath.put("articleImg", "common/SnsHub/popup_box_sanctions_pad_0_article.png");
			layoutImgPath.put("btnImg", "common/SnsHub/popup_box_sanctions_pad_1_btn.png");
			layoutImgPath.put("btnClickedImg", "common/SnsHub/popup_box_pad_1_touch.png");
		}
		else {
			layoutImgPath.put("articleImg", "common/SnsHub/popup_box_sanctions_phone_0_article.png");
			layoutImgPath.put("btnImg", "common/SnsHub/popup_box_sanctions_phone_1_btn.png");
			layoutImgPath.put("btnClickedImg", "common/SnsHub/popup_box_phone_1_touch.png");
		}
		
		return layoutImgPath;
	}
	
	
	/**
	 * Base sizes in pixels for the reference layout, multiplied by scale and truncated; for
	 * example the phone title 30 at scale 1.627 becomes 48.
	 */
	private HashMap<String, Integer> getLayoutTextSize(Activity activity) {
		HashMap<String, Integer> layoutTextSize = new HashMap<String, Integer>();
		
		if(isTablet(activity)) {
			layoutTextSize.put("title", (int) (36 * scale));
			layoutTextSize.put("message", (int) (28 * scale));
			layoutTextSize.put("btn", (int) (34 * scale));
			
			layoutTextSize.put("spacing", (int) (10 * scale));
		}
		else {
			layoutTextSize.put("title", (int) (30 * scale));
			layoutTextSize.put("message", (int) (22 * scale));
			layoutTextSize.put("btn", (int) (28 * scale));
			layoutTextSize.put("spacing", (int) (8 * scale));
		}
		
		return layoutTextSize;
	}
	
	/**
	 * Reads the block action code from whichever response is non-null; the touch handler unboxes
	 * this value, so the "action" key must be present.
	 */
	private HashMap<String, Integer> getLayoutNumData(C2SModuleNetwork$ResponseGuestloginData ssoData, C2SModuleNetwork$ResponseLoginData loginData) {
		HashMap<String, Integer> layoutNumData = new HashMap<String, Integer>();
		
		if(loginData == null) {
			layoutNumData.put("action", ssoData.block_action);
		}
		else if(ssoData == null) {
			layoutNumData.put("action", loginData.block_action);
		}
		
		return layoutNumData;
	}

	/**
	 * Implemented by the caller to learn that the user closed the dialog through action code 2.
	 */
	public interface OnFinishListener {
		void onFinish();
	}
}
