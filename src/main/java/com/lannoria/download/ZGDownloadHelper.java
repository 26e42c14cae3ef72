/*
 * Package-private singleton that puts the IDownload interface on top of the ZGDownload singleton.
 * Each method forwards its call. The two start methods swap the path and fileName arguments to
 * match ZGDownload's order.
 */
package com.lannoria.download;

import android.app.Application;
import android.content.Context;

import com.lannoria.download.implement.liulishuo.ZGDownload;

import java.util.List;

class ZGDownloadHelper implements IDownload {

    /**
     * 下载记录文件
     */
    private static final String DOWNLOAD_TASK_RECORD_FILE = "ZG_DOWNLOAD_RECORD";
    private static ZGDownloadHelper mInstance = null;
    private Class<?> helperClass = null;
    private Object instance = null;
    private Context mContext = null;

    private ZGDownloadHelper() {

    }

    /**
     * Synchronized lazy creation, so the facade's static field and any other caller share one
     * instance.
     */
    public static synchronized ZGDownloadHelper getInstance() {
        if (mInstance == null)
            mInstance = new ZGDownloadHelper();
        return mInstance;
    }

    @Override
    public void initApp(Application application) {
        // Must run before any other forwarded call; the facade enforces this only through its
        // state code.
        ZGDownload.getInstance().initApp(application);
    }

    @Override
    public String startDownload(String url, String path, String fileName, IDownloadListener downloadListener) {
        // The task id from ZGDownload is returned unchanged. ZGDownload takes the file name first.
        return ZGDownload.getInstance().startDownload(url, fileName, path, downloadListener);

    }

    @Override
    public String startDownLoadAndResumeUnFinish(String url, String path, String fileName, IDownloadListener downloadListener) {
        // Same argument swap as startDownload: ZGDownload receives the file name before the path.
        return ZGDownload.getInstance().startDownLoadAndResumeUnFinish(url, fileName, path, downloadListener);
    }

    @Override
    public void resumeDownload(String taskID) {
        ZGDownload.getInstance().resumeDownload(taskID);

    }

    @Override
    public void resumeDownload(IDownloadListener downloadListener) {
        ZGDownload.getInstance().resumeDownload(downloadListener);

    }

    @Override
    public void pauseDownload(String taskID) {
        ZGDownload.getInstance().pauseDownload(taskID);

    }

    @Override
    public void deleteDownload(String taskID) {
        ZGDownload.getInstance().deleteDownload(taskID);

    }

    @Override
    public ZGDownloadInfo getDownloadInfo(String taskID) {
        return ZGDownload.getInstance().getDownloadInfo(taskID);

    }

    @Override
    public List<ZGDownloadInfo> getAllDownloadInfo() {
        // Returns whatever ZGDownload returns; the facade checks the list for null and empty
        // before use.
        return ZGDownload.getInstance().getAllDownloadInfo();

    }

}
