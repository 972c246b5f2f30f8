/*
 * Shows a POST-loaded web page in a full-screen translucent dialog under a native top bar, and
 * reports a selected value when the dialog closes. launchView posts a task to the UI thread that
 * builds the layout with createWebView, wraps it with onCreateWebViewDialog and stores the dialog
 * in webViewDialog without showing it. The web client later shows that dialog when the first page
 * finishes and may set select from a link. The close paths shown all dismiss the dialog, which
 * runs the dismiss listener that passes select to the optional IPostWebView callback. Top bar
 * sizes come from setTopBarSize, which scales design sizes by the screen's dp width.
 */
package com.daldavel.module;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daldavel.peppermint.util.PeppermintLanguageResource;
import com.daldavel.peppermint.util.PeppermintResource;

import java.io.UnsupportedEncodingException;

public class PostWebView
{
	/**
	 * Without a callback, closing the dialog reports nothing.
	 */
	public PostWebView(final C2SModuleSns owner, final Activity activity)
	{
		this.sns = owner;
		this.activity = null;
		webViewDialog = null;
		IpostWebView = null;
		select = null;

		this.activity = activity;
		IpostWebView = null;
	}

	public PostWebView(final C2SModuleSns owner, final Activity activity, final IPostWebView IpostWebView)
	{
		this.sns = owner;
		this.activity = null;
		webViewDialog = null;
		this.IpostWebView = null;
		select = null;

		this.activity = activity;
		this.IpostWebView = IpostWebView;
	}

	/**
	 * The dialog exists only after the posted task has run, so webViewDialog stays null until
	 * then.
	 */
	public void launchView(final String url, final String postData)
	{
		activity.runOnUiThread(new SnsPostWebViewLaunchTask(this, url, postData));
	}

	/**
	 * Builds the dialog and attaches the cancel and dismiss listeners but does not show it; null
	 * content leaves the dialog without a content view.
	 */
	final Dialog onCreateWebViewDialog(final View content)
	{
		final Dialog dialog = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setOnCancelListener(new SnsPostWebViewCancelListener(this));
		dialog.setOnDismissListener(new SnsPostWebViewDismissListener(this));

		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);

		if(content != null)
		{
			dialog.setContentView(content, params);
		}

