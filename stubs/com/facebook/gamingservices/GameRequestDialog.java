/* Stand-in for the Facebook SDK (com.facebook:facebook-gamingservices): plain stand-in. */
package com.facebook.gamingservices;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.model.GameRequestContent;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Sends a game request. The stand-in knows no other user, so the request goes to nobody; without
 * a signed-in user it fails. The result reaches the registered callback through the
 * CallbackManager, on the main thread.
 */
public class GameRequestDialog {

    public static final int REQUEST_CODE = 7002;

    public static class Result {
        private final String mRequestId;
        private final List<String> mRecipients;

        Result(String requestId, List<String> recipients) {
            mRequestId = requestId;
            mRecipients = recipients;
        }

        public String getRequestId() {
            return mRequestId;
        }

        public List<String> getRequestRecipients() {
            return mRecipients;
        }
    }

    private final Activity mActivity;
    private CallbackManager mCallbackManager;

    public GameRequestDialog(Activity activity) {
        mActivity = activity;
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<Result> callback) {
        mCallbackManager = callbackManager;
        callbackManager.registerCallback(REQUEST_CODE, (resultCode, data) -> {
            if (data.hasExtra("error")) {
                callback.onError(new FacebookException(data.getStringExtra("error")));
            } else if (resultCode == Activity.RESULT_OK) {
                callback.onSuccess(new Result(data.getStringExtra("request"), data.getStringArrayListExtra("to")));
            } else {
                callback.onCancel();
            }
            return true;
        });
    }

    /**
     * The SDK opens a dialog where the player picks recipients. This stub shows nothing and posts
     * a result at once: an error if no token is current, otherwise a random request id and an
     * empty recipient list.
     */
    public void show(GameRequestContent content) {
        final Intent data = new Intent();
        if (AccessToken.getCurrentAccessToken() == null) {
            data.putExtra("error", "no signed-in Facebook user");
        } else {
            data.putExtra("request", UUID.randomUUID().toString());
            data.putStringArrayListExtra("to", new ArrayList<String>());
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            if (mCallbackManager != null) {
                int resultCode = mActivity.isFinishing() ? Activity.RESULT_CANCELED : Activity.RESULT_OK;
                mCallbackManager.onActivityResult(REQUEST_CODE, resultCode, data);
            }
        });
    }
}
