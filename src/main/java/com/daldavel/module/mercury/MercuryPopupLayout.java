/*
 * Builds a full-screen popup view: a dimmed backdrop, a scaled article image with a title and a
 * subtitle, and below it a row of three image buttons with text labels. getLayoutPopupSpec looks
 * up base pixel sizes in tables indexed by phone-or-tablet and popup type, derives one scale
 * factor from screen size and orientation, and returns every scaled size by key. setLayout reads
 * that map, plus the text and image-path maps held by MercuryPopupDialog.instance, to create and
 * size each view. Touches on the three labels record the choice in the dialog, show a pressed
 * image, send logging and clear Mercury.isPopupOpened; the right label also opens the dialog's
 * URL.
 */
package com.daldavel.module.mercury;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daldavel.module.mercury.Mercury$VIEW_TYPE;
import com.daldavel.module.mercury.MercuryPopupDialog.LayoutText;

import java.io.IOException;
import java.util.HashMap;

/**
 * The constructor only stores its inputs, so the view stays empty until setLayout builds the
 * content. MercuryPopupDialog.instance must already hold the text and image maps at that point.
 */
public class MercuryPopupLayout extends FrameLayout {
    private Context context     = null;
    private Activity activity   = null;

    private Bitmap  bmArticleBox= null;
    private Bitmap  bmArticleBoxMoregames = null;
    private ImageView ivArticleBox = null;
    private ImageView ivArticleBoxMoregames = null;

    // 전면광고의 폭 결정을 위한 변수들
    private float   marginRatioWidthPortrait = (float)0.078125;
    /**
     * Each ratio is the share of the screen taken as margin on one side, so twice its value is
     * removed before scaling. For example, 0.078125 * 2 = 0.15625 of a phone's portrait width.
     */
    private float   marginRatioWidthLandscape = (float)0.21875;
    private float   marginRatioWidthPortrait_Tablet = (float)0.265625;
    private float   marginRatioWidthLandscape_Tablet = (float)0.32421875;

    /**
     * Written by getLayoutPopupSpec and then reused by setLayout to size the text in pixels.
     * getLayoutPopupSpec must therefore run before any text size is set, and setLayout calls it
     * first for this reason.
     */
    private float   scale = 1.0f;
    /**
     * Filled in by the runnable posted in setLayout, once the main title has been laid out and its
     * line count is known.
     */
    int lineCnt = 0;
    /**
     * Base design sizes in pixels for a phone. The scale factor maps them onto the real screen.
     * Both popup types share one width, so the scale does not depend on the popup type.
     */
    public static final int originEndDialogWidthForPhone = 560;
    public static final int originEndDialogHeightForPhone = 240;
    public static final int originReviewDialogWidthForPhone = 560;
    public static final int originReviewDialogHeightForPhone = 300;

    /**
     * Tablet counterparts of the phone sizes above. They are picked when
     * Mercury.instance.isTablet() is true.
     */
    public static final int originEndDialogWidthForTablet = 716;
    public static final int originEndDialogHeightForTablet = 306;
    public static final int originReviewDialogWidthForTablet = 716;
    public static final int originReviewDialogHeightForTablet = 386;

    private Rect touchRect1;
    private Rect touchRect2;
    private Rect touchRect3;
    
    private boolean onTouch1 = false;
    private boolean onTouch2 = false;
    private boolean onTouch3 = false;
    
    private ImageView ivArticleMain = null;
    private ImageView ivLeftBtnNormal = null;
    private ImageView ivCenterBtnNormal = null;
    private ImageView ivRightBtnNormal = null;
    
    /**
     * Each bitmap first holds the decoded asset and is then replaced by a copy scaled to the
     * computed size.
     */
    private Bitmap articleMainImg = null;
    private Bitmap leftBtnNormalImg = null;
    private Bitmap centerBtnNormalImg = null;
    private Bitmap rightBtnNormalImg = null;
    
    
    /**
     * These pressed-state views stay invisible until a touch-down on the matching label. They are
     * fields so that the touch listeners created in setLayout can reach them.
     */
    ImageView ivLeftBtnClicked = null;
    ImageView ivCenterBtnClicked = null;
    ImageView ivRightBtnClicked = null;
    
