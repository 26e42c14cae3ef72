/*
 * Keeps a persistent record of download tasks in one private SharedPreferences file, so task
 * details outlive the process. recordTask writes a task's URL, file name and folder and clears any
 * done flag, finishTask sets that flag only for a task that still has its URL key, and
 * terminateTask removes all four keys. The list methods scan for keys with the "ZG_ID" prefix, and
 * the per-id getters return an empty string for a missing key. init must run before any other
 * method, because each one opens the preferences through mContext, which starts out null.
 */
package com.lannoria.download.implement.liulishuo;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Process-wide store of downloads. Each task id owns three SharedPreferences keys:
 * "ZG_ID"+id holding the URL, id+"_FileName" and id+"_FolderName"; a finished download also has
 * id+"_Done".
 */
public class DownloadTaskRecorder {
    private static DownloadTaskRecorder mInstance;
    private static final String DOWNLOAD_TASK_RECORD_FILE = "ZG_DOWNLOAD_RECORD";

    private DownloadTaskRecorder() {
    }

    /**
     * Synchronized so that concurrent first calls build only one instance.
     */
    public static synchronized DownloadTaskRecorder getImpl() {
        if (mInstance == null) {
            mInstance = new DownloadTaskRecorder();
        }
        return mInstance;
    }

    private Context mContext = null;

    public void init(Context ctx) {
        mContext = ctx;
    }

    public void recordTask(String downloadID, String downloadURL, String targetFileName, String targetFolder) {
        SharedPreferences sharedPreferences = mContext.getSharedPreferences(DOWNLOAD_TASK_RECORD_FILE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("ZG_ID" + downloadID, downloadURL);
        editor.putString(downloadID + "_FileName", targetFileName);
        editor.putString(downloadID + "_FolderName", targetFolder);
        // Removing the done flag makes a re-recorded id count as unfinished again, for example a
        // task id that had already completed once.
        editor.remove(downloadID + "_Done");
        // apply updates the in-memory values at once and writes to disk in the background, so
        // reads made right after this call see the new values.
        editor.apply();
    }

    public void terminateTask(String downloadID) {
        SharedPreferences sharedPreferences = mContext.getSharedPreferences(DOWNLOAD_TASK_RECORD_FILE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.remove("ZG_ID" + downloadID);
        editor.remove(downloadID + "_FileName");
        editor.remove(downloadID + "_FolderName");
        editor.remove(downloadID + "_Done");
        editor.apply();
    }

    public void finishTask(String downloadID) {
        SharedPreferences sharedPreferences = mContext.getSharedPreferences(DOWNLOAD_TASK_RECORD_FILE, Context.MODE_PRIVATE);
        // The URL key guards the flag, so a task that was already terminated or never recorded is
        // not marked done and gets no stray _Done key.
        if (sharedPreferences.contains("ZG_ID" + downloadID)) {
            sharedPreferences.edit().putBoolean(downloadID + "_Done", true).apply();
        }
    }

    public boolean isFinished(String downloadID) {
        return mContext.getSharedPreferences(DOWNLOAD_TASK_RECORD_FILE, Context.MODE_PRIVATE).getBoolean(downloadID + "_Done", false);
    }

    public List<String> allTaskIds() {
        List<String> ids = new ArrayList<>();
        for (String key : mContext.getSharedPreferences(DOWNLOAD_TASK_RECORD_FILE, Context.MODE_PRIVATE).getAll().keySet()) {
            if (key.startsWith("ZG_ID")) {
                // Strips the prefix, so key "ZG_ID42" yields id "42"; the order follows the map's
                // key set and is unspecified.
                ids.add(key.substring("ZG_ID".length()));
            }
        }
        return ids;
    }

    // Maps each unfinished download URL to [file name, folder name, task id]; null if there is none
    public Map<String, List<String>> allUnFinishedTask() {
        SharedPreferences sharedPreferences = mContext.getSharedPreferences(DOWNLOAD_TASK_RECORD_FILE, Context.MODE_PRIVATE);

        Map<String, ?> allEntries = sharedPreferences.getAll();
        Map<String, List<String>> resultMap = null;
        if (allEntries != null && allEntries.size() > 0) {
            for (Map.Entry<String, ?> entry : allEntries.entrySet()) {
                if (entry.getKey().startsWith("ZG_ID")) {
                    String id = entry.getKey().replace("ZG_ID", "");
                    // A missing flag reads as false, so a task with no _Done key counts as
                    // unfinished; each call reopens the same preferences.
                    if (isFinished(id)) {
                        continue;
                    }

                    if (resultMap == null) {
                        resultMap = new HashMap<>();
                    }
                    List<String> stringList = new ArrayList<>();
                    stringList.add(getTargetFileName(id));
                    stringList.add(getTargetFolderName(id));
                    stringList.add(id);
                    // Keyed by URL, so two unfinished tasks with the same URL leave only one
                    // entry, whichever the iteration reaches last.
                    resultMap.put((String) entry.getValue(), stringList);
                }
            }
        }
        return resultMap;
    }

    public String getDownloadUrl(String downloadID) {
        SharedPreferences sharedPreferences = mContext.getSharedPreferences(DOWNLOAD_TASK_RECORD_FILE, Context.MODE_PRIVATE);
        // An unknown id gives an empty string; resumeDownload and getDownloadInfo test for that
        // with TextUtils.isEmpty.
        return sharedPreferences.getString("ZG_ID" + downloadID, "");
    }

    public String getTargetFileName(String downloadID) {
        SharedPreferences sharedPreferences = mContext.getSharedPreferences(DOWNLOAD_TASK_RECORD_FILE, Context.MODE_PRIVATE);
        return sharedPreferences.getString(downloadID + "_FileName", "");
    }

    public String getTargetFolderName(String downloadID) {
        SharedPreferences sharedPreferences = mContext.getSharedPreferences(DOWNLOAD_TASK_RECORD_FILE, Context.MODE_PRIVATE);
        return sharedPreferences.getString(downloadID + "_FolderName", "");
    }
}
