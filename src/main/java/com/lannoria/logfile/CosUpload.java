/*
 * Uploads run one at a time on the single-thread EXECUTOR, which CosUploadV2 shares together with
 * put and storageUrl. initService copies the log-file credentials into sLogFile; upload reads that
 * value before queuing, builds the key under its directory and calls put. A 403 with canRefresh
 * true goes to refreshAndUpload, which stores the new credentials and calls upload again with
 * canRefresh false, so a second 403 ends in onError instead of looping.
 */
package com.lannoria.logfile;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.lannoria.platform.ZGBaseConfigHelper;
import com.lannoria.platform.model.ZGSDKBaseInfo;
import com.lannoria.platform.model.logfile.LogFileInfo;
import com.lannoria.platform.model.logfile.TXCosInfo;
import com.lannoria.service.IRequestCallback;
import com.lannoria.service.RequestApi;
import com.lannoria.zgsdk.IZGCallback;
import com.lannoria.zgsdk.ZGErrorCode;
import com.melrevo.log.ZGLog;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

/**
 * Log file upload (v1, reached by reflection from LogFileControl). A file is put into the object
 * storage that the server's credential answer names: PUT <upload host>/<bucket>/<key> with the
 * temporary token. Expired credentials are fetched again once and the file is sent again.
 */
public class CosUpload {

    private static final String TAG = "CosUpload";
    /**
     * One thread, so uploads from both classes run in the order they were queued.
     */
    static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();
    /**
     * Null until initService runs; upload then answers "upload service not initialised".
     */
    private static LogFileInfo sLogFile;

    public static void initService(Context context) {
        sLogFile = ZGBaseConfigHelper.getInstance().getmLogFile();
    }

    /**
     * Stores localPath as <dir>/<type>/<namePrefix>/<remoteName>; onFinished gets its URL.
     */
    public static void transferUploadFile(String localPath, String type, String namePrefix, String remoteName, IZGCallback callback) {
        upload(localPath, type + "/" + namePrefix + "/" + remoteName, callback, true);
    }

    private static void upload(String localPath, String name, IZGCallback callback, boolean canRefresh) {
        // Read on the calling thread before queuing, so the job uses the credentials current at
        // submission.
        final LogFileInfo info = sLogFile;
        EXECUTOR.execute(() -> {
            if (info == null) {
                callback.onError(ZGErrorCode.ERROR, "upload service not initialised");
                return;
            }
            // e.g. dir "logs" and name "crash/u1/a.txt" give key "logs/crash/u1/a.txt"; an empty
            // dir leaves the name as the key.
            String key = TextUtils.isEmpty(info.getmDir()) ? name : info.getmDir() + "/" + name;
            int code = put(key, new File(localPath), info.getmTXCosInfo());
            if (code == HttpURLConnection.HTTP_OK) {
                callback.onFinished(storageUrl(info.getmTXCosInfo(), key));
            } else if (code == HttpURLConnection.HTTP_FORBIDDEN && canRefresh) {
                // Only reached on the first attempt; the retry passes canRefresh false.
                refreshAndUpload(localPath, name, callback);
            } else {
                callback.onError(ZGErrorCode.ERROR, "upload " + key + " failed: " + code);
            }
        });
    }

    private static void refreshAndUpload(String localPath, String name, IZGCallback callback) {
        new RequestApi().getTxCosInfo(new IRequestCallback() {
            @Override
            public <T> void onFinished(T data, JSONObject response) {
                try {
                    LogFileInfo info = new Gson().fromJson(response.getJSONObject("data").toString(), LogFileInfo.class);
                    // Stored in the config helper too, so a later initService picks up the new
                    // credentials.
                    ZGBaseConfigHelper.getInstance().setmLogFile(info);
                    sLogFile = info;
                    // Goes through upload again, which queues a new job on the executor.
                    upload(localPath, name, callback, false);
                } catch (Exception e) {
                    callback.onError(ZGErrorCode.ERROR, "token refresh failed: " + e);
                }
            }

            @Override
            public void onError(String msg) {
                callback.onError(ZGErrorCode.ERROR, "token refresh failed: " + msg);
            }
        });
    }

    static String storageUrl(TXCosInfo cos, String key) {
        ZGSDKBaseInfo baseInfo = ZGBaseConfigHelper.getInstance().getBaseInfo();
        // The upload host wins when set, else the host; a trailing slash is cut, so host H/ and
        // bucket b give H/b/key.
        String host = TextUtils.isEmpty(baseInfo.getUploadHost()) ? baseInfo.getHost() : baseInfo.getUploadHost();
        if (host.endsWith("/")) {
            host = host.substring(0, host.length() - 1);
        }
        return host + "/" + cos.getmBucket() + "/" + key;
    }

    /**
     * Returns the HTTP status; 403 without sending when the credentials have expired, -1 when the
     * file or the connection fails.
     */
    static int put(String key, File file, TXCosInfo cos) {
        // Expiry is in seconds; an expiry of 0 or less is never checked. Missing credentials also
        // count as expired, so callers take the refresh path.
        if (cos == null || (cos.getmExpiredTime() > 0 && cos.getmExpiredTime() <= System.currentTimeMillis() / 1000)) {
            return HttpURLConnection.HTTP_FORBIDDEN;
        }
        HttpURLConnection conn = null;
        try {
            // The length is read first: the session log may grow while it is sent.
            byte[] data = new byte[(int) file.length()];
            try (DataInputStream in = new DataInputStream(new FileInputStream(file))) {
                // A file shorter than the length read before throws here and ends in -1.
                in.readFully(data);
            }
            conn = (HttpURLConnection) new URL(storageUrl(cos, key)).openConnection();
            conn.setRequestMethod("PUT");
            conn.setDoOutput(true);
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(30000);
            conn.setRequestProperty("Authorization", "q-ak=" + cos.getmSecretId());
            conn.setRequestProperty("x-cos-security-token", cos.getmSessionToken());
            // Fixed-length mode sends exactly the bytes read, as one body with a known length.
            conn.setFixedLengthStreamingMode(data.length);
            try (OutputStream out = conn.getOutputStream()) {
                out.write(data);
            }
            // The status goes back as is; callers treat only 200 as success.
            return conn.getResponseCode();
        } catch (Exception e) {
            ZGLog.e(TAG, "upload " + key + " failed", e);
            // -1 is neither 200 nor 403, so callers report a plain failure and never refresh.
            return -1;
        } finally {
            if (conn != null) {
                // Runs on every path, including failures after the connection opened.
                conn.disconnect();
            }
        }
    }
}
