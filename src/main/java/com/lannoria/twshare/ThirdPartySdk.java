/*
 * Shares a link through Twitter's tweet composer. share accepts only way 5 and hands off to
 * shareUrl, which checks the URL, builds the composer with optional image and text, shows it and
 * reports through shareResult. Because the result is reported right after the composer is shown,
 * onActivityResult has nothing to handle. init must run first so Twitter is initialized before any
 * composer is built.
 */
package com.lannoria.twshare;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.twitter.sdk.android.core.Twitter;
import com.twitter.sdk.android.tweetcomposer.TweetComposer;
import com.lannoria.plugin.model.share.ZGShareInfo;
import com.lannoria.plugin.sdk.IPluginCallback;
import com.lannoria.plugin.sdk.ThirdSdkShare;
import com.lannoria.zgsdk.ZGErrorCode;

import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONObject;

/**
 * 分享接入控制类
 *
 */
public class ThirdPartySdk extends ThirdSdkShare {

    private ZGShareInfo mShareInfo;
    private static ThirdPartySdk sInstance;

    public static synchronized ThirdPartySdk getInstance() {
        if (sInstance == null) {
            sInstance = new ThirdPartySdk();
        }
        return sInstance;
    }

    @Override
    public void init(Context context, JSONObject params) {
        Twitter.initialize(context.getApplicationContext());
    }

    @Override
    public void share(Context context, ZGShareInfo shareInfo, IPluginCallback callback) {
        // Any way other than 5 is rejected through the callback, and only when a callback was
        // given.
        if (shareInfo.getWay() == 5) {
            shareUrl(context, shareInfo);
        } else {
            if (callback != null) {
                callback.onFinished(ZGErrorCode.ERROR, "not support way");
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
    
    private void shareUrl(Context context, ZGShareInfo shareInfo) {
        // Kept before the URL check, so even a rejected share replaces the stored info.
        mShareInfo = shareInfo;
        String url = shareInfo.getUrl();
        // An empty or null URL ends here with code 0, and no composer is built.
        if (TextUtils.isEmpty(url)) {
            shareResult(0, "url 为空", shareInfo.getTransaction());
            return;
        }

        String msg = shareInfo.getDescrption();
        String img = shareInfo.getImageUrl();

        // new URL throws MalformedURLException for a string with no known protocol, for example
        // "example.com/page", which lands in the catch with code 0.
        try {
        
            // Image and text are optional; the composer refuses null for either.
            TweetComposer.Builder builder = new TweetComposer.Builder(context)
                    .url(new URL(url));
            if (!TextUtils.isEmpty(img)) {
                // Uri.parse does not check the string, so a malformed image URL still reaches the
                // composer.
                builder.image(Uri.parse(img));
            }
            if (!TextUtils.isEmpty(msg)) {
                builder.text(msg);
            }
            builder.show();
            
            // Reached once show() returns, so code 1 means the composer was opened, not that a
            // tweet was posted.
            shareResult(1, "分享成功", shareInfo.getTransaction());
        } catch (MalformedURLException e) {
            e.printStackTrace();
            shareResult(0, "url 格式错误", shareInfo.getTransaction());
        }
    }

}
