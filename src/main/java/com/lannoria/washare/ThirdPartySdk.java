/*
 * Shares a URL through ACTION_SEND aimed at one app package and reports the outcome with the
 * transaction of the share request. share accepts only way 5. shareUrl keeps the request in
 * mShareInfo so that onActivityResult can report success for request code 10001 whatever
 * resultCode it gets. init only initializes the Twitter kit with the application context.
 */
package com.lannoria.washare;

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

public class ThirdPartySdk extends ThirdSdkShare {

    private static ThirdPartySdk sInstance;


    public static synchronized ThirdPartySdk getInstance() {
        if (sInstance == null) {
            sInstance = new ThirdPartySdk();
        }
        return sInstance;
    }
    @Override
    public void init(Context context, JSONObject jsonObject) {
        Twitter.initialize(context.getApplicationContext());
    }

    @Override
    public void share(Context context, ZGShareInfo zgShareInfo, IPluginCallback callback) {
        switch (zgShareInfo.getWay()) {
            case 5:
                shareUrl(context, zgShareInfo, callback);
                break;
            // Every way except 5 fails with ZGErrorCode.ERROR, and no callback call is made when
            // callback is null.
            default:
                if (callback != null) {
                    callback.onFinished(ZGErrorCode.ERROR, "not support way");
                }
                break;
        }
    }

    /**
     * Written only when a share intent is about to be sent, so it holds the latest share that got
     * past the empty-URL check.
     */
    private ZGShareInfo mShareInfo;

    private void shareUrl(Context context,ZGShareInfo zgShareInfo, IPluginCallback callback) {

        // An empty URL is reported through shareResult with status 0, not the callback, and
        // mShareInfo keeps its earlier value.
        if (TextUtils.isEmpty(zgShareInfo.getUrl())) {
            shareResult(0, "url 为空", zgShareInfo.getTransaction());
            return;
        }
        mShareInfo = zgShareInfo;
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_TEXT, zgShareInfo.getUrl());
        intent.setType("text/plain");
        intent.setPackage("com.whatsapp");
        // The intent is started only if some activity in the named package can handle it.
        // Otherwise the caller gets ERROR.
        if (intent.resolveActivity(context.getPackageManager())!= null) {
            ((Activity)context).startActivityForResult(intent, 10001);
        } else {
            callback.onFinished(ZGErrorCode.ERROR,"whatApps don't exist");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 10001) {
            shareResult(1, "分享成功", mShareInfo.getTransaction());
        }
    }
}
