/*
 * A static front end for downloads that forwards each call to a single ZGDownloadHelper once
 * initApp has run and the helper reports support. Until initApp is called, sDownloadCode stays at
 * STATE_DOWNLOAD_NOT_INIT and every call only logs. In that state, the start methods also call
 * onNotYetStart on the listener and return "-1", and the info methods return null; the unsupported
 * state behaves the same way. getDownloadFile builds on getAllDownloadInfo to find an existing
 * finished file for a URL.
 */
package com.melrevo.download;

import android.app.Application;

import com.melrevo.log.ZGLog;

import java.io.File;
import java.util.List;

public class ZGDownLoadUtils {

    private static final String TAG = "DOWNLOAD";
    /**
     * sDownloadCode takes one of these three values; every public method switches on it before
     * touching the helper.
     */
    private static final int STATE_DOWNLOAD_NOT_INIT = 0;
    private static final int STATE_DOWNLOAD_NOT_SUPPORT = 1;
    private static final int STATE_DOWNLOAD_NORMAL = 2;
    /**
     * Stays null until initApp; the two non-normal states never dereference it.
     */
    private static ZGDownloadHelper sDownLoadHelper = null;
    private static int sDownloadCode = STATE_DOWNLOAD_NOT_INIT;

    /**
     * 初始化下载SDK
     */
    public static void initApp(Application application) {
        // Each call creates a new helper. When the helper is unsupported, its initApp is skipped
        // and only the state changes, to STATE_DOWNLOAD_NOT_SUPPORT.
        sDownLoadHelper = new ZGDownloadHelper();
        if (!sDownLoadHelper.isSupport()) {
            sDownloadCode = STATE_DOWNLOAD_NOT_SUPPORT;
            return;
        }
        sDownLoadHelper.initApp(application);
        sDownloadCode = STATE_DOWNLOAD_NORMAL;
    }

    /**
     * 开始下载并任务管理
     *
     * @param url          下载地址
     * @param fileName     文件名称
     * @param dstPath      保存路径
     * @param downloadListener 下载情况回调
     */
    public static String startDownload(String url, String fileName, String dstPath, IDownloadListener downloadListener) {
        switch (sDownloadCode) {
            case STATE_DOWNLOAD_NOT_INIT:
                ZGLog.i(TAG, "download is not init");

                // The listener is notified before "-1" is returned, so callers get both the
                // callback and the return value.
                downloadListener.onNotYetStart();
                return "-1";
            case STATE_DOWNLOAD_NOT_SUPPORT:
                ZGLog.i(TAG, "download is not support");
                downloadListener.onNotYetStart();
                return "-1";
            default:
                return sDownLoadHelper.startDownload(url, fileName, dstPath, downloadListener);
        }
    }

    /**
     * Same state gate as startDownload, but forwards to the helper's startDownload2.
     */
    public static String startDownload2(String url, String fileName, String dstPath, IDownloadListener downloadListener) {
        switch (sDownloadCode) {
            case STATE_DOWNLOAD_NOT_INIT:
                ZGLog.i(TAG, "download is not init");

                downloadListener.onNotYetStart();
                return "-1";
            case STATE_DOWNLOAD_NOT_SUPPORT:
                ZGLog.i(TAG, "download is not support");
                downloadListener.onNotYetStart();
                return "-1";
            default:
                return sDownLoadHelper.startDownload2(url, fileName, dstPath, downloadListener);
        }
    }

    /**
     * 暂停下载
     *
     * @param uuid 任务ID
     */
    public static void pauseDownload(String uuid) {
        switch (sDownloadCode) {
            case STATE_DOWNLOAD_NOT_INIT:
                ZGLog.i(TAG, "download is not init");
                break;
            case STATE_DOWNLOAD_NOT_SUPPORT:
                ZGLog.i(TAG, "download is not support");
                break;
            default:
                sDownLoadHelper.pauseDownload(uuid);
                break;
        }
    }

    /**
     * 恢复下载
     *
     * @param uuid 任务ID
     */
    public static void resumeDownload(String uuid) {
        switch (sDownloadCode) {
            case STATE_DOWNLOAD_NOT_INIT:
                ZGLog.i(TAG, "download is not init");
                break;
            case STATE_DOWNLOAD_NOT_SUPPORT:
                ZGLog.i(TAG, "download is not support");
                break;
            default:
                sDownLoadHelper.resumeDownload(uuid);
                break;
        }
    }

    /**
     * 删除下载
     *
     * @param uuid 任务ID
     */
    public static void deleteDownload(String uuid) {
        switch (sDownloadCode) {
            case STATE_DOWNLOAD_NOT_INIT:
                ZGLog.i(TAG, "download is not init");
                break;
            case STATE_DOWNLOAD_NOT_SUPPORT:
                ZGLog.i(TAG, "download is not support");
                break;
            default:
                sDownLoadHelper.deleteDownload(uuid);
                break;
        }
    }

    /**
     * 获取任务信息
     *
     * @param uuid 任务ID
     * @return 下载任务信息
     */
    public static ZGDownloadInfo getDownloadInfo(String uuid) {
        switch (sDownloadCode) {
            case STATE_DOWNLOAD_NOT_INIT:
                ZGLog.i(TAG, "download is not init");
                return null;
            case STATE_DOWNLOAD_NOT_SUPPORT:
                ZGLog.i(TAG, "download is not support");
                return null;
            default:
                return sDownLoadHelper.getDownloadInfo(uuid);
        }
    }

    /**
     * Returns null in either non-normal state, which getDownloadFile treats the same as an empty
     * list.
     */
    public static List<ZGDownloadInfo> getAllDownloadInfo() {
        switch (sDownloadCode) {
            case STATE_DOWNLOAD_NOT_INIT:
                ZGLog.i(TAG, "download is not init");
                return null;
            case STATE_DOWNLOAD_NOT_SUPPORT:
                ZGLog.i(TAG, "download is not support");
                return null;
            default:
                return sDownLoadHelper.getAllDownloadInfo();
        }
    }

    /**
     * 获取下载好的文件
     *
     * @param url 下载地址
     * @return 文件路径（存在）
     */
    public static String getDownloadFile(String url) {
        List<ZGDownloadInfo> infoList = getAllDownloadInfo();
        if (infoList == null || infoList.size() == 0)
            return null;
        for (ZGDownloadInfo info : infoList) {
            // contentEquals compares the characters of the stored URL; the first entry that passes
            // both the state check and the file check is returned.
            if (url.contentEquals(info.getUrl())) {
                int state = info.getState();
                // Only entries whose state is 4 qualify, and only if their target file is still on
                // disk; otherwise the search moves on.
                if (state == 4) {
                    String path = info.getTargetPath();
                    File file = new File(path);
                    if (file.exists())
                        return path;
                }
            }
        }
        return null;
    }
    /**
     * The listener overload of resumeDownload, behind the same state gate.
     */
    public static void resumeDownload(IDownloadListener listener) {
        switch (sDownloadCode) {
            case STATE_DOWNLOAD_NOT_INIT:
                ZGLog.i(TAG, "download is not init");
                break;
            case STATE_DOWNLOAD_NOT_SUPPORT:
                ZGLog.i(TAG, "download is not support");
                break;
            default:
                sDownLoadHelper.resumeDownload(listener);
                break;
        }
    }

}