		return dialog;
	}

	/**
	 * Returns a vertical layout with the top bar above a WebView that has JavaScript, zoom
	 * controls and wide viewport enabled and has started posting postData as UTF-8 to url; a null
	 * or empty postData posts an empty body.
	 */
	final View createWebView(final String url, String postData)
	{
		LinearLayout rtnLayout = null;

		if(TextUtils.isEmpty(postData)) postData = "";

		// layout build
		rtnLayout = new LinearLayout(activity.getApplicationContext());
		rtnLayout.setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);

		// set native bar
		rtnLayout.addView(setNativeTopBar());

		// WebView 생성
		WebView webView = new WebView(activity);
		webView.getSettings().setBuiltInZoomControls(true);
		webView.getSettings().setUseWideViewPort(true);
		webView.setPadding(0, 0, 0, 0);
		ViewGroup.LayoutParams webParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
		webView.setLayoutParams(webParams);
		// This client, not the caller, decides when the dialog appears.
		webView.setWebViewClient(new SnsPostWebViewClient(this));
		webView.getSettings().setJavaScriptEnabled(true);

		try
		{
			webView.postUrl(url, postData.getBytes("UTF-8"));
		}
		catch(UnsupportedEncodingException e)
		{
			// On an encoding failure the load is skipped, but the layout is still returned.
			e.printStackTrace();
		}

		// rtnLayout에 웹뷰 추가
		webView.setLayoutParams(params);
		// Added second, so the page sits below the top bar.
		rtnLayout.addView(webView);

		return rtnLayout;
	}

	/**
	 * Builds a dark top bar whose height and child sizes come from setTopBarSize. A logo sits at
	 * the left; at the right is an arrow image, with the back text placed to its left, and both
	 * the arrow and the text dismiss the dialog.
	 */
	public View setNativeTopBar()
	{
		RelativeLayout nativeTopLayout = new RelativeLayout(activity.getApplicationContext());
		nativeTopLayout.removeAllViews();
		// Bar height is the 68 design size scaled for this screen; for example, an 800x480 dp
		// landscape screen at density 2 gives 108 px.
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, setTopBarSize(68, false));
		nativeTopLayout.setLayoutParams(params);
		nativeTopLayout.setBackgroundColor(Color.parseColor("#303030"));

		// hive logo
		int png_id = PeppermintResource.getID(activity, "R.drawable.hive_logo");
		Bitmap image = BitmapFactory.decodeResource(activity.getApplicationContext().getResources(), png_id);
		image = Bitmap.createScaledBitmap(image, setTopBarSize(125, false), setTopBarSize(24, false), true);
		ImageView iconView = new ImageView(activity.getApplicationContext());
		iconView.setImageBitmap(image);
		iconView.setAdjustViewBounds(true);
		iconView.setScaleType(ImageView.ScaleType.FIT_XY);
		iconView.setBackgroundColor(Color.TRANSPARENT);
		RelativeLayout.LayoutParams iconParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		iconParams.leftMargin = setTopBarSize(20, false);
		iconParams.addRule(RelativeLayout.CENTER_VERTICAL);
		iconParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		iconView.setLayoutParams(iconParams);
		nativeTopLayout.addView(iconView);

		// Back To Game
		TextView back_game_text = new TextView(activity);
		back_game_text.setText(PeppermintLanguageResource.getBacktoGameText());
		// The true flag skips pixel conversion, since setTextSize(float) takes scaled sp units.
		back_game_text.setTextSize(setTopBarSize(28, true));
		back_game_text.setTextColor(Color.WHITE);
		back_game_text.setOnClickListener(new SnsPostWebViewBackTextClickListener(this));
		RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		textParams.rightMargin = setTopBarSize(10, false);
		textParams.addRule(RelativeLayout.CENTER_VERTICAL);
		// Places the text left of the view that gets this same id on the arrow below;
		// RelativeLayout resolves the rule when measuring, so the arrow can be added later.
		textParams.addRule(RelativeLayout.LEFT_OF, 0x00002711);
		back_game_text.setLayoutParams(textParams);
		nativeTopLayout.addView(back_game_text);

		// Arrow
		png_id = PeppermintResource.getID(activity, "R.drawable.hive_arrow_btn");
		image = BitmapFactory.decodeResource(activity.getApplicationContext().getResources(), png_id);
		image = Bitmap.createScaledBitmap(image, setTopBarSize(16, false), setTopBarSize(26, false), true);
		ImageView arrowView = new ImageView(activity.getApplicationContext());
		arrowView.setImageBitmap(image);
		arrowView.setAdjustViewBounds(true);
		arrowView.setScaleType(ImageView.ScaleType.FIT_XY);
		arrowView.setBackgroundColor(Color.TRANSPARENT);
		arrowView.setOnClickListener(new SnsPostWebViewArrowClickListener(this));
		RelativeLayout.LayoutParams arrowParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		arrowParams.addRule(RelativeLayout.CENTER_VERTICAL);
		arrowParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		arrowParams.rightMargin = setTopBarSize(10, false);
		arrowView.setLayoutParams(arrowParams);
		// This id must match the LEFT_OF rule on the back text.
		arrowView.setId(0x00002711);
		nativeTopLayout.addView(arrowView);

		return nativeTopLayout;
	}

	/**
	 * Builds a close image sized 54x30 dp, doubled on screens wider than 640 dp, and wires it to
	 * dismiss the dialog.
	 */
	public void setCloseButton()
	{
		ImageView closeButton = new ImageView(activity);
		int png_id = PeppermintResource.getID(activity.getApplicationContext(), "R.drawable.hub_btn_close");
		Bitmap image = BitmapFactory.decodeResource(activity.getApplicationContext().getResources(), png_id);

		DisplayMetrics dm = activity.getResources().getDisplayMetrics();
		float inch_x = 54.0f;
		float inch_y = 30.0f;
		int wid_px = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, inch_x, dm);
		int hei_px = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, inch_y, dm);
		// Example: a screen 800 dp wide at density 2 gives 108x60 px, which is doubled to 216x120.
		if(dm.widthPixels / dm.density > 640)
		{
			wid_px = wid_px*2;
			hei_px = hei_px*2;
		}
		image = Bitmap.createScaledBitmap(image, wid_px, hei_px, true);
		closeButton.setImageBitmap(image);
		closeButton.setAdjustViewBounds(true);
		closeButton.setScaleType(ImageView.ScaleType.FIT_XY);
		closeButton.setBackgroundColor(Color.TRANSPARENT);
		closeButton.setOnClickListener(new SnsPostWebViewCloseClickListener(this));
	}

	// scales a design size by the screen's dp width class; returns pixels unless returnFloat
	private int setTopBarSize(final int nativeSize, final boolean returnFloat)
	{
		Resources resources = activity.getApplicationContext().getResources();
		DisplayMetrics dsm = resources.getDisplayMetrics();
		float scaleSize = 0;
		int originSize = nativeSize;

		// Width and height in dp pick the table: a screen wider than tall uses the landscape
		// divisors, and any other screen, square included, uses the portrait ones. Narrower
		// screens get larger divisors and so smaller sizes.
		float resoWidth = dsm.widthPixels / dsm.density;
		float resoHeight = dsm.heightPixels / dsm.density;
		if(resoWidth > resoHeight)
		{
			if(resoWidth >= 1024)
				scaleSize = originSize / 1.0f;
			else if(resoWidth >= 768)
				scaleSize = originSize / 1.25f;
			else if(resoWidth >= 736)
				scaleSize = originSize / 1.3043479f;
			else if(resoWidth >= 640)
				scaleSize = originSize / 1.5f;
			else if(resoWidth >= 568)
				scaleSize = originSize / 1.6901408f;
			else if(resoWidth >= 480)
				scaleSize = originSize / 2.0f;
			else
				scaleSize = originSize / 3.0f;
		}
		else
		{
			// Example: a portrait screen 360 dp wide divides 68 by 1.7777778, giving 38.25.
			if(resoWidth >= 640)
				scaleSize = originSize / 1.0f;
			else if(resoWidth >= 600)
				scaleSize = originSize / 1.0666667f;
			else if(resoWidth >= 480)
				scaleSize = originSize / 1.3333334f;
			else if(resoWidth >= 414)
				scaleSize = originSize / 1.5458937f;
			else if(resoWidth >= 360)
				scaleSize = originSize / 1.7777778f;
			else
				scaleSize = originSize / 2.0f;
		}

		// Floors to whole dp before converting to pixels: 38.25 becomes 38 dp, which is 114 px at
		// density 3.
		if(returnFloat == false)
			scaleSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, (int)Math.floor(scaleSize), dsm);

		// Both paths are rounded; with returnFloat the unconverted scaled size is returned, so 28
		// on a 360 dp portrait screen gives 15.75, rounded to 16.
		return Math.round(scaleSize);
	}

	final C2SModuleSns sns;

	/**
	 * Supplies the UI thread, contexts and resources; every builder here dereferences it.
	 */
	Activity activity;
	/**
	 * Set by the launch task, then read by the click listeners and the web client; it is null
	 * before the task runs.
	 */
	Dialog webViewDialog;
	/**
	 * Optional callback told of the selection on dismissal.
	 */
	IPostWebView IpostWebView;

	/**
	 * Set from the vid query value of a logincenter link; stays null if no such link was followed,
	 * and is what the callback receives.
	 */
	String select;
}
