/*
 * Each batch is one job on CosUpload's executor, in three stages: the service's UploadConfig is
 * looked up, every entry is checked before any byte is sent, and then files go up one by one
 * through CosUpload.put. The first failing check or upload ends the batch with a single onError
 * and nothing after it is sent; files already stored stay stored and keep their consumed count. No
 * credentials are fetched here, unlike CosUpload.
 */
package com.lannoria.logfile;

import android.content.Context;
import android.net.Uri;

import com.lannoria.common.utils.MediaFileMetaDataUtils;
import com.lannoria.platform.ZGBaseConfigHelper;
import com.lannoria.platform.model.logfile.UploadConfig;
import com.lannoria.platform.model.logfile.UploadFileInfo;
import com.lannoria.upload.ZGUploadErrorCode;
import com.lannoria.zgsdk.IUploadCallback;

import java.io.File;
import java.net.HttpURLConnection;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Multi-media upload (v2, reached by reflection from LogFileControl and UploadFileControl). The
 * files of [{"type":"picture|video|text","uri":"file://..."}] are checked against the upload
 * config of their service (count, size in KB, format, video duration in s) and put into the
 * storage named by the credentials (see CosUpload). onFinished gets the entries with their "url";
 * expired credentials give UPLOAD_TOKEN_EXPIRED, and the caller fetches new ones and sends again.
 */
public class CosUploadV2 {

    /**
     * Application context, so the metadata reads in check hold no activity.
     */
    private static Context sContext;
    private static UploadFileInfo sUploadFile;

    public static void initService(Context context) {
        sContext = context.getApplicationContext();
        sUploadFile = ZGBaseConfigHelper.getInstance().getUploadFile();
    }

    public static void transferUploadMultiFileV2(String dataJson, IUploadCallback callback) {
        // The null service is handed to getUpFileConfig as is.
        transferUploadMultiFileV2WithService(dataJson, null, callback);
    }

    public static void transferUploadMultiFileV2WithService(String dataJson, String service, IUploadCallback callback) {
        // Read before queuing, so the job keeps the upload info current at submission.
        final UploadFileInfo info = sUploadFile;
        CosUpload.EXECUTOR.execute(() -> upload(info, dataJson, service, callback));
    }

    private static void upload(UploadFileInfo info, String dataJson, String service, IUploadCallback callback) {
        try {
            UploadConfig cfg = info == null ? null : info.getUpFileConfig(service);
            if (cfg == null) {
                callback.onError(ZGUploadErrorCode.ERROR, "no upload config for service " + service);
                return;
            }
            JSONArray files = new JSONArray(dataJson);
            // e.g. remain count 2 with three files fails here, before any file is checked.
            if (files.length() > cfg.getRemainCount()) {
                callback.onError(ZGUploadErrorCode.UPLOAD_COUNT_NOT_ENOUGH, "remain count " + cfg.getRemainCount());
                return;
            }
            // All entries are checked first, so an invalid third file stops the batch before the
            // first is sent.
            for (int i = 0; i < files.length(); i++) {
                ZGUploadErrorCode invalid = check(cfg, files.getJSONObject(i));
                if (invalid != null) {
                    callback.onError(invalid, files.getJSONObject(i).toString());
                    return;
                }
            }
            JSONArray result = new JSONArray();
            for (int i = 0; i < files.length(); i++) {
                JSONObject entry = files.getJSONObject(i);
                File file = new File(Uri.parse(entry.getString("uri")).getPath());
                // The millisecond prefix keeps repeated uploads of one name apart, e.g. dir d and
                // /x/a.png give d/<millis>_a.png.
                String key = cfg.getDir() + "/" + System.currentTimeMillis() + "_" + file.getName();
                int code = CosUpload.put(key, file, info.getTXCosInfo());
                // 403 covers both a server refusal and credentials put found expired without
                // sending.
                if (code == HttpURLConnection.HTTP_FORBIDDEN) {
                    callback.onError(ZGUploadErrorCode.UPLOAD_TOKEN_EXPIRED, key);
                    return;
                } else if (code != HttpURLConnection.HTTP_OK) {
                    callback.onError(ZGUploadErrorCode.FILE_UPLOAD_FAIL, key + ": " + code);
                    return;
                }
                // The count is used up only after a file is stored.
                cfg.consumeCount(1);
                // A copy of the entry is answered, with every input field plus its "url".
                result.put(new JSONObject(entry.toString()).put("url", CosUpload.storageUrl(info.getTXCosInfo(), key)));
                // Integer percent: three files report 33, 66, 100.
                callback.onProgress((i + 1) * 100 / files.length());
            }
            callback.onFinished(result.toString());
        } catch (Exception e) {
            // Also reached for bad JSON, a missing "uri" or a failing metadata read.
            callback.onError(ZGUploadErrorCode.ERROR, e.toString());
        }
    }

    private static ZGUploadErrorCode check(UploadConfig cfg, JSONObject entry) throws Exception {
        String type = entry.optString("type");
        Uri uri = Uri.parse(entry.getString("uri"));
        boolean video = MediaFileMetaDataUtils.TYPE_VIDEO.equals(type);
        JSONObject meta = video ? MediaFileMetaDataUtils.getVideoMetaData(sContext, uri)
                : MediaFileMetaDataUtils.getImageMetaData(sContext, uri);
        if (!meta.has("length")) {
            // Metadata without a length means the file could not be read.
            return ZGUploadErrorCode.ERROR;
        }
        // A limit of 0 or less means no size limit.
        if (cfg.getLimitedSize() > 0 && meta.getLong("length") > cfg.getLimitedSize()) {
            return ZGUploadErrorCode.FILE_SIZE_INVALID;
        }
        // Video uses the video formats, picture the image formats, text skips the format check,
        // and any other type gets "", whose split is [""], so only an empty format passes.
        String formats = video ? cfg.getVideoType()
                : MediaFileMetaDataUtils.TYPE_PICTURE.equals(type) ? cfg.getImgType()
                : MediaFileMetaDataUtils.TYPE_TEXT.equals(type) ? null : "";
        if (formats != null && !Arrays.asList(formats.split(",")).contains(meta.optString("format"))) {
            return ZGUploadErrorCode.FILE_TYPE_INVALID;
        }
        // Only videos with a positive limit are checked; a missing duration reads as 0 and passes.
        if (video && cfg.getLimitedDuration() > 0 && meta.optLong("duration") > cfg.getLimitedDuration()) {
            return ZGUploadErrorCode.FILE_DURATION_INVALID;
        }
        return null;
    }
}
