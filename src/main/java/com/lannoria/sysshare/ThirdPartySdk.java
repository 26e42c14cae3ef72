/*
 * Shares a URL as plain text through the system chooser, started for result with request code
 * 10000. The success report is sent later from onActivityResult. The single shared instance keeps
 * the last share info between those two calls so the result can carry its transaction. Failures
 * reach the caller by two paths: an empty URL goes through shareResult, and no matching app goes
 * through the callback.
 */
package com.lannoria.sysshare;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.twitter.sdk.android.core.Twitter;
import com.lannoria.plugin.model.share.ZGShareInfo;
import com.lannoria.plugin.sdk.IPluginCallback;
import com.lannoria.plugin.sdk.ThirdSdkShare;
import com.lannoria.zgsdk.ZGErrorCode;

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
        // An empty or null URL is reported with code 0 through shareResult; the callback is not
        // used here.
        if (TextUtils.isEmpty(shareInfo.getUrl())) {
            shareResult(0, "url 为空", shareInfo.getTransaction());
            return;
        }
        
        // Stored before the chooser opens so onActivityResult can read this share's transaction. A
        // newer share overwrites it.
        mShareInfo = shareInfo;
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.putExtra(Intent.EXTRA_TEXT,shareInfo.getUrl());
        //获取支持以上intent的手机应用列表,然后开始一个activity
        Intent intent = Intent.createChooser(sendIntent, "Here is the title of Select box");
        // A null result means no installed activity handles the chooser intent, so nothing is
        // started.
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            ((Activity) context).startActivityForResult(intent, 10000);
        } else {
            callback.onFinished(ZGErrorCode.ERROR, "Application can accept intent send don't exist");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the request code is matched; resultCode and data are not read.
        if (requestCode == 10000) {
            shareResult(1, "分享成功", mShareInfo.getTransaction());
        }
    }

}
