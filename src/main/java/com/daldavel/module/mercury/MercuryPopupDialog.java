/*
 * Full-screen translucent dialog that shows one of two popup kinds, review or more-games, by
 * building a MercuryPopupLayout for the chosen kind and setting it as content. Per-kind text
 * styles live in arrays indexed by the popup type, and image asset paths are picked by
 * tablet-or-phone and the same type. Each Initialize call stores the dialog and its context in
 * static fields, overwriting earlier ones. The selected button index, set from outside, is turned
 * into an answer word by getUserInput, and every dismissal clears Mercury.isPopupOpened.
 */
package com.daldavel.module.mercury;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;

import java.util.HashMap;

public class MercuryPopupDialog extends Dialog {
	
	/**
	 * Static, so it holds the context of the most recently initialized dialog, shared across all
	 * instances.
	 */
	private static Context				context = null;
	public static MercuryPopupDialog		instance = null;
	
	/**
	 * Type codes double as array indexes: REVIEW is column 0 and MOREGAMES column 1 of the text
	 * arrays and the image tables, and MAX sizes the arrays.
	 */
	static final int					MERCURY_POPUP_NULL = -1;
	static final int					MERCURY_POPUP_REVIEW = 0;
	static final int					MERCURY_POPUP_MOREGAMES = 1;
	static final int					MERCURY_POPUP_MAX = 2;
	
	private MercuryPopupLayout 			popupLayoutReview = null;
	private MercuryPopupLayout 			popupLayoutMoregames = null;
	
	int									popupType = MERCURY_POPUP_NULL;
	
	LayoutText[]						ltMainTitle = new LayoutText[MERCURY_POPUP_MAX];
	LayoutText[]						ltSubTitle = new LayoutText[MERCURY_POPUP_MAX];
	LayoutText[]						ltTextButton1 = new LayoutText[MERCURY_POPUP_MAX];
	LayoutText[]						ltTextButton2 = new LayoutText[MERCURY_POPUP_MAX];
	LayoutText[]						ltTextButton3 = new LayoutText[MERCURY_POPUP_MAX];
	
	private String						strUrl = null;
	/**
	 * Stays -1 until setUserSelected is called; getUserInput indexes a table with it, so it must
	 * first be set to 0, 1 or 2.
	 */
	private int							nButtonUserSelected = -1;
	
	public int getUserSelected() {
		return this.nButtonUserSelected;
	}
	
	public void setUserSelected(int nType) {
		this.nButtonUserSelected = nType;
	}
	
	public MercuryPopupDialog(Context context, int nType){
		
		// The fullscreen translucent theme lets the custom layout draw its own box over whatever
		// is behind it.
		super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		
        Initialize(context, nType);
    }
	
	public MercuryPopupDialog(Context context, int nType, String szMainTitle, String szSubTitle, String szTextButton1, String szTextButton2, String szTextButton3){
		
		super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		
		// Only the slot for nType is filled, and before Initialize builds the layout; the first
		// constructor leaves all these slots null. On a tablet the main title is 36 and the other
		// texts 28, against 30 and 22 on a phone.
		boolean bIsTablet = Mercury.instance.isTablet();		
		this.ltMainTitle[nType]		= new LayoutText(szMainTitle, Color.rgb(68, 68, 68), bIsTablet ? 36 : 30);
		this.ltSubTitle[nType]		= new LayoutText(szSubTitle, Color.rgb(119, 119, 119), bIsTablet ? 28 : 22);
		this.ltTextButton1[nType]	= new LayoutText(szTextButton1, Color.rgb(68, 68, 68), bIsTablet ? 28 : 22, Gravity.CENTER);
		this.ltTextButton2[nType]	= new LayoutText(szTextButton2, Color.rgb(68, 68, 68), bIsTablet ? 28 : 22, Gravity.CENTER);
		this.ltTextButton3[nType]	= new LayoutText(szTextButton3, Color.rgb(42, 132, 216), bIsTablet ? 28 : 22, Gravity.CENTER);
				
        Initialize(context, nType);
    }
        
    public void Initialize(Context _context, int nType) {
    	
    	context = _context;
    	instance = this;
    	
    	// Any code other than the two known types sets popupType to MERCURY_POPUP_NULL and sets no
    	// content view.
    	switch(nType) {
    		case MERCURY_POPUP_REVIEW:
	    		this.popupType = MERCURY_POPUP_REVIEW;
	    		popupLayoutReview = new MercuryPopupLayout(context, MERCURY_POPUP_REVIEW);
	    		popupLayoutReview.setLayout();
	            setContentView(popupLayoutReview);
	    		break;
    		case MERCURY_POPUP_MOREGAMES:
	    		this.popupType = MERCURY_POPUP_MOREGAMES;
	    		popupLayoutMoregames = new MercuryPopupLayout(context, MERCURY_POPUP_MOREGAMES);
	    		popupLayoutMoregames.setLayout();
	            setContentView(popupLayoutMoregames);
	    		break;
    		default:
    			this.popupType = MERCURY_POPUP_NULL;
    			break;
    	}
    }
    
