/*
 * Public download facade over the package's helper singleton, gated by a state code. Until initApp
 * sets the state to normal, most calls log and return "-1" or null, or tell the listener the task
 * did not start. Once initialized, each call forwards its arguments to the helper unchanged.
 */
package com.lannoria.download;

import android.app.Application;

import com.liulishuo.filedownloader.model.FileDownloadStatus;
import com.melrevo.log.ZGLog;

import java.io.File;
import java.util.List;

public class ZGDownLoadUtils {
    private static final String TAG = "DOWNLOAD";

    /**
     * Obtained once when the class loads; initApp must still be called before calls are forwarded
     * to it.
     */
    private static ZGDownloadHelper sDownLoadHelper = ZGDownloadHelper.getInstance();

    private static final int STATE_DOWNLOAD_NOT_INIT = 0;
    private static final int STATE_DOWNLOAD_NOT_SUPPORT = 1;
    private static final int STATE_DOWNLOAD_NORMAL = 2;

    /**
     * Starts as not initialized; initApp is the only assignment in this class and sets it to
     * normal.
     */
    private static int sDownloadCode = STATE_DOWNLOAD_NOT_INIT;

    /**
     * 初始化
     *
     * @param application Application
     */
    public static void initApp(Application application) {
        // The helper is initialized before the state changes, so the state is not normal until
        // helper init has returned.
        sDownLoadHelper.initApp(application);
        sDownloadCode = STATE_DOWNLOAD_NORMAL;
    }

    /**
     * 开始下载文件
     *
     * @param url          下载地址
     * @param path         文件存储路径
     * @param fileName     文件名
     * @param downloadListener 下载回调
     * @return taskID，失败时为"-1"
     */
    public static String startDownload(String url, String path, String fileName, IDownloadListener downloadListener) {
        // In both refusal cases the listener is called synchronously before "-1" is returned, so
        // it must not be null.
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
                return sDownLoadHelper.startDownload(url, path, fileName, downloadListener);
        }
    }

    /**
     * Same state gate as startDownload, forwarding to the helper's resume-unfinished variant.
     */
    public static String startDownLoadAndResumeUnFinish(String url, String path, String fileName, IDownloadListener downloadListener) {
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
                return sDownLoadHelper.startDownLoadAndResumeUnFinish(url, path, fileName, downloadListener);
        }
    }

    /**
     * 恢复下载任务(断点)
     *
     * @param taskID taskID
     */
    public static void resumeDownload(String taskID) {
        // Before init the call only logs; the caller gets no feedback.
        switch (sDownloadCode) {
            case STATE_DOWNLOAD_NOT_INIT:
                ZGLog.i(TAG, "download is not init");
                break;
            case STATE_DOWNLOAD_NOT_SUPPORT:
                ZGLog.i(TAG, "download is not support");
                break;
            default:
                sDownLoadHelper.resumeDownload(taskID);
                break;
        }

    }

    /**
     * Forwards straight to the helper without checking the state code.
     */
    public static void resumeDownload(IDownloadListener downloadListener) {

        sDownLoadHelper.resumeDownload(downloadListener);

    }

    /**
     * 暂停下载任务
     *
     * @param taskID taskID
     */
    public static void pauseDownload(String taskID) {
        // Like resumeDownload, this only logs when the state is not normal.
        switch (sDownloadCode) {
            case STATE_DOWNLOAD_NOT_INIT:
                ZGLog.i(TAG, "download is not init");
                break;
            case STATE_DOWNLOAD_NOT_SUPPORT:
                ZGLog.i(TAG, "download is not support");
                break;
            default:
                sDownLoadHelper.pauseDownload(taskID);
                break;
        }

    }

    /**
     * 删除下载任务
     *
     * @param taskID taskID
     */
    public static void deleteDownload(String taskID) {
        // Before init, nothing is deleted and only a log line is written.
        switch (sDownloadCode) {
            case STATE_DOWNLOAD_NOT_INIT:
                ZGLog.i(TAG, "download is not init");
                break;
            case STATE_DOWNLOAD_NOT_SUPPORT:
                ZGLog.i(TAG, "download is not support");
                break;
            default:
                sDownLoadHelper.deleteDownload(taskID);
                break;
        }

    }

    /**
     * 获取任务信息
     *
     * @param taskID taskID
     * @return 任务信息
     */
    public static ZGDownloadInfo getDownloadInfo(String taskID) {
        // Returns null before init, so callers must handle null as well as an unknown task.
        switch (sDownloadCode) {
            case STATE_DOWNLOAD_NOT_INIT:
                ZGLog.i(TAG, "download is not init");
                return null;
            case STATE_DOWNLOAD_NOT_SUPPORT:
                ZGLog.i(TAG, "download is not support");
                return null;
            default:
                return sDownLoadHelper.getDownloadInfo(taskID);
        }
    }

    /**
     * 所有任务信息
     *
     * @return 返回任务列表
     */
    public static List<ZGDownloadInfo> getAllDownloadInfo() {
        // getDownloadFile treats a null or empty list the same way and returns null.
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
     * Returns the target path of a completed task for this url only if the file still exists,
     * otherwise null. The first match in list order wins. downloadUrl must not be null.
     */
    public static String getDownloadFile(String downloadUrl) {
        List<ZGDownloadInfo> infos = ZGDownLoadUtils.getAllDownloadInfo();
        if (infos == null || infos.size() == 0) {
            return null;
        } else {
            for (ZGDownloadInfo info : infos) {
                String url = info.getUrl();
                if (downloadUrl.contentEquals(url)) {
                    /** 任务完成 **/
                    if (info.getState() == FileDownloadStatus.completed) {
                        String path = info.getTargetPath();
                        // A completed record whose file has since been removed is skipped, and the
                        // search goes on through the rest of the list.
                        if (new File(path).exists()) {
                            return path;
                        }
                    }
                }
            }
        }
        return null;
    }

}
