/*
 * Manages the per-process SDK log file. openWirte names and opens it once, and in the main process
 * publishes its path and a debug flag through multi-process shared preferences. Other processes
 * read the published path through getMultLogPath and getMultLogDebug, and CrashHandler uses the
 * same preferences file to record the last crash. cleanMultCache clears the published entries and
 * prunes old log files but keeps the crash file. The upload methods reach their classes by
 * reflection and report failures to the caller's callback.
 */
package com.lannoria.crash;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.lannoria.common.utils.CUidTools;
import com.lannoria.upload.ZGUploadErrorCode;
import com.lannoria.zgsdk.IUploadCallback;
import com.lannoria.zgsdk.IZGCallback;
import com.lannoria.zgsdk.ZGErrorCode;
import com.melrevo.log.LogFile;
import com.melrevo.log.ZGLog;
import com.melrevo.utils.AndroidUtils;

import java.io.File;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class LogFileControl
{


    /**
     * Path of this process's log file; null until openWirte succeeds.
     */
    private static String logPath;

    /**
     * Timestamp text used as the file name prefix, set together with logPath.
     */
    private static String createTime;

    public static final String TAG = "wings";

    public static final String SHARE_KEY = "ZG_LOGFILE";


    public static String getLogPath()
    {
        return logPath;
    }

    public static String getCreateTime()
    {
        return createTime;
    }


    public static void openWirte(Context context)
    {
        // Only the first call creates a file; later calls keep the same path for the life of the
        // process. No file is made while external storage is unavailable.
        if (TextUtils.isEmpty(logPath) && context.getExternalFilesDir("zglogfile") != null)
        {
            SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US);
            createTime = df.format(new Date());
            // The file goes in the app's external zglogfile folder and is named from a
            // yyyyMMddHHmmss stamp, the uid from CUidTools and a fixed _sdk.txt suffix.
            logPath = String.format(context.getExternalFilesDir("zglogfile").getAbsolutePath() + "/%s_%s_sdk.txt", createTime, CUidTools.gccUid(context));
            LogFile.init(logPath);
            if (AndroidUtils.isMainProcess(context))
            {
                // Publish the log file so other processes can write to it
                SharedPreferences preferences = context.getSharedPreferences(SHARE_KEY, Context.MODE_MULTI_PROCESS | Context.MODE_PRIVATE);
                preferences.edit().putString("logfile_formult", logPath).putBoolean("isdebug_formult", true).apply();
            }
        }
    }


    /**
     * In the main process this is always false; other processes get the flag the main process
     * published, which defaults to false.
     */
    public static boolean getMultLogDebug(Context context)
    {
        boolean isdebug = false;
        if (!AndroidUtils.isMainProcess(context))
        {
            SharedPreferences preferences = context.getSharedPreferences(SHARE_KEY, Context.MODE_MULTI_PROCESS | Context.MODE_PRIVATE);
            isdebug = preferences.getBoolean("isdebug_formult", false);
        }
        return isdebug;
    }


    /**
     * A non-main process reads the published path and hands it to LogFile.setLogPath, so it logs
     * to the main process's file; the result is empty if nothing was published.
     */
    public static String getMultLogPath(Context context)
    {
        String path = "";
        if (!AndroidUtils.isMainProcess(context))
        {
            SharedPreferences preferences = context.getSharedPreferences(SHARE_KEY, Context.MODE_MULTI_PROCESS | Context.MODE_PRIVATE);
            path = preferences.getString("logfile_formult", "");
            LogFile.setLogPath(path);
        } else
        {
            // The main process returns its own path, which is null before openWirte has run.
            path = logPath;
        }
        return path;
    }


    /**
     * Type 0 resets the published entries and deletes every log file except the crash file. Any
     * other type deletes only when the folder holds more than 10 entries; for example, 11 files
     * with type 1 leave just the crash file.
     */
    public static void cleanMultCache(Context context, int type)
    {
        SharedPreferences preferences = context.getSharedPreferences(SHARE_KEY, Context.MODE_MULTI_PROCESS | Context.MODE_PRIVATE);
        if (type == 0)
        {
            preferences.edit().putString("logfile_formult", "").putBoolean("isdebug_formult", false).apply();
        }

        // Delete log files except the one holding the last crash
        String crashPath = preferences.getString("crash_file", "");
        File dir = context.getExternalFilesDir("zglogfile");
        File[] listFile = dir == null ? null : dir.listFiles();
        if (listFile != null && (type == 0 || listFile.length > 10))
        {
            for (File file : listFile)
            {
                // Directories are skipped; when no crash was recorded the empty path matches no
                // file, so every file is deleted.
                if (file.isFile() && !file.getAbsolutePath().equals(crashPath))
                {
                    file.delete();
                }
            }
        }
    }


    // The upload classes live in an optional module and are called by reflection
    public static void initCosUpload(Context context)
    {
        try
        {
            Class<?> upload = Class.forName("com.lannoria.logfile.CosUpload");
            Method method = upload.getDeclaredMethod("initService", Context.class);
            // A null target works because initService is invoked as a static method; if the class
            // or method is missing, the exception is only logged.
            method.invoke(null, context);
        } catch (Exception e)
        {
            ZGLog.e(TAG, TAG, e);
        }
    }


    public static void transferUploadFile(String bucket, String cosPath, String srcPath, String networkFlow, final IZGCallback callback)
    {
        // Failures, including an absent module, are logged and handed to the callback.
        try
        {
            Class<?> upload = Class.forName("com.lannoria.logfile.CosUpload");
            // The parameter types must match the declared signature exactly, or getDeclaredMethod
            // throws and the error path runs.
            Method method = upload.getDeclaredMethod("transferUploadFile",
                    String.class, String.class, String.class, String.class, IZGCallback.class);
            method.invoke(null, bucket, cosPath, srcPath, networkFlow, callback);
        } catch (Exception e)
        {
            ZGLog.e(TAG, TAG, e);
            callback.onError(ZGErrorCode.ERROR, e.toString());
        }
    }


    public static void transferUploadMultiMediaFile(String dataJson, String url, IUploadCallback callback)
    {
        try
        {
            // Multi-file uploads go through a separate class, looked up the same way.
            Class<?> upload = Class.forName("com.lannoria.logfile.CosUploadV2");
            Method method = upload.getDeclaredMethod("transferUploadMultiFileV2",
                    String.class, IUploadCallback.class);
            method.invoke(null, dataJson, callback);
        } catch (Exception e)
        {
            ZGLog.e(TAG, TAG, e);
            callback.onError(ZGUploadErrorCode.ERROR, e.toString());
        }
    }


    public static void transferUploadMultiMediaFileWithService(String dataJson, String url, IUploadCallback callback)
    {
        try
        {
            Class<?> upload = Class.forName("com.lannoria.logfile.CosUploadV2");
            Method method = upload.getDeclaredMethod("transferUploadMultiFileV2WithService",
                    String.class, String.class, IUploadCallback.class);
            method.invoke(null, dataJson, url, callback);
        } catch (Exception e)
        {
            ZGLog.e(TAG, TAG, e);
            callback.onError(ZGUploadErrorCode.ERROR, e.toString());
        }
    }

    /**
     * Returns the last path segment without its extension. For example, "/a/b/log.txt" gives
     * "log", "/a/b.c/file" gives "file" because the dot comes before the slash, and a path with no
     * slash gives an empty string.
     */
    public static String getFileName(String filePath) {
        int lastSlash = filePath.lastIndexOf("/");
        int lastDot = filePath.lastIndexOf(".");
        if (lastSlash != -1 && lastDot > lastSlash) {
            return filePath.substring(lastSlash + 1, lastDot);
        } else if (lastSlash != -1 && lastDot < lastSlash) {
            return filePath.substring(lastSlash + 1);
        } else {
            return "";
        }
    }
}
