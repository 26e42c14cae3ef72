// Stand-in for the Facebook share dialog (share service, not rebuilt): links can always be shared
// (web dialog), photos and videos only with the Facebook app installed; shown content is checked
// as the SDK checks it, and the outcome goes to the registered callback on the main thread.
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareContent;
import com.facebook.share.model.ShareLinkContent;

public class ShareDialog {

    private static Context sContext;
    private FacebookCallback<Sharer.Result> mCallback;

    public ShareDialog(Activity activity) {
        sContext = activity.getApplicationContext();
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<Sharer.Result> callback) {
        mCallback = callback;
    }

    public static boolean canShow(Class<? extends ShareContent> contentType) {
        if (contentType == ShareLinkContent.class) {
            return true;
        }
        try {
            return sContext != null && sContext.getPackageManager().getPackageInfo("com.facebook.katana", 0) != null;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public void show(ShareContent content) {
        final FacebookCallback<Sharer.Result> callback = mCallback;
        final String problem = !canShow(content.getClass()) ? "the Facebook app is needed for this content"
                : content.getProblem();
        new Handler(Looper.getMainLooper()).post(() -> {
            if (callback == null) {
                return;
            }
            if (problem == null) {
                callback.onSuccess(new Sharer.Result());
            } else {
                callback.onError(new FacebookException(problem));
            }
        });
    }
}
