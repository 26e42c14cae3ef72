/*
 * Collects statistics events as "|"-delimited records and uploads them through RequestApi,
 * batching each upload with lines from an internal cache file and messages pulled from DBManager.
 * ReportManagerInit must run before any report method, because it stores the application context
 * that all file and database work reads, and it starts a five-second flush loop. A switch string
 * from the server is stored in SharedPreferences and parsed into the static DISABLE_LIST, which
 * decides which main/sub event pairs are dropped on both the plain and encrypted paths. Records
 * joined into one upload are separated by "@@@".
 */
package com.lannoria.platform.report;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.text.TextUtils;

import com.lannoria.platform.ZGSDKForLannoRia;
import com.lannoria.service.RequestApi;
import com.melrevo.database.DBManager;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class ReportManager {

    /**
     * The file lives in the app's private files directory; openFileInput and openFileOutput open
     * it by this name, and reportCacheFile points at the same path through getFilesDir.
     */
    private static final String CACHE_FILE_NAME = "ZG_REPORT_CACHE";
    /**
     * Set lazily by whichever of eventReport, getCacheMsgFromFile or saveDataIntoFile needs it
     * first.
     */
    private File reportCacheFile = null;
    private static Handler myTimeHandler;

    private static ReportManager mInstance;
    private static Context mContext;

    public void ReportManagerInit(Context context) {
        mContext = context.getApplicationContext();
        // Handler() binds to the calling thread's Looper, so the flush loop runs on that thread
        // and the caller must have a Looper.
        myTimeHandler = new Handler();

        reportTrigger();
    }

    private void reportTrigger() {

        // Each run schedules the next one, so this repeats every 5000 ms with no stop;
        // doReport(true, null) sends nothing when the cache file is empty.
        myTimeHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                doReport(true, null);
                reportTrigger();
            }
        }, 5000L);
    }

    private ReportManager() {

    }

    /**
     * Lazily created on first call; the private constructor keeps this the only way to get an
     * instance.
     */
    public static ReportManager getInstance() {
        if (mInstance == null) {
            mInstance = new ReportManager();
        }
        return mInstance;
    }

    // #####################################################################################################################
    // Tag构建
    private static final String SPLIT_EVENTID_TAG = "\\|";
    private static final String SPLIT_EVENTID_BETWEEN_SUBEVENTID_TAG = "\\^";
    private static final String SPLIT_SUBEVENTID_TAG = "\\#";
    private static final String SP_NAME_REPORT_SWITCH_TAG = "common_report_switch";
    private static final String SP_FILED_REPORT_SWITCH_TAG = "common_report_switch_data";
    /**
     * Maps a main event id to its blocked sub ids; an empty list blocks the whole main event, and
     * null means no switch data, so nothing is blocked.
     */
    private static Map<Integer, ArrayList<Integer>> DISABLE_LIST;
    // #####################################################################################################################

    /**
     * 是否可以使用新的上报api
     *
     * @return true，可以使用； false，不可以使用
     */
    public static boolean isCanUseNewReportApi() {
        return true;
    }

    // #####################################################################################################################
    // 判断上报开关数据获取
    public void getSwitchDataFromWeb(Context context, String switchData) {
        if (TextUtils.isEmpty(switchData) || context == null) {
            return;
        }

        // When the data equals the stored copy, nothing is rebuilt here, so the in-memory list for
        // it comes from getSwitchDataFromCache.
        if (switchData.equals(getCommonReportSwitchDataFromSp(context.getApplicationContext()))) {
            return;
        }

        constructDisableList(switchData);
        saveCommonReportSwitchDataToSp(context, switchData);
    }

    public void getSwitchDataFromCache(Context context) {
        String switchDataFromSp = getCommonReportSwitchDataFromSp(context);
        if (TextUtils.isEmpty(switchDataFromSp)) {
            return;
        }
        constructDisableList(switchDataFromSp);
    }

    /**
     * Clears both the stored copy and the in-memory list, after which isUnLimit lets every event
     * through.
     */
    public void removeSwitchData(Context context) {
        SharedPreferences.Editor spEditor = context.getSharedPreferences(SP_NAME_REPORT_SWITCH_TAG, Context.MODE_PRIVATE).edit();
        spEditor.remove(SP_FILED_REPORT_SWITCH_TAG);
        spEditor.apply();
        DISABLE_LIST = null;
    }

    // #####################################################################################################################
    // 从SP中获取、保存开关数据
    private void saveCommonReportSwitchDataToSp(Context context, String switchData) {
        SharedPreferences.Editor spEditor = context.getSharedPreferences(SP_NAME_REPORT_SWITCH_TAG, Context.MODE_PRIVATE).edit();
        spEditor.putString(SP_FILED_REPORT_SWITCH_TAG, switchData);
        spEditor.apply();
    }

    private String getCommonReportSwitchDataFromSp(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SP_NAME_REPORT_SWITCH_TAG, Context.MODE_PRIVATE);
        return sharedPreferences.getString(SP_FILED_REPORT_SWITCH_TAG, "");
    }
    // #####################################################################################################################

    // #####################################################################################################################
    // 判断上报开关数据构建
    private void constructDisableList(String switchResultJson) {

        if (TextUtils.isEmpty(switchResultJson)) {
            return;
        }

        // Replaced as a whole, so entries from an earlier switch string never carry over.
        DISABLE_LIST = new LinkedHashMap<Integer, ArrayList<Integer>>();

        // Example: "1^2#3|5" gives {1: [2, 3], 5: []}, blocking subs 2 and 3 of event 1 and all of
        // event 5.
        String[] switchEvents = switchResultJson.split(SPLIT_EVENTID_TAG);
        ArrayList<Integer> subIdList;
        for (String tag : switchEvents) {
            subIdList = new ArrayList<Integer>();
            String[] idArray = tag.split(SPLIT_EVENTID_BETWEEN_SUBEVENTID_TAG);
            String mainID = idArray[0];
            // With no "^", or nothing after it ("5^" splits to just "5" because trailing empty
            // strings are dropped), the list stays empty and blocks the whole main event.
            if (idArray.length == 2 && !TextUtils.isEmpty(idArray[1])) {
                String[] subIdArray = idArray[1].split(SPLIT_SUBEVENTID_TAG);
                for (String subid : subIdArray) {
                    subIdList.add(Integer.parseInt(subid));
                }
            }
            DISABLE_LIST.put(Integer.parseInt(mainID), subIdList);
        }
    }
    // #####################################################################################################################

    // #####################################################################################################################
    // 判断明文接口是否可以上送数据
    private boolean isUnLimit(int mainId, int subId) {
        // 没有开关数据时允许上送
        if (DISABLE_LIST == null) {
            return true;
        }

        //如果该事件位于控制列表中
        if (DISABLE_LIST.containsKey(mainId)) {
            ArrayList<Integer> subIds = DISABLE_LIST.get(mainId);

            if (subIds == null) {
                return true;
            }

            // 子事件列表为空，表示整个主事件都不上送
            if (subIds.isEmpty()) {
                return false;
            }

            // The int is boxed to Integer, and contains compares by value.
            if (subIds.contains(subId)) {
                return false;
            }
        }
        return true;
    }
    // #####################################################################################################################

    /**
     * 明文上报数据方法
     *
     * @param mainID
     * @param subID
     * @param action
     */
    public void eventReport(int mainID, int subID, String action) {

        // Main 14, sub 8 goes to the encrypted path instead, where isUnLimit is still applied.
        if (mainID == 14 && subID == 8) {
            reportEncryptData(mainID, subID, action);
            return;
        }

        eventReport(mainID, subID, action, null);
    }

    /**
     * 明文上报数据方法
     *
     * @param mainID
     * @param subID
     * @param action
     * @param externalParams 自定义参数
     */
    public void eventReport(int mainID, int subID, String action, Map<String, Object> externalParams) {
        eventReport(mainID, subID, action, externalParams, true);
    }

    /**
     * 统计上报方法
     *
     * @param mainID              主事件号
     * @param subID               次事件号
     * @param action              要上传内容
     * @param externalParams      多余的参数
     * @param isReportImmediately 是否立即上送（true，代表立即上送；false，则先写入缓存文件，写入失败时立即上送）
     */
    public void eventReport(int mainID, int subID, String action, Map<String, Object> externalParams, boolean isReportImmediately) {
        if (!isUnLimit(mainID, subID)) {
            return;
        }

        // Stays true unless the record was appended to the cache file, so a failed append falls
        // back to an immediate send and the record is not dropped.
        boolean needReportImmediately = true;
        if (!isReportImmediately) {
            String realActionStr = formalReportMsg(mainID, subID, action);
            if (saveDataIntoFile(realActionStr)) {
                needReportImmediately = false;
            }
        }

        if (needReportImmediately) {
            // Passing true as isFirst limits the cached part of this upload to roughly 2560
            // characters.
            doReport(mainID, subID, action, true, externalParams, false);
        }

        // Runs after either branch; an immediate send has already emptied the cache file, so this
        // mostly fires after buffered records, flushing once the file passes 5120 bytes.
        if (reportCacheFile == null) {
            reportCacheFile = new File(mContext.getFilesDir(), CACHE_FILE_NAME);
        }
        if (reportCacheFile.exists() && reportCacheFile.isFile()) {
            if (reportCacheFile.length() > 5120L) {
                doReport(true, externalParams);
            }
        }
    }

    public void eventReportImmediatelyInIp(int mainID, int subID, String action, Map<String, Object> externalParams) {
        // Unlike eventReport, no switch check is made, and the record is always sent at once
        // through the IP variant.
        doReport(mainID, subID, action, true, externalParams, true);
    }

    public void reportAllCacheEvent() {
        reportAllCacheEvent(null);
    }

    public void reportAllCacheEvent(Map<String, Object> externalParams) {
        // False lifts the 2560-character limit, so every cached line goes into this one upload.
        doReport(false, externalParams);
    }

    private void doReport(int mainID, int subID, String action, boolean isFirst, Map<String, Object> externalParams, boolean withIp) {
        StringBuilder sb = new StringBuilder();
        // The current record leads the payload, followed by cached lines and then database
        // messages; isFirst is passed on as the limit flag of the cache read.
        String reportStr = formalReportMsg(mainID, subID, action);
        sb.append(reportStr);
        String cacheStr = getCacheMsgFromFile(isFirst);
        if (!TextUtils.isEmpty(cacheStr)) {
            sb.append("@@@").append(cacheStr);
        }

        // Example: a 4000-character payload gives len (10240 - 4000) / 2 = 3120 for
        // getDBReportMsg; at 10240 characters or more, no database messages are read.
        int len = (10240 - sb.length()) / 2;
        if (len > 0) {
            String dbMsg = DBManager.getInstance(mContext).getDBReportMsg(len);
            if (!TextUtils.isEmpty(dbMsg)) {
                sb.append("@@@").append(dbMsg);
            }
        }

        if (withIp) {
            new RequestApi().newCommonReportWithIp(sb.toString(), externalParams);
        } else {
            new RequestApi().newCommonReport(sb.toString(), externalParams);
        }
    }

    private void doReport(boolean isLimit, Map<String, Object> externalParams) {
        StringBuilder sb = new StringBuilder();
        String cacheStr = getCacheMsgFromFile(isLimit);
        if (!TextUtils.isEmpty(cacheStr)) {
            sb.append(cacheStr);
        } else {
            // With an empty cache the upload is skipped entirely, so database messages go out only
            // alongside cached lines or a new record.
            return;
        }

        int len = (10240 - sb.length()) / 2;
        if (len > 0) {
            String dbMsg = DBManager.getInstance(mContext).getDBReportMsg(len);
            if (!TextUtils.isEmpty(dbMsg)) {
                sb.append("@@@").append(dbMsg);
            }
        }
        new RequestApi().newCommonReport(sb.toString(), externalParams);
    }

    private String getCacheMsgFromFile(boolean isLimit) {
        StringBuilder sb = new StringBuilder();
        StringBuilder heldBack = new StringBuilder();
        // Returns "" when the file is missing and null when reading fails; both count as empty for
        // callers through TextUtils.isEmpty.
        if (reportCacheFile == null) {
            reportCacheFile = new File(mContext.getFilesDir(), CACHE_FILE_NAME);
        }
        if (!reportCacheFile.exists()) {
            return sb.toString();
        }

        String line = "";
        BufferedReader bReader = null;
        FileInputStream fStream = null;
        try {
            fStream = mContext.openFileInput(CACHE_FILE_NAME);
            bReader = new BufferedReader(new InputStreamReader(fStream));
            while ((line = bReader.readLine()) != null) {
                // 限制长度时，超出部分留待下次上送
                if (isLimit && sb.length() > 2560) {
                    // The length check runs before a line is appended, so the sent part can exceed
                    // 2560 by up to one line; held-back lines are rejoined with "\r\n" so they can
                    // be written back.
                    heldBack.append(heldBack.length() > 0 ? "\r\n" : "").append(line);
                } else {
                    if (sb.length() > 0) {
                        sb.append("@@@");
                    }
                    // readLine already strips line terminators, so each cached line goes in whole,
                    // joined to the others by "@@@".
                    sb.append(line.replace("\r\n", ""));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Returning here skips the deletion below, so the cache file keeps its lines for a
            // later attempt.
            return null;
        } finally {
            try {
                if (bReader != null) {
                    bReader.close();
                }
                if (fStream != null) {
                    fStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        if (reportCacheFile.exists()) {
            // The file is removed before the held-back lines are written, so the new file holds
            // only those lines.
            reportCacheFile.delete();
        }
        if (heldBack.length() > 0) {
            boolean result = this.saveDataIntoFile(heldBack.toString());
            if (!result) {
                // If the write-back fails, the held-back lines join this upload instead, each
                // separated by "@@@".
                sb.append("@@@").append(heldBack.toString().replace("\r\n", "@@@"));
            }
        }

        return sb.toString();
    }

    /**
     * Appends one entry followed by "\r\n", creating the file first if needed. Returns false when
     * the file can't be created or the write, flush or close throws.
     */
    private boolean saveDataIntoFile(String actionwhitTime) {
        if (reportCacheFile == null) {
            reportCacheFile = new File(mContext.getFilesDir(), CACHE_FILE_NAME);
        }
        boolean canNextStep = false;
        if (!reportCacheFile.exists()) {
            try {
                canNextStep = reportCacheFile.createNewFile();
            } catch (IOException e) {

                e.printStackTrace();
            }
        } else {
            canNextStep = true;
        }
        // A false result makes eventReport send the record at once and makes getCacheMsgFromFile
        // add held-back lines to the current payload.
        if (canNextStep) {
            BufferedWriter bWriter = null;
            FileOutputStream fStream = null;
            try {
                // MODE_APPEND adds to the file that createNewFile just made or that already
                // existed; both refer to the same path in getFilesDir.
                fStream = mContext.openFileOutput(CACHE_FILE_NAME, Context.MODE_APPEND);
                bWriter = new BufferedWriter(new OutputStreamWriter(fStream));
                bWriter.write(actionwhitTime + "\r\n");
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            } finally {
                try {
                    if (bWriter != null) {
                        bWriter.flush();
                        bWriter.close();
                    }
                    if (fStream != null) {
                        fStream.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    return false;
                }
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * 格式化要上传内容
     *
     * @param mainID
     * @param subID
     * @param action
     * @return 返回String 以|分割
     */
    private String formalReportMsg(int mainID, int subID, String action) {
        String tempAction = "";
        if (action != null && action.length() > 0) {
            tempAction = action;
            // Each contains check looks at the original action, not the partly replaced text, so
            // "a|||b" becomes "a___b": the original action has no "___", so that step is skipped.
            if (action.contains("|")) {
                tempAction = tempAction.replace("|", "_");
            }
            if (action.contains("=")) {
                tempAction = tempAction.replace("=", "_");
            }
            if (action.contains("&")) {
                tempAction = tempAction.replace("&", "_");
            }
            // Replacing "@@@" keeps one record from being split into several when uploads are
            // joined with that separator.
            if (action.contains("@@@")) {
                tempAction = tempAction.replace("@@@", "_");
            }
            if (action.contains("___")) {
                tempAction = tempAction.replace("___", "_");
            }
        }
        StringBuilder sb = new StringBuilder();
        // Layout is mainID|subID|gameId|seconds|action, with the time in whole seconds since the
        // epoch cast to int; for example, main 3, sub 1 and action "a=b" give
        // "3|1|<gameId>|<seconds>|a_b".
        sb.append(mainID).append("|").append(subID).append("|")
                .append(ZGSDKForLannoRia.getAppExtInfo().get("gameId")).append("|").append((int) (System.currentTimeMillis() / 1000)).append("|").append(tempAction);
        return sb.toString();
    }

    /**
     * 加密上报
     *
     * @param mainID
     * @param subID
     * @param action 明文数据
     */
    public void reportEncryptData(int mainID, int subID, String action) {
        reportEncryptData(mainID, subID, action, true);
    }

    /**
     * 加密上报
     *
     * @param mainID              主事件ID
     * @param subID               从事件ID
     * @param action              上送数据
     * @param isReportImmediately 是否立即上送
     */
    public void reportEncryptData(int mainID, int subID, String action, boolean isReportImmediately) {
        // The same switch filter as the plain path; the isReportImmediately flag is passed
        // unchanged to commonEncryptReport, and this class does no caching for encrypted reports.
        if (!isUnLimit(mainID, subID)) {
            return;
        }

        new RequestApi().commonEncryptReport(mainID, subID, action, isReportImmediately);
    }
}
