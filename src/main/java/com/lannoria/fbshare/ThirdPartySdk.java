/*
 * Shares a link, an image or a video through the Facebook share dialog. init must first initialize
 * the Facebook SDK. Each call to share needs an Activity context. It builds a fresh ShareDialog
 * and registers a callback that turns success, cancel and error into shareResult codes 1, 2 and 0
 * with the share's transaction. It then sends the request to one helper chosen by
 * shareInfo.getWay(). The helpers report their own validation failures through shareResult with
 * code 0, while an unknown way is reported through the plugin callback instead.
 */
package com.lannoria.fbshare;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareHashtag;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.model.ShareVideo;
import com.facebook.share.model.ShareVideoContent;
import com.facebook.share.widget.ShareDialog;
import com.lannoria.facebook.CallbackManagerWrapper;
import com.lannoria.plugin.model.share.ZGShareInfo;
import com.lannoria.plugin.sdk.IPluginCallback;
import com.lannoria.plugin.sdk.ThirdSdkShare;
import com.lannoria.zgsdk.ZGErrorCode;
import com.melrevo.log.ZGLog;
import com.melrevo.utils.AndroidUtils;

import java.io.File;

import org.json.JSONObject;

public class ThirdPartySdk extends ThirdSdkShare {

    public static synchronized ThirdPartySdk getInstance() {
        if (sInstance == null) {
            sInstance = new ThirdPartySdk();
        }
        return sInstance;
    }

    private static ThirdPartySdk sInstance;
    /**
     * Replaced on every share call; the helpers show content on whichever dialog the latest share
     * created.
     */
    private ShareDialog shareDialog;
    private CallbackManager callbackManager;

    public ThirdPartySdk() {

    }


    @Override
    public void init(Context context, JSONObject extendData) {
        FacebookSdk.sdkInitialize(context);

    }


    @Override
    public void share(final Context context, final ZGShareInfo shareInfo, IPluginCallback callback) {

        // onActivityResult below is empty, so dialog results reach this callback manager only if
        // the host activity forwards them to it.
        callbackManager = CallbackManagerWrapper.getInstance();
        // The context must be an Activity; any other Context throws ClassCastException here.
        shareDialog = new ShareDialog((Activity) context);
        // Codes passed to shareResult: 1 success, 2 cancelled, 0 failure, the same 0 the helpers
        // use when input is rejected.
        shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) {
                ZGLog.e("ShareLog", "分享成功");
                shareResult(1, "分享成功",  shareInfo.getTransaction());
            }

            @Override
            public void onCancel() {
                ZGLog.e("ShareLog", "分享取消");
                shareResult(2, "分享取消", shareInfo.getTransaction());
            }

            @Override
            public void onError(FacebookException error) {
                ZGLog.e("ShareLog", "分享失败: " + error.getMessage());
                shareResult(0, "分享失败", shareInfo.getTransaction());
            }
        });

        AndroidUtils.isApkInstalled(context, "com.facebook.katana");
        int type = shareInfo.getWay();
        // Way 1 shares an image, 0 and 5 share a link, 3 shares a video; any other value, e.g. 2,
        // only reports "not support way" to a non-null callback and never calls shareResult.
        switch (type) {
            case 1:
                shareImg(context, shareInfo);
                break;
            case 0:
            case 5:
                shareUrl(context, shareInfo);
                break;

            case 3:
                shareVideo(context, shareInfo);
                break;

            default:
                if (callback != null) {
                    callback.onFinished(ZGErrorCode.ERROR, "not support way");
                }
                break;
        }

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }




    private void shareUrl(Context context, final ZGShareInfo shareInfo) {

        String url = shareInfo.getUrl();
        // A null or empty URL is rejected before any content is built.
        if (TextUtils.isEmpty(url)) {
            shareResult(0, "url 为空", shareInfo.getTransaction());
            return;
        }
        if (ShareDialog.canShow(ShareLinkContent.class)) {
            // Title, description, quote and hashtag come straight from shareInfo; the hashtag is
            // always wrapped in a ShareHashtag, even when getHashTag() is empty.
            ShareLinkContent linkContent = new ShareLinkContent.Builder()
                    .setContentTitle(shareInfo.getTitle())
                    .setContentDescription(shareInfo.getDescrption())
                    .setContentUrl(Uri.parse(url))
                    .setQuote(shareInfo.getQuote())
                    .setShareHashtag(new ShareHashtag.Builder().setHashtag(shareInfo.getHashTag()).build())
                    .build();

            shareDialog.show(linkContent);
        }
    }


    private void shareImg(final Context context, final ZGShareInfo shareInfo) {
        if (!TextUtils.isEmpty(shareInfo.getPath())) {
            String filePath = shareInfo.getPath();
            File imgFile = new File(filePath);
            // File.length() returns 0 for a missing file, so both a missing and an empty file take
            // this branch.
            if (imgFile.length() <= 0) {
                ZGLog.e("ShareLog", "图片不存在");
                shareResult(0, "分享图片不存在", shareInfo.getTransaction());
                return;
            }
            if (ShareDialog.canShow(SharePhotoContent.class)) {
                ZGLog.e("ShareLog", "准备分享图片 " + filePath);
                // The whole image file is decoded into a single Bitmap before it is handed to the
                // dialog.
                Bitmap image = BitmapFactory.decodeFile(filePath);

                SharePhoto photo = new SharePhoto.Builder()
                        .setBitmap(image)
                        .build();

                SharePhotoContent content = new SharePhotoContent.Builder()
                        .addPhoto(photo)
                        .build();

                shareDialog.show(content);
            } else {
                ZGLog.e("ShareLog", "no canShow");
                shareResult(0, "不支持分享图片", shareInfo.getTransaction());
            }

        } else {
            // An empty path also reports failure code 0, with its own message.
            shareResult(0, "分享图片路径为空", shareInfo.getTransaction());
        }


    }


    private void shareVideo(final Context context, final ZGShareInfo shareInfo) {

        String filePath = shareInfo.getPath();
        // Only a null or empty path is rejected; the file is then passed on as a file Uri without
        // further checks.
        if (TextUtils.isEmpty(filePath)) {
            ZGLog.e("ShareLog", "视频分享地址为空");
            shareResult(0, "视频分享地址为空", shareInfo.getTransaction());
            return;
        }
        File videoFile = new File(filePath);
        if (ShareDialog.canShow(ShareVideoContent.class)) {
            ZGLog.e("ShareLog", "准备分享视频： " + filePath);
            Uri uri = Uri.fromFile(videoFile);
            ShareVideo shareVideo = new ShareVideo.Builder()
                    .setLocalUrl(uri)
                    .build();
            ShareVideoContent videoContent = new ShareVideoContent.Builder()
                    .setContentTitle(shareInfo.getTitle())
                    .setContentDescription(shareInfo.getDescrption())
                    .setVideo(shareVideo).build();

            shareDialog.show(videoContent);

        } else {
            shareResult(0, "不支持分享视频", shareInfo.getTransaction());
        }
    }

}
