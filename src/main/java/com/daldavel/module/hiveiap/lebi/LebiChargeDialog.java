/*
 * Builds a two-button HiveDialog telling the user their Lebi balance is short, with texts picked
 * from the module's stored language and country. The constructor picks the texts, assembles the
 * dialog and wires the buttons to a LebiChargeDialogListener. show() then displays the dialog on
 * the main thread.
 */
package com.daldavel.module.hiveiap.lebi;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import com.daldavel.module.hiveiap.HiveDialog;
import com.daldavel.module.manager.ModuleManager;

import java.util.Locale;

public class LebiChargeDialog {
    
    final HiveDialog lebiChargeDialog;
    
    private String textMessage;
    private String textTitle;
    private String textBtnLeft;
    private String textBtnRight;
    
    public LebiChargeDialog(Context context, int getAmount, final LebiChargeDialogListener listener) {
        
        HiveDialog.Builder builder = new HiveDialog.Builder(context);
        
        // Must run before the message is built, since it fills the text fields used below.
        setText(context);
        // The message is HTML markup with the label in grey followed by the amount in red; for
        // example, an amount of 30 puts 30 right after the label.
        String message = "<font color=\"#777777\">" + textMessage+ "</font>"
                      + "<font color=\"#D82A2A\">" + String.valueOf(getAmount) + "<font>";
        builder.setTitle(textTitle);
        builder.setMessage(message);
        // The left button maps to onCancel and the right one to onCharge; with a null listener,
        // neither click calls anything.
        builder.setButton1(textBtnLeft , new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                if (null != listener) {
                    listener.onCancel();
                }
                
            }
        });
        builder.setButton2(textBtnRight , new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                if (null != listener) {
                    listener.onCharge();
                }
            }
        });
        
        lebiChargeDialog = builder.create();
    }
    
    /**
     * Posts to the main looper so it can be called from any thread; the dialog appears after this
     * method returns, not during it.
     */
    public void show() {
        Handler mainHandler = new Handler(Looper.getMainLooper());
        Runnable myRunnable = new Runnable() {
            @Override
            public void run() {
                lebiChargeDialog.show();
            } 
        };
        mainHandler.post(myRunnable);
    }
    
    public interface LebiChargeDialogListener {
        public void onCharge();
        public void onCancel();
    }
    
    /**
     * Codes are normalised with Locale.US so the comparison doesn't depend on the device locale;
     * null codes become empty and fall through to the last text set.
     */
    private void setText(Context aContext) {
        
        String aLangCode = ModuleManager.getDatas(aContext).getLanguage();
        String aCountryCode = ModuleManager.getDatas(aContext).getCountry();
        
        if(aLangCode!=null)
            aLangCode = aLangCode.toLowerCase(Locale.US);
        else
            aLangCode = "";
        
        if(aCountryCode!=null)
            aCountryCode = aCountryCode.toUpperCase(Locale.US);
        else
            aCountryCode = "";
        
        // Language is checked before country, so language ko wins even when the country is TW;
        // e.g. "KO" with "tw" becomes "ko" and picks this set.
        if(TextUtils.equals("ko" , aLangCode)){
            
            textTitle = "러비가 부족합니다.\n충전페이지로 이동하시겠습니까?";
            textMessage = "보유러비 : ";
           
            textBtnLeft ="취소";
            textBtnRight = "확인";
        }
        
        else if(TextUtils.equals("TW", aCountryCode) || TextUtils.equals("HK", aCountryCode) || TextUtils.equals("MO", aCountryCode)) {
            
            // Chosen for country TW, HK or MO when the language isn't ko.
            textTitle = "樂幣不足。\n是否前往加值?";
            textMessage = "擁有樂幣數 : ";
            
            textBtnLeft ="取消";
            textBtnRight = "確認";
        }       
        
        else{
            // Any other language and country, including empty codes, gets this default set.
            textTitle = "乐币不足。\n是否跳转至充值界面?";
            textMessage = "乐币余额 : ";
            textBtnLeft ="取消";
            textBtnRight = "确认";
        }
        
    }

}
