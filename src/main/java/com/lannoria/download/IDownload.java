package com.lannoria.download;

import android.app.Application;

import java.util.List;

/**
 * A download backend; task ids are strings. The FileDownloader backend (ZGDownload) declares its
 * start methods as (url, file name, folder), so ZGDownloadHelper hands the facade's
 * (url, folder, file name) on in that order.
 */
public interface IDownload {

    void initApp(Application application);

    String startDownload(String url, String path, String fileName, IDownloadListener downloadListener);

    String startDownLoadAndResumeUnFinish(String url, String path, String fileName, IDownloadListener downloadListener);

    void resumeDownload(String taskID);

    void resumeDownload(IDownloadListener downloadListener);

    void pauseDownload(String taskID);

    void deleteDownload(String taskID);

    ZGDownloadInfo getDownloadInfo(String taskID);

    List<ZGDownloadInfo> getAllDownloadInfo();
}
