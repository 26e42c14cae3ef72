package com.lannoria.gamelib.utils;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import com.lannoria.platform.ZGSDKForLannoRia;
import com.lannoria.zgsdk.IZGCallback;
import com.lannoria.zgsdk.ZGErrorCode;
import com.melrevo.log.ZGLog;
import com.melrevo.utils.FileUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Avatar change: the camera or the gallery is opened for a result, the picture is kept in a cache
 * file and uploaded, and the server's answer {ret, data} goes to the AvatarCallback.
 */
public class AvatarHelper {
    private static final String TAG = "AvatarHelper";
    /** Upload parameters from the game, kept until its picture comes back. */
    private static String sInfo;

    public interface AvatarCallback {
        void onSubmit(File cache, JSONObject params);
    }

    public static void start(Activity activity, String info, Intent intent, int requestCode) {
        sInfo = info;
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Each of the three request codes (capture, pick, crop) brings back a picture, either as a
     * content uri or as the "data" bitmap of a camera; other codes and cancelled results are ignored.
     */
    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data,
                                        int captureCode, int pickCode, int cropCode, final AvatarCallback callback) {
        if (resultCode != Activity.RESULT_OK || data == null
                || (requestCode != captureCode && requestCode != pickCode && requestCode != cropCode)) {
            return;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            Uri uri = data.getData();
            if (uri != null) {
                try (InputStream in = activity.getContentResolver().openInputStream(uri)) {
                    byte[] buf = new byte[8192];
                    for (int count; (count = in.read(buf)) > 0; ) {
                        out.write(buf, 0, count);
                    }
                }
            } else {
                ((Bitmap) data.getExtras().get("data")).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        } catch (Exception e) {
            ZGLog.e(TAG, "no picture: " + e);
            return;
        }
        final byte[] bytes = out.toByteArray();
        final File cache = new File(activity.getCacheDir(), "avatar_" + System.currentTimeMillis());
        FileUtils.writeFile(cache, bytes);
        ZGSDKForLannoRia.updateUserIcon(activity, sInfo, bytes, "", new IZGCallback() {
            @Override
            public void onFinished(String response) {
                try {
                    callback.onSubmit(cache, new JSONObject(response));
                } catch (JSONException e) {
                    onError(ZGErrorCode.ERROR, response);
                }
            }

            @Override
            public void onError(ZGErrorCode errorCode, String msg) {
                try {
                    callback.onSubmit(cache, new JSONObject().put("ret", 0).put("data", msg));
                } catch (JSONException ignored) {
                }
            }
        });
    }
}
