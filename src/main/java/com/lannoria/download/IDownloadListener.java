package com.lannoria.download;

/**
 * Progress of one download, in the order: onAdd and onPending when queued, onNotYetStart when
 * connected, onRunning while bytes arrive, then onSuccessful, onPaused or onFailed.
 */
public interface IDownloadListener {

    void onNotYetStart();

    void onAdd(ZGDownloadInfo info);

    void onPending();

    void onRunning(ZGDownloadInfo info);

    void onSuccessful(ZGDownloadInfo info);

    void onPaused(ZGDownloadInfo info);

    void onFailed(ZGDownloadInfo info, int errorCode, String errorMsg, Exception exception);
}
