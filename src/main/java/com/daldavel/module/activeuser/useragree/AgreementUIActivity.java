package com.daldavel.module.activeuser.useragree;

import android.app.Activity;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.daldavel.module.activeuser.ActiveUser;
import com.daldavel.module.activeuser.ActiveUserNetwork;
import com.daldavel.module.activeuser.ActiveUserUpdateDialog;
import com.daldavel.module.activeuser.ActiveUserUpdateDialog$OnFinishListener;
import com.daldavel.module.activeuser.checkpermission.CheckPermission;
import com.daldavel.module.activeuser.checkpermission.CheckPermission$OnActiveUserCheckPermissionListener;

/*
 * ActiveUser's own screens.
 * CHECK_PERMISSION: explains the permissions (two flipping pages and a skip button), asks for the
 * denied ones, explains again while a required one stays denied, and tells the CheckPermission
 * listener once all are granted.
 * USER_AGREE: the terms page; it ends at c2s://userAgree?result=agree|cancel.
 */
public class AgreementUIActivity extends Activity {

    public static final String USER_AGREE_ACTION = "com.daldavel.module.activeuser.USER_AGREE";
    public static final String EXTRA_URL = "url";
    public static final String EXTRA_COLOR_TYPE = "colorType";

    /* Set by ActiveUser before it opens the terms page. */
    public static UserAgreeNotifier userAgreeNotifier = null;

    private boolean agreeReported = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (CheckPermission.CHECK_PERMISSION_ACTION.equals(getIntent().getAction())) {
            createCheckPermission();
        } else {
            createUserAgree();
        }
    }

    private void createCheckPermission() {
        CheckPermission cp = CheckPermission.getInstance();
        String[] texts = cp.getFlipperText(this);

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        root.setBackgroundColor(Color.WHITE);

        ViewFlipper flipper = new ViewFlipper(this);
        for (int i = 0; i < 2; i++) {
            TextView page = new TextView(this);
            page.setText(texts[i]);
            page.setTextColor(Color.rgb(68, 68, 68));
            page.setPadding(40, 40, 40, 40);
            flipper.addView(page);
        }
        flipper.setFlipInterval(3000);
        flipper.startFlipping();
        root.addView(flipper, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1.0f));

        Button skip = new Button(this);
        skip.setText(texts[2]);
        skip.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                requestDeniedPermissions();
            }
        });
        root.addView(skip, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        setContentView(root);

        Toast.makeText(this, cp.getToastMsg(this), Toast.LENGTH_LONG).show();
    }

    void requestDeniedPermissions() {
        String[] denied = CheckPermission.getInstance().getDeniedPermissionList(this);
        if (denied.length == 0) {
            finishChecked();
        } else {
            requestPermissions(denied, CheckPermission.CHECK_PERMISSION_REQUEST_CODE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != CheckPermission.CHECK_PERMISSION_REQUEST_CODE) {
            return;
        }
        ActiveUserNetwork.ReceivedConfigurationData ward = CheckPermission.getInstance().getWardCatalog(this);
        if (ward.notice_show == 0) {
            finishChecked();
            return;
        }
        ActiveUserUpdateDialog dialog = new ActiveUserUpdateDialog(this, ward, null);
        dialog.setOnFinishListener(new ActiveUserUpdateDialog$OnFinishListener() {
            public void onFinish() {
                requestDeniedPermissions();
            }
        });
        dialog.show();
    }

    private void finishChecked() {
        CheckPermission$OnActiveUserCheckPermissionListener listener = CheckPermission.getInstance().getListener();
        if (listener != null) {
            listener.onActiveUserCheckPermissionListener();
        }
        finish();
    }

    private void createUserAgree() {
        WebView webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        if (getIntent().getIntExtra(EXTRA_COLOR_TYPE, 0) != 0) {
            webView.setBackgroundColor(Color.BLACK);
        }
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Uri uri = Uri.parse(url);
                if (TextUtils.equals("c2s", uri.getScheme()) && TextUtils.equals("userAgree", uri.getHost())) {
                    reportUserAgree("agree".equals(uri.getQueryParameter("result"))
                            ? ActiveUser.ACTIVEUSER_USER_AGREE_AGREE : ActiveUser.ACTIVEUSER_USER_AGREE_CANCEL);
                    finish();
                    return true;
                }
                return false;
            }
        });
        setContentView(webView);
        webView.loadUrl(getIntent().getStringExtra(EXTRA_URL));
    }

    private void reportUserAgree(int result) {
        if (!agreeReported && userAgreeNotifier != null) {
            agreeReported = true;
            userAgreeNotifier.onUserAgreeResult(result);
        }
    }

    @Override
    public void onBackPressed() {
        if (!CheckPermission.CHECK_PERMISSION_ACTION.equals(getIntent().getAction())) {
            reportUserAgree(ActiveUser.ACTIVEUSER_USER_AGREE_CANCEL);
        }
        super.onBackPressed();
    }
}
