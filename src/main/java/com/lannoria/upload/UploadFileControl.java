package com.lannoria.upload;

import android.content.Context;

import com.lannoria.zgsdk.IUploadCallback;
import com.lannoria.zgsdk.IZGCallback;
import com.lannoria.zgsdk.ZGErrorCode;
import com.melrevo.log.ZGLog;

import java.lang.reflect.Method;

/**
 * Upload calls are reached by reflection, so this class links without the upload classes. If a
 * class or method is absent, or the call throws, the callback gets the error.
 */
public class UploadFileControl {

    private static String logPath;

    private static String createTime;

    public static String getLogPath() {
        return logPath;
    }

    public static String getCreateTime() {
        return createTime;
    }

    /**
     * This uses CosUploadV2, while both transfer methods use CosUpload.
     */
    public static void initCosUpload(Context context){
        try {
            Class<?> uploadClass = Class.forName("com.lannoria.logfile.CosUploadV2");
            Method initService = uploadClass.getDeclaredMethod("initService", new Class[]{Context.class});
            initService.invoke(null, context);
        } catch (Exception e) {
            ZGLog.e("wings","wings", e);
        }
    }

    /**
     *
     * @param appId appid
     * @param bucket 存储桶名称
     * @param region 园区
     * @param filePaths 要上传的文件
     * @param callback 回调
     */
    public static void transferUploadFile(String appId, String bucket, String region, String filePaths, IZGCallback callback){
        try {
            Class<?> uploadClass = Class.forName("com.lannoria.logfile.CosUpload");
            Method transferUploadFile = uploadClass.getDeclaredMethod("transferUploadFile",
                    new Class[]{String.class, String.class, String.class, String.class, IZGCallback.class});
            transferUploadFile.invoke(null, appId, bucket, region, filePaths, callback);
        } catch (Exception e) {
            ZGLog.e("wings","wings", e);
            callback.onError(ZGErrorCode.ERROR, e.toString());
        }
    }

    public static void transferUploadMultiMediaFile(String token, String filePaths, IUploadCallback callback){
        try {
            Class<?> uploadClass = Class.forName("com.lannoria.logfile.CosUpload");
            Method transferUploadMultiMediaFile = uploadClass.getDeclaredMethod("transferUploadMultiMediaFile",
                    new Class[]{ String.class, IUploadCallback.class});
            transferUploadMultiMediaFile.invoke(null, token, callback);
        } catch (Exception e) {
            ZGLog.e("wings","wings", e);
            callback.onError(ZGUploadErrorCode.ERROR, e.toString());
        }
    }

    /**
     * Examples: "a/b/clip.mp4" gives "clip", "a.b/clip" gives "clip", "a/b/" gives "", and
     * "clip.mp4" with no slash gives "".
     */
    public static String getFileName(String uri){
        int lastSlash = uri.lastIndexOf("/");
        int lastDot = uri.lastIndexOf(".");
        // only strip an extension that lies in the last path segment
        if(lastSlash != -1 && lastDot > lastSlash){
            return uri.substring(lastSlash + 1, lastDot);
        }else if(lastSlash != -1 && lastDot < lastSlash){
            return uri.substring(lastSlash + 1);
        }
        return "";
    }


}