    private Bitmap leftBtnClickedImg = null;
    private Bitmap centerBtnClickedImg = null;
    private Bitmap rightBtnClickedImg = null;
    
    /**
     * Selects the column in every size table and the URL view type. 0 is the end popup and 1 is
     * the review popup; no other value can index the two-column tables.
     */
    int popupType;
    
    /**
     * The layout fills its parent so that the dimmed backdrop added later covers the whole screen.
     */
    public MercuryPopupLayout(Context context, int popupType) {
        super(context);
        this.context = context;
        this.popupType = popupType;
        setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Returns a map from size keys such as "AW" or "LBW" to Integer pixel sizes, each one the
     * table value for [deviceType][popupType] multiplied by scale and truncated. As a side effect
     * it sets the scale field.
     */
    private HashMap getLayoutPopupSpec() {
    
        // [deviceType][popupType]
        int[][] arrAW = {{originEndDialogWidthForPhone, originReviewDialogWidthForPhone}, {originEndDialogWidthForTablet, originReviewDialogWidthForTablet}};
        // Height of the article image. The review popup is shorter than the end popup on both
        // device types (158 vs 218 on a phone).
        int[][] arrBlueHeightAH = {{218,158},{280,210}};     
        
        int[][] arrLBW = {{186, 186}, {238, 238}};
        int[][] arrLBH = {{82, 82}, {106, 106}};
        
        int[][] arrCBW = {{188, 188}, {240, 240}};
        int[][] arrCBH = {{82, 82}, {106, 106}};
        
        int[][] arrRBW = {{186, 186}, {238, 238}};
        int[][] arrRBH = {{82, 82}, {106, 106}};
        
        int[][] arrTTLM = {{40, 40}, {50, 50}};
        int[][] arrTTRM = {{40, 40}, {50, 50}};
        // Top margin of the main title. TTTM2 is the reduced margin that setLayout switches to
        // when the title wraps onto two lines.
        int[][] arrTTTM = {{50, 70}, {64, 94}};
        int[][] arrTTTM2 = {{25, 35}, {32, 47}};
        int[][] arrTTW = {{480, 480}, {616, 616}};
        int[][] arrTTH = {{480, 480}, {62, 62}};
        
        int[][] arrMTLM = {{40, 40}, {50, 50}};
        int[][] arrMTRM = {{40, 40}, {50, 50}};
        int[][] arrMTTM = {{108, 108}, {170, 170}};
        int[][] arrMTW = {{480, 480}, {616, 616}};
        
        HashMap map = new HashMap();
        int width = 0;
        // The screen size is read fresh on each call, so a rebuilt layout picks up the current
        // dimensions and orientation.
        Point screenSize = Mercury.instance.getScreenSize();
        int screenWidth = (int)screenSize.x;
        int screenHeight = (int)screenSize.y;
        int deviceType = 0;
        if( Mercury.instance.isTablet() ) { deviceType = 1; }
        
        // Any nonzero popupType takes the review width here. The table lookups below still need
        // popupType to be 0 or 1.
        if( popupType == 0 ) {
            // 종료팝업 type
            width = (deviceType == 1) ? originEndDialogWidthForTablet : originEndDialogWidthForPhone;
        } else {
        	// 리뷰팝업 type
            width = (deviceType == 1) ? originReviewDialogWidthForTablet : originReviewDialogWidthForPhone;
        }
        // In portrait the usable width is the screen width minus both side margins. Otherwise the
        // screen height is used as the base instead, with the same ratios applied.
        if( Mercury.instance.getScreenOrientation() == Configuration.ORIENTATION_PORTRAIT ) {
            if( deviceType == 1) {
                scale = ( screenWidth - (screenWidth*marginRatioWidthPortrait_Tablet*2) ) / width;
            } else {
                // Worked example: a 720 px wide phone in portrait gives 720 - 720*0.078125*2 =
                // 607.5, and 607.5 / 560 ≈ 1.0848.
                scale = ( screenWidth - (screenWidth*marginRatioWidthPortrait*2) ) / width;
            }                    
        } else {
            if( deviceType == 1) {
                // On a 1200 px tablet dimension this gives 1200 - 1200*0.265625*2 = 562.5, and
                // 562.5 / 716 ≈ 0.7856.
                scale = ( screenHeight- (screenHeight*marginRatioWidthPortrait_Tablet*2) ) / width;
            } else {
                scale = ( screenHeight- (screenHeight*marginRatioWidthPortrait*2) ) / width;
            }                 
        }
        
        // deviceType is 0 for a phone and 1 for a tablet, so every value below comes from the same
        // table cell.
        int AW = arrAW[deviceType][popupType];
        int AH = arrBlueHeightAH[deviceType][popupType];
        int LBW = arrLBW[deviceType][popupType];
        int LBH = arrLBH[deviceType][popupType];
        int CBW = arrCBW[deviceType][popupType];
        int CBH = arrCBH[deviceType][popupType];
        int RBW = arrRBW[deviceType][popupType];
        int RBH = arrRBH[deviceType][popupType];
        int TTLM = arrTTLM[deviceType][popupType];
        int TTTM = arrTTTM[deviceType][popupType];
        int TTRM = arrTTRM[deviceType][popupType];
        int TTTM2 = arrTTTM2[deviceType][popupType];
        int TTW = arrTTW[deviceType][popupType];
        int TTH = arrTTH[deviceType][popupType];
        int MTLM = arrMTLM[deviceType][popupType];
        int MTRM = arrMTRM[deviceType][popupType];
        int MTTM = arrMTTM[deviceType][popupType];
        int MTW = arrMTW[deviceType][popupType];
        
        // The casts truncate. With scale 1.0848 the phone end popup gets AW = 607, AH = 236, LBW =
        // RBW = 201 and CBW = 203.
        map.put("AW", (int)(AW*scale));
        map.put("AH", (int)(AH*scale));
        map.put("LBW", (int)(LBW*scale));
        map.put("LBH", (int)(LBH*scale));
        map.put("CBW", (int)(CBW*scale));
        map.put("CBH", (int)(CBH*scale));
        map.put("RBW", (int)(RBW*scale));
        map.put("RBH", (int)(RBH*scale));
        map.put("TTLM", (int)(TTLM*scale));
        map.put("TTTM", (int)(TTTM*scale));
        map.put("TTRM", (int)(TTRM*scale));
        map.put("TTTM2", (int)(TTTM2*scale));
        map.put("TTW", (int)(TTW*scale));
        map.put("TTH", (int)(TTH*scale));
        map.put("MTLM", (int)(MTLM*scale));
        map.put("MTTM", (int)(MTTM*scale));
        map.put("MTRM", (int)(MTRM*scale));
        map.put("MTW", (int)(MTW*scale));
        
        return map;
    }
    
    
    
    
    /**
     * Builds the whole view tree in order: the backdrop, the article area, the button row, the
     * labels, then the pressed-state overlays and the touch listeners. If any asset fails to open,
     * the IOException stops the build and the views added so far stay attached.
     */
    public void setLayout() {
        
        try {
            String imgPath = null;
            
            // This must run first, because it sets scale, which the text sizes below depend on.
            HashMap map = getLayoutPopupSpec();
            HashMap textMap = MercuryPopupDialog.instance.getPopupLayoutText();
            HashMap imgMap = MercuryPopupDialog.instance.getPopupImgPath();
         
                // 모바일 폰 or 태블릿용 전면광고 백그라운드 이미지를 설정한다.                   
            LinearLayout mainLayout = new LinearLayout(context);
            // The backdrop is black with alpha 204 of 255, about 80 percent opaque, so the screen
            // behind shows through dimmed. Centered gravity places the popup in the middle.
            mainLayout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            mainLayout.setGravity(Gravity.CENTER);
            mainLayout.setBackgroundColor(Color.rgb(0, 0, 0));
            mainLayout.getBackground().setAlpha(204);
            mainLayout.setOrientation(LinearLayout.VERTICAL);
            this.addView(mainLayout);
            
            // mainLayout is vertical, so this article container sits directly above the button row
            // added next.
            LinearLayout marginLayout = new LinearLayout(context);
            marginLayout.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            marginLayout.setOrientation(android.widget.LinearLayout.VERTICAL);
            mainLayout.addView(marginLayout);
   
            // 전면광고창 margin 을 설정하는 layout 등록 
            LinearLayout topLayout = new LinearLayout(context);
            topLayout.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            topLayout.setOrientation(android.widget.LinearLayout.HORIZONTAL);
            mainLayout.addView(topLayout);
            
            LinearLayout leftLayout = new LinearLayout(context);
            leftLayout.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            leftLayout.setOrientation(android.widget.LinearLayout.VERTICAL);
            topLayout.addView(leftLayout);
            
            LinearLayout centerLayout = new LinearLayout(context);
            centerLayout.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            centerLayout.setOrientation(android.widget.LinearLayout.VERTICAL);
            topLayout.addView(centerLayout);
            
            LinearLayout rightLayout = new LinearLayout(context);
            rightLayout.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            rightLayout.setOrientation(android.widget.LinearLayout.VERTICAL);
            topLayout.addView(rightLayout);
            
          
            // A RelativeLayout lets the title and subtitle overlay the article image at set
            // offsets.
            RelativeLayout articleLayout = new RelativeLayout(context);
            articleLayout.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
          
            marginLayout.addView(articleLayout);
            
            // Each button gets its own RelativeLayout so that its image, its label and its pressed
            // image can be stacked in the same place.
            RelativeLayout leftBtnParent = new RelativeLayout(context);
            leftBtnParent.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));            
            leftLayout.addView(leftBtnParent);
            
            RelativeLayout centerBtnParent = new RelativeLayout(context);
            centerBtnParent.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));            
            centerLayout.addView(centerBtnParent);
            
            RelativeLayout rightBtnParent = new RelativeLayout(context);
            rightBtnParent.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));            
            rightLayout.addView(rightBtnParent);
           
            // 전면광고창 경계선
            ivArticleMain = new ImageView(context);
            ivArticleMain.setTag("ivArticleMain");
            // The ids are what the ALIGN_* rules below refer to when they pin each label to its
            // button image.
            ivArticleMain.setId(10000);            
            imgPath = (String)imgMap.get("articleImgPath");
            articleMainImg = BitmapFactory.decodeStream(context.getAssets().open(imgPath));
            // The width is the sum of the three button widths rather than AW, so the box lines up
            // with the button row. On the example phone that is 201 + 203 + 201 = 605 against an
            // AW of 607.
            articleMainImg = Bitmap.createScaledBitmap(articleMainImg, ((Integer)map.get("LBW") + (Integer)map.get("CBW") + (Integer)map.get("RBW")), (Integer)map.get("AH"), true);
            ivArticleMain.setImageBitmap(articleMainImg);
            articleLayout.addView(ivArticleMain);
            
            ivLeftBtnNormal = new ImageView(context);
            ivLeftBtnNormal.setTag("ivLeftBtnNormal");
            ivLeftBtnNormal.setId(10001);
            imgPath = (String)imgMap.get("leftBtnImgPath");
            leftBtnNormalImg = BitmapFactory.decodeStream(context.getAssets().open(imgPath));
            leftBtnNormalImg = Bitmap.createScaledBitmap(leftBtnNormalImg, (Integer)map.get("LBW"), (Integer)map.get("LBH"), true);
            ivLeftBtnNormal.setImageBitmap(leftBtnNormalImg);
            
            ivCenterBtnNormal = new ImageView(context);
            ivCenterBtnNormal.setTag("ivCenterBtnNormal");
            ivCenterBtnNormal.setId(10002);
            imgPath = (String)imgMap.get("centerBtnImgPath");
            centerBtnNormalImg = BitmapFactory.decodeStream(context.getAssets().open(imgPath));
            centerBtnNormalImg = Bitmap.createScaledBitmap(centerBtnNormalImg, (Integer)map.get("CBW"), (Integer)map.get("CBH"), true);
            ivCenterBtnNormal.setImageBitmap(centerBtnNormalImg);
            
            ivRightBtnNormal = new ImageView(context);
            ivRightBtnNormal.setTag("ivRightBtnNormal");
            ivRightBtnNormal.setId(10003);
            imgPath = (String)imgMap.get("rightBtnImgPath");
            rightBtnNormalImg = BitmapFactory.decodeStream(context.getAssets().open(imgPath));
            rightBtnNormalImg = Bitmap.createScaledBitmap(rightBtnNormalImg, (Integer)map.get("RBW"), (Integer)map.get("RBH"), true);
            ivRightBtnNormal.setImageBitmap(rightBtnNormalImg);
            
            // The normal images are added first, so they are drawn beneath the labels and the
            // pressed images added later.
            leftBtnParent.addView(ivLeftBtnNormal);
            centerBtnParent.addView(ivCenterBtnNormal);
            rightBtnParent.addView(ivRightBtnNormal);
            
            //전면광고 좌측 버튼
            RelativeLayout.LayoutParams leftParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            // Aligning all four edges makes the label exactly as large as the left button image.
            // Its centered gravity then places the text in the middle of the button, and the whole
            // button area receives touches.
            leftParams.addRule(RelativeLayout.ALIGN_TOP, ivLeftBtnNormal.getId());
            leftParams.addRule(RelativeLayout.ALIGN_LEFT, ivLeftBtnNormal.getId());
            leftParams.addRule(RelativeLayout.ALIGN_RIGHT, ivLeftBtnNormal.getId());
            leftParams.addRule(RelativeLayout.ALIGN_BOTTOM, ivLeftBtnNormal.getId());          
           
            //전면광고 중앙 버튼
            RelativeLayout.LayoutParams centerParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            centerParams.addRule(RelativeLayout.ALIGN_TOP, ivCenterBtnNormal.getId());
            centerParams.addRule(RelativeLayout.ALIGN_LEFT, ivCenterBtnNormal.getId());
            centerParams.addRule(RelativeLayout.ALIGN_RIGHT, ivCenterBtnNormal.getId());
            centerParams.addRule(RelativeLayout.ALIGN_BOTTOM, ivCenterBtnNormal.getId());
            
            //전면광고 우측 버튼
            RelativeLayout.LayoutParams righParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            righParams.addRule(RelativeLayout.ALIGN_TOP, ivRightBtnNormal.getId());
            righParams.addRule(RelativeLayout.ALIGN_LEFT, ivRightBtnNormal.getId());
            righParams.addRule(RelativeLayout.ALIGN_RIGHT, ivRightBtnNormal.getId());
            righParams.addRule(RelativeLayout.ALIGN_BOTTOM, ivRightBtnNormal.getId());
            
            final TextView textMainTitle = new TextView(context);
            TextView textSubTitle = new TextView(context);
            // The title is TTW wide and centered horizontally. It hangs from the top of the
            // article image by the TTTM margin, with TTLM and TTRM as side margins.
            final RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((Integer)map.get("TTW"), LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            params.addRule(RelativeLayout.CENTER_HORIZONTAL);
            params.setMargins((Integer)map.get("TTLM"), (Integer)map.get("TTTM"), (Integer)map.get("TTRM"), 0);
            textMainTitle.setLayoutParams(params);
            textMainTitle.setText(((LayoutText)textMap.get("mainTitle")).getString());
            textMainTitle.setTextColor(((LayoutText)textMap.get("mainTitle")).getColor());
            // The source size is multiplied by scale and set in raw pixels, so the text grows and
            // shrinks with the popup. On the example phone, a size of 30 becomes about 32.5 px.
            textMainTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, ((LayoutText)textMap.get("mainTitle")).getSize() * scale);
            textMainTitle.setPaintFlags(textMainTitle.getPaintFlags() | Paint.FAKE_BOLD_TEXT_FLAG);
            textMainTitle.setGravity(Gravity.CENTER);
            articleLayout.addView(textMainTitle);
            // A final copy of the map, so the anonymous runnable below can read TTTM2 after this
            // method has returned.
            final HashMap layoutSpec = map;
            // a two-line title gets the smaller top margin
            textMainTitle.post(new Runnable(){
                @Override
                public void run() {
                    // The post delays this read until after the title's layout pass, because
                    // getLineCount is only meaningful once the text has been laid out. Only
                    // exactly two lines trigger the change; on the phone end popup the margin
                    // becomes 25 scaled instead of 50.
                    lineCnt = textMainTitle.getLineCount();
                    if( lineCnt == 2 ) { 
                       params.setMargins((Integer)layoutSpec.get("TTLM"), (Integer)layoutSpec.get("TTTM2"), (Integer)layoutSpec.get("TTRM"), 0);
                    }
                }
            });
            
            // The subtitle is positioned like the title but uses the MT* keys. Its larger top
            // margin (108 base on a phone) places it below the title.
            final RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams((Integer)map.get("MTW"), LayoutParams.WRAP_CONTENT);
            params2.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            params2.addRule(RelativeLayout.CENTER_HORIZONTAL);
            params2.setMargins((Integer)map.get("MTLM"), (Integer)map.get("MTTM"), (Integer)map.get("MTRM"), 0);
            textSubTitle.setLayoutParams(params2);
            textSubTitle.setText(((LayoutText)textMap.get("subTitle")).getString());
            textSubTitle.setTextColor(((LayoutText)textMap.get("subTitle")).getColor());
            textSubTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, ((LayoutText)textMap.get("subTitle")).getSize() * scale);
            textSubTitle.setGravity(Gravity.CENTER);
            articleLayout.addView(textSubTitle);
            
            // The three labels take their strings, colors and scaled sizes from the textButton1 to
            // textButton3 entries. Each of those keys must be present in the text map.
            TextView textButton1 = new TextView(context);
            textButton1.setText(((LayoutText)textMap.get("textButton1")).getString());
            textButton1.setTextColor(((LayoutText)textMap.get("textButton1")).getColor());
            textButton1.setTextSize(TypedValue.COMPLEX_UNIT_PX, ((LayoutText)textMap.get("textButton1")).getSize() * scale);
            textButton1.setGravity(Gravity.CENTER);

            TextView textButton2 = new TextView(context);
            textButton2.setText(((LayoutText)textMap.get("textButton2")).getString());
            textButton2.setTextColor(((LayoutText)textMap.get("textButton2")).getColor());
            textButton2.setTextSize(TypedValue.COMPLEX_UNIT_PX, ((LayoutText)textMap.get("textButton2")).getSize() * scale);
            textButton2.setGravity(Gravity.CENTER);
            
            TextView textButton3 = new TextView(context);
            textButton3.setText(((LayoutText)textMap.get("textButton3")).getString());
            textButton3.setTextColor(((LayoutText)textMap.get("textButton3")).getColor());
            textButton3.setTextSize(TypedValue.COMPLEX_UNIT_PX, ((LayoutText)textMap.get("textButton3")).getSize() * scale);
            textButton3.setGravity(Gravity.CENTER);
            
            // The params built earlier tie each label to the bounds of its normal button image.
            textButton1.setLayoutParams(leftParams);
            textButton2.setLayoutParams(centerParams);
            textButton3.setLayoutParams(righParams);
            
            leftBtnParent.addView(textButton1);
            centerBtnParent.addView(textButton2);
            rightBtnParent.addView(textButton3);
            
            // The pressed images reuse the ids of the normal images and are scaled to the same
            // button sizes, so each one can cover its normal image exactly.
            ivLeftBtnClicked = new ImageView(context);
            ivLeftBtnClicked.setTag("ivLeftBtnClicked");
            ivLeftBtnClicked.setId(10001);
            // Pressed images are read from fixed asset paths, not from the image-path map, so they
            // are the same whatever image paths the dialog supplies.
            leftBtnClickedImg = BitmapFactory.decodeStream(context.getAssets().open("common/mercury/popup_box_phone_1_touch_left.png"));
            leftBtnClickedImg = Bitmap.createScaledBitmap(leftBtnClickedImg, (Integer)map.get("LBW"), (Integer)map.get("LBH"), true);
            ivLeftBtnClicked.setImageBitmap(leftBtnClickedImg);
            
            ivCenterBtnClicked = new ImageView(context);
            ivCenterBtnClicked.setTag("ivCenterBtnClicked");
            ivCenterBtnClicked.setId(10002);
            centerBtnClickedImg = BitmapFactory.decodeStream(context.getAssets().open("common/mercury/popup_box_phone_2_touch_center.png"));
            centerBtnClickedImg = Bitmap.createScaledBitmap(centerBtnClickedImg, (Integer)map.get("CBW"), (Integer)map.get("CBH"), true);
            ivCenterBtnClicked.setImageBitmap(centerBtnClickedImg);
            
            ivRightBtnClicked = new ImageView(context);
            ivRightBtnClicked.setTag("ivRightBtnClicked");
            ivRightBtnClicked.setId(10003);
            rightBtnClickedImg = BitmapFactory.decodeStream(context.getAssets().open("common/mercury/popup_box_phone_3_touch_right.png"));
            rightBtnClickedImg = Bitmap.createScaledBitmap(rightBtnClickedImg, (Integer)map.get("RBW"), (Integer)map.get("RBH"), true);
            ivRightBtnClicked.setImageBitmap(rightBtnClickedImg);
            
            // Added last, so when visible they are drawn over both the normal image and the label.
            leftBtnParent.addView(ivLeftBtnClicked);
            centerBtnParent.addView(ivCenterBtnClicked);
            rightBtnParent.addView(ivRightBtnClicked);
            
            // They start hidden; only the touch listeners below show or hide them.
            ivLeftBtnClicked.setVisibility(View.INVISIBLE);
            ivCenterBtnClicked.setVisibility(View.INVISIBLE);
            ivRightBtnClicked.setVisibility(View.INVISIBLE);
            
            // The label, not the image, receives touches, because its aligned bounds cover the
            // whole left button.
            textButton1.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // This runs before the switch for every event, so the dialog records choice 0
                    // as soon as any touch reaches this label.
                    MercuryPopupDialog.instance.setUserSelected(0);
                    switch( event.getAction() ) {
                        // The logging call and the clearing of the open flag happen on touch-down,
                        // not on release.
                        case MotionEvent.ACTION_DOWN:
                                ivLeftBtnClicked.setVisibility(View.VISIBLE);
                                Mercury.instance.sendPopoupLogging(popupType);
                                Mercury.isPopupOpened = false;
                            break;
                        case MotionEvent.ACTION_MOVE:
                            Mercury.isPopupOpened = false;
                            break;
                        // Lifting the finger hides the pressed image again. ACTION_MOVE only
                        // clears the flag and leaves the image as it is.
                        case MotionEvent.ACTION_UP:
                                ivLeftBtnClicked.setVisibility(View.INVISIBLE);
                                Mercury.isPopupOpened = false;
                                break;
                        }
                    // Returning true consumes the event, which is what keeps the MOVE and UP
                    // events of the same gesture coming to this listener.
                    return true;
                }
            });
            
            textButton2.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Same flow as the left label, but it records choice 1 and toggles the center
                    // pressed image.
                    MercuryPopupDialog.instance.setUserSelected(1);
                    switch( event.getAction() ) {
                        case MotionEvent.ACTION_DOWN:
                                ivCenterBtnClicked.setVisibility(View.VISIBLE);
                                Mercury.instance.sendPopoupLogging(popupType);
                                Mercury.isPopupOpened = false;
                            break;
                        case MotionEvent.ACTION_MOVE:
                            Mercury.isPopupOpened = false;
                            break;
                        case MotionEvent.ACTION_UP:
                                ivCenterBtnClicked.setVisibility(View.INVISIBLE);
                                Mercury.isPopupOpened = false;
                                break;
                        }
                    return true;
                }
            });
            
            textButton3.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Records choice 2. Unlike the other two labels, touch-down here also opens
                    // the dialog's URL.
                    MercuryPopupDialog.instance.setUserSelected(2);
                    switch( event.getAction() ) {
                        case MotionEvent.ACTION_DOWN:
                                ivRightBtnClicked.setVisibility(View.VISIBLE);
                                Mercury.instance.sendPopoupLogging(popupType);
                                // The end popup opens the URL as an activity and the review popup
                                // opens it in a web view. Any other popupType opens nothing.
                                if( popupType == 0 ) {
                                    Mercury.instance.openUrl(MercuryPopupDialog.instance.getStrUrl(), Mercury$VIEW_TYPE.ACTIVITY_TYPE);
                                }
                                if( popupType == 1 ) {
                                    Mercury.instance.openUrl(MercuryPopupDialog.instance.getStrUrl(), Mercury$VIEW_TYPE.WEBVIEW_TYPE);
                                }
                                Mercury.isPopupOpened = false;
                            break;
                        case MotionEvent.ACTION_MOVE:
                            Mercury.isPopupOpened = false;
                            break;
                        case MotionEvent.ACTION_UP:
                                ivRightBtnClicked.setVisibility(View.INVISIBLE);
                                Mercury.isPopupOpened = false;
                                break;
                        }
                    return true;
                }
            });
            
        } catch (IOException e) {
            // The failure is only printed. The caller is not told, and the popup may be left with
            // only part of its views.
            e.printStackTrace();
        }
    }
}
