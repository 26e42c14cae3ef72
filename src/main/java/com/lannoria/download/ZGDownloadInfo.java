/*
 * A mutable holder that a download backend fills with one task's state and hands to
 * IDownloadListener callbacks. Only state, url and targetPath can be read back through getters;
 * the other fields can only be set from outside.
 */
package com.lannoria.download;

/**
 * Snapshot of one download. state is the FileDownloader status (1 pending, 3 progress,
 * -1 error, -2 paused, -3 completed).
 */
public class ZGDownloadInfo {

    private String taskKey;
    /**
     * Holds the FileDownloader codes listed above, not a scale of its own. Error, paused and
     * completed are the negative codes, so state < 0 means the task has stopped, for example -2
     * after a pause.
     */
    private int state;
    private String url;
    private String targetFolder;
    private String targetPath;
    private String fileName;
    private long downloadLength;
    private long totalLength;
    private int networkSpeed;
    private int progress;
    private String progressText;

    public void setTaskKey(String taskKey) {
        this.taskKey = taskKey;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setTargetFolder(String targetFolder) {
        this.targetFolder = targetFolder;
    }

    public String getTargetPath() {
        return targetPath;
    }

    public void setTargetPath(String targetPath) {
        this.targetPath = targetPath;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setDownloadLength(long downloadLength) {
        this.downloadLength = downloadLength;
    }

    public void setTotalLength(long totalLength) {
        this.totalLength = totalLength;
    }

    public void setNetworkSpeed(int networkSpeed) {
        this.networkSpeed = networkSpeed;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public void setProgressText(String progressText) {
        this.progressText = progressText;
    }
}
