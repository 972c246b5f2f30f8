/* Stand-in for the Facebook Android SDK (com.facebook:facebook-android-sdk 4.x): only what the app calls, plain behaviour. */
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.internal.CallbackManagerImpl;
import com.facebook.share.model.GameRequestContent;

import java.util.ArrayList;
import java.util.List;

/* Opens the Facebook game request screen (Intent action com.facebook.platform.action.request.APPREQUESTS) for a result. */
public final class GameRequestDialog {
    public static final String ACTION_APPREQUESTS = "com.facebook.platform.action.request.APPREQUESTS";
    private final Activity activity;

    public static final class Result {
        private final String requestId;
        private final List<String> to;

        Result(String requestId, List<String> to) {
            this.requestId = requestId;
            this.to = to;
        }

        public String getRequestId() {
            return requestId;
        }

        public List<String> getRequestRecipients() {
            return to;
        }
    }

    public GameRequestDialog(Activity activity) {
        this.activity = activity;
    }

    public int getRequestCode() {
        return CallbackManagerImpl.RequestCodeOffset.GameRequest.toRequestCode();
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<Result> callback) {
        ((CallbackManagerImpl) callbackManager).registerCallback(getRequestCode(), new CallbackManagerImpl.Callback() {
            @Override
            public boolean onActivityResult(int resultCode, Intent data) {
                String error = data == null ? null : data.getStringExtra("error");
                if (error != null) {
                    callback.onError(new FacebookException(error));
                } else if (resultCode == Activity.RESULT_OK && data != null) {
                    ArrayList<String> to = data.getStringArrayListExtra("to");
                    callback.onSuccess(new Result(data.getStringExtra("request"), to == null ? new ArrayList<String>() : to));
                } else {
                    callback.onCancel();
                }
                return true;
            }
        });
    }

    public void show(GameRequestContent content) {
        Intent intent = new Intent(ACTION_APPREQUESTS);
        intent.putExtra("message", content.getMessage());
        intent.putExtra("title", content.getTitle());
        intent.putExtra("data", content.getData());
        if (content.getFilters() != null) {
            intent.putExtra("filters", content.getFilters().name());
        }
        activity.startActivityForResult(intent, getRequestCode());
    }
}