    public void setStrUrl(String url) {
    	this.strUrl = new String(url);
    }
    
    public String getStrUrl() {
    	return this.strUrl;
    }

    public HashMap getPopupLayoutText() {    			
		HashMap layout = new HashMap();
		
		// The switch has only a default branch, so every type takes the same path and popupType
		// alone selects which array slot is read.
		switch(this.popupType) {
			default:
				layout.put("mainTitle", this.ltMainTitle[this.popupType]);
				layout.put("subTitle", this.ltSubTitle[this.popupType]);
				layout.put("textButton1", this.ltTextButton1[this.popupType]);
				layout.put("textButton2", this.ltTextButton2[this.popupType]);
				layout.put("textButton3", this.ltTextButton3[this.popupType]);
				break;
		}
		
		return layout;
    }
    
    public HashMap getPopupImgPath() {
		HashMap layout = new HashMap();
		
		String szArticle[][] = new String[][] {
			{"common/mercury/popup_box_review_phone_0_article.png", "common/mercury/popup_box_end_phone_0_article.png"},
			{"common/mercury/popup_box_review_pad_0_article.png", "common/mercury/popup_box_end_pad_0_article.png"}
		};
		
		String szBtnLeft[][] = new String[][] {
			{"common/mercury/popup_box_review_phone_1_btn_left.png", "common/mercury/popup_box_end_phone_1_btn_left.png"},
			{"common/mercury/popup_box_review_pad_1_btn_left.png", "common/mercury/popup_box_end_pad_1_btn_left.png"}
		};
		
		String szBtnCenter[][] = new String[][] {
			{"common/mercury/popup_box_review_phone_2_btn_center.png", "common/mercury/popup_box_end_phone_2_btn_center.png"},
			{"common/mercury/popup_box_review_pad_2_btn_center.png", "common/mercury/popup_box_end_pad_2_btn_center.png"}
		};
		
		String szBtnRight[][] = new String[][] {
			{"common/mercury/popup_box_review_phone_3_btn_right.png", "common/mercury/popup_box_end_phone_3_btn_right.png"},
			{"common/mercury/popup_box_review_pad_3_btn_right.png", "common/mercury/popup_box_end_pad_3_btn_right.png"}
		};
		
		boolean isTablet = Mercury.instance.isTablet();
		
		// Row picks the device, column the popup type; for example a tablet more-games popup reads
		// row 1, column 1, giving popup_box_end_pad_0_article.png.
		layout.put("articleImgPath", szArticle[isTablet ? 1 : 0][this.popupType]);
		layout.put("leftBtnImgPath", szBtnLeft[isTablet ? 1 : 0][this.popupType]);
		layout.put("centerBtnImgPath", szBtnCenter[isTablet ? 1 : 0][this.popupType]);
		layout.put("rightBtnImgPath", szBtnRight[isTablet ? 1 : 0][this.popupType]);
		
		return layout;
    }
    
    public String getUserInput(int nType) {
    	
    	// Rows follow popupType and columns the selected button; for example nType 1 with button 2
    	// selected returns "more", and nType 0 with button 1 returns "no".
    	String szButtonType[][] = new String[][] {
    		{"next"		,"no"		,"ok"},
    		{"close"	,"cancel"	,"more"}
    	};
    	
    	return szButtonType[nType][this.nButtonUserSelected];
    }
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
       
		super.onCreate(savedInstanceState);
    }

	/**
	 * Routes through the dismiss override below, so the opened flag is cleared here too.
	 */
	public void close() {

		this.dismiss();
	}
    
    @Override
    public void dismiss() {
    		    	
    	// The shared flag is reset after the dialog is dismissed, whether dismissal came from
    	// close or a direct dismiss call.
    	super.dismiss();
    	Mercury.isPopupOpened = false;
    }

	/**
	 * Text, color, size and gravity for one label; a null string is stored as an empty string, and
	 * the three-argument form defaults gravity to Gravity.LEFT.
	 */
	class LayoutText {
		int size;
		int color;
		int gravity;
		String str;
		
		LayoutText(String _str, int _color, int _size) {
			if (_str == null) _str = "";
			
			this.str = new String(_str);
			this.color = _color;
			this.size = _size;		
			this.gravity = Gravity.LEFT;
		}
		
		LayoutText(String _str, int _color, int _size, int _gravity) {
			if (_str == null) _str = "";
			
			this.str = new String(_str);
			this.color = _color;
			this.size = _size;
			this.gravity = _gravity;
		}
		
		public String getString() {

			return this.str;
		}
		
		public int getColor() {
			
			return this.color;
		}
		
		public int getSize() {

			return this.size;
		}

		public int getGravity() {
			
			return this.gravity;
		}
	}
}
