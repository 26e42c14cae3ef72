/*
 * Adapts FileDownloader to the IDownload interface and uses the string form of FileDownloader's
 * integer task id as the task key. startDownload creates and starts a task whose listener forwards
 * each callback to an IDownloadListener and keeps DownloadTaskRecorder in step: a task is recorded
 * when it turns pending, flagged done when it completes and erased when it fails. Resume, delete
 * and info queries look a key up first in FileDownloader's running list and otherwise in the
 * recorder, so paused tasks and tasks from earlier runs can still be resumed or described. initApp
 * must come before any other call, because it sets mContext and sets up both FileDownloader and
 * the recorder.
 */
package com.lannoria.download.implement.liulishuo;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.text.format.Formatter;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadList;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.model.FileDownloadStatus;
import com.lannoria.download.IDownload;
import com.lannoria.download.IDownloadListener;
import com.lannoria.download.ZGDownloadInfo;
import com.melrevo.log.ZGLog;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ZGDownload implements IDownload {
    private static final String TAG = "ZGDOWNLOAD";

    private static ZGDownload sInstance;
    private Context mContext;
    /** Listener of each task started in this process, for resuming it after a pause. */
    private final Map<String, IDownloadListener> mListeners = new HashMap<>();

    public static synchronized ZGDownload getInstance() {
        if (sInstance == null) {
            sInstance = new ZGDownload();
        }
        return sInstance;
    }

    private ZGDownload() {
    }

    @Override
    public void initApp(Application application) {
        ZGLog.v(TAG, "ZGDownload --> initApp");
        mContext = application;
        // FileDownloader has to be set up before any of the create, pause, clear or status calls
        // below.
        FileDownloader.setup(application);
        DownloadTaskRecorder.getImpl().init(application);
    }


    @Override
    public String startDownload(String url, String targetFileName, String targetFolder, IDownloadListener downloadListener) {
        ZGLog.d(TAG, "url:" + url + " fileName:" + targetFileName + " folderName" + targetFolder);
        // start() returns the int task id; appending "" turns it into the string key that the
        // recorder and every other method here use.
        String taskKey = (FileDownloader.getImpl().create(url)
                .setPath(targetFolder + File.separator + targetFileName)
                .setListener(buildFileDownloadListener(downloadListener, url, targetFileName, targetFolder))
                .start()) + "";
        // The listener is stored under the key so resumeDownload(taskKey) can reattach it; entries
        // are not removed anywhere in this class.
        mListeners.put(taskKey, downloadListener);
        return taskKey;
    }

    @Override
    public String startDownLoadAndResumeUnFinish(String url, String targetFileName, String targetFolder, IDownloadListener downloadListener) {
        // Clear every recorded unfinished task before starting the new download
        Map<String, List<String>> unfinishedTasks = DownloadTaskRecorder.getImpl().allUnFinishedTask();
        if (unfinishedTasks != null) {
            for (Map.Entry<String, List<String>>entry : unfinishedTasks.entrySet()) {
                // Index 2 is the task id, 1 the folder and 0 the file name, matching the list
                // order that allUnFinishedTask builds; a non-numeric id is skipped and stays
                // recorded.
                int idInt = convertToInt(entry.getValue().get(2));
                if (idInt != -1) {
                    // Each recorded id is cleared with its own recorded folder and file name.
                    FileDownloader.getImpl().clear(idInt, entry.getValue().get(1) + File.separator + entry.getValue().get(0));
                    DownloadTaskRecorder.getImpl().terminateTask(entry.getValue().get(2));
                }
            }
        }
        // The new download starts only after the clears, and it uses the caller's listener.
        return startDownload(url, targetFileName, targetFolder, downloadListener);
    }

    @Override
    public void resumeDownload(String taskKey) {
        ZGLog.v(TAG, "ZGDownload --> resumeDownload:" + taskKey);
        // A non-numeric key converts to -1 and is ignored.
        int taskKeyInt = convertToInt(taskKey);
        if (taskKeyInt == -1) {
            return;
        }
        // A task still in the running list needs no resume. A paused task has left that list, so
        // it is started again from its record, and FileDownloader continues from the breakpoint.
        // Unknown keys are silently ignored.
        if (FileDownloadList.getImpl().get(taskKeyInt) != null) {
            return;
        }
        DownloadTaskRecorder recorder = DownloadTaskRecorder.getImpl();
        String url = recorder.getDownloadUrl(taskKey);
        if (!TextUtils.isEmpty(url)) {
            // The listener is whatever startDownload stored under this key, which is null for a
            // task recorded in an earlier run; every callback checks for null before using it.
            startDownload(url, recorder.getTargetFileName(taskKey), recorder.getTargetFolderName(taskKey), mListeners.get(taskKey));
        }
    }

    @Override
    public void resumeDownload(IDownloadListener downloadListener) {
        ZGLog.v(TAG, "ZGDownload --> resumeDownload with callback");
        Map<String, List<String>> unfinishedTasks = DownloadTaskRecorder.getImpl().allUnFinishedTask();
        if (unfinishedTasks == null) {
            return;
        }

        for (Map.Entry<String, List<String>>entry : unfinishedTasks.entrySet()) {
            List<String> paramList = entry.getValue();

            // The entry key is the URL, and the file name and folder come from indices 0 and 1;
            // unlike resumeDownload(String), this loop does not check FileDownloadList first.
            startDownload(entry.getKey(), paramList.get(0), paramList.get(1), downloadListener);
        }
    }


    @Override
    public void pauseDownload(String taskKey) {
        ZGLog.v(TAG, "ZGDownload --> pauseDownload:" + taskKey);
        if (convertToInt(taskKey) != -1) {
            // Pausing leaves the record in place, since no paused callback removes it, and that
            // record is what lets resumeDownload(taskKey) restart the task later.
            FileDownloader.getImpl().pause(convertToInt(taskKey));
        }
    }

    @Override
    public void deleteDownload(String taskKey) {
        ZGLog.v(TAG, "ZGDownload --> deleteDownload:" + taskKey);
        if (convertToInt(taskKey) != -1) {
            // The path is rebuilt from the recorded folder and file name in the same folder +
            // separator + name form that startDownload passed to setPath, and then every record
            // key for the id is dropped.
            FileDownloader.getImpl().clear(convertToInt(taskKey), DownloadTaskRecorder.getImpl().getTargetFolderName(taskKey) + File.separator + DownloadTaskRecorder.getImpl().getTargetFileName(taskKey));
            DownloadTaskRecorder.getImpl().terminateTask(taskKey);
        }
    }

    /**
     * A running task is described by FileDownloader; any other recorded task by its record, with
     * the state FileDownloader keeps for it, or completed when it finished and its file is there.
     * Unknown keys give null.
     */
    @Override
    public ZGDownloadInfo getDownloadInfo(String taskKey) {
        ZGLog.v(TAG, "ZGDownload --> getDownloadInfo");
        int id = convertToInt(taskKey);
        // The running list is checked before the key is validated; an invalid key that finds no
        // running task still ends in null through the id == -1 test below.
        BaseDownloadTask.IRunningTask runningTask = FileDownloadList.getImpl().get(id);
        if (runningTask != null) {
            return getZGDownloadInfo(runningTask.getOrigin());
        }
        DownloadTaskRecorder recorder = DownloadTaskRecorder.getImpl();
        String url = recorder.getDownloadUrl(taskKey);
        if (id == -1 || TextUtils.isEmpty(url)) {
            return null;
        }
        String path = recorder.getTargetFolderName(taskKey) + File.separator + recorder.getTargetFileName(taskKey);
        ZGDownloadInfo info = new ZGDownloadInfo();
        info.setTaskKey(taskKey);
        info.setUrl(url);
        info.setTargetFolder(recorder.getTargetFolderName(taskKey));
        info.setTargetPath(path);
        info.setFileName(recorder.getTargetFileName(taskKey));
        // Completed needs both the done flag and the file on disk; a done task whose file has been
        // deleted falls back to FileDownloader's stored status.
        boolean finished = recorder.isFinished(taskKey) && new File(path).exists();
        info.setState(finished ? FileDownloadStatus.completed : FileDownloader.getImpl().getStatus(id, path));
        // For a finished task the size comes from the file itself and the total equals it, which
        // gives 100 percent.
        long soFar = finished ? new File(path).length() : FileDownloader.getImpl().getSoFar(id);
        long total = finished ? soFar : FileDownloader.getImpl().getTotal(id);
        info.setDownloadLength(soFar);
        info.setTotalLength(total);
        // The multiplication happens in long before the division: soFar 300 and total 1200 give
        // 300 * 100 / 1200 = 25, and a total of 0 or below gives 0.
        info.setProgress(total > 0 ? (int) (soFar * 100 / total) : 0);
        // getSizeText returns "" for a negative size, so an unknown total of -1 shows only the
        // downloaded size followed by a slash.
        info.setProgressText(getSizeText(soFar) + "/" + getSizeText(total));
        return info;
    }

    @Override
    public List<ZGDownloadInfo> getAllDownloadInfo() {
        ZGLog.v(TAG, "ZGDownload --> getAllDownloadInfo");
        List<ZGDownloadInfo> infos = new ArrayList<>();
        // Covers every recorded id, finished or not; ids whose info is null because they are
        // non-numeric or have no URL are dropped.
        for (String taskKey : DownloadTaskRecorder.getImpl().allTaskIds()) {
            ZGDownloadInfo info = getDownloadInfo(taskKey);
            if (info != null) {
                infos.add(info);
            }
        }
        return infos;
    }

    private ZGDownloadInfo getZGDownloadInfo(BaseDownloadTask baseDownloadTask) {
        if (baseDownloadTask == null) {
            return null;
        }

        ZGDownloadInfo zgDownloadInfo = new ZGDownloadInfo();
        zgDownloadInfo.setTaskKey(baseDownloadTask.getId() + "");
        zgDownloadInfo.setState(baseDownloadTask.getStatus());
        // The folder comes from the parent of getTargetFilePath, while the path and file name come
        // from getPath.
        zgDownloadInfo.setTargetFolder(new File(baseDownloadTask.getTargetFilePath()).getParent());
        zgDownloadInfo.setUrl(baseDownloadTask.getUrl());
        zgDownloadInfo.setTargetPath(baseDownloadTask.getPath());
        zgDownloadInfo.setFileName(new File(baseDownloadTask.getPath()).getName());
        zgDownloadInfo.setDownloadLength(baseDownloadTask.getSoFarBytes());
        zgDownloadInfo.setNetworkSpeed(baseDownloadTask.getSpeed());
        zgDownloadInfo.setProgress(getProgressNum(baseDownloadTask.getTotalBytes(), baseDownloadTask.getSoFarBytes()));
        zgDownloadInfo.setTotalLength(baseDownloadTask.getTotalBytes());
        zgDownloadInfo.setProgressText(getProgressText(baseDownloadTask.getTotalBytes(), baseDownloadTask.getSoFarBytes()));

        return zgDownloadInfo;
    }

    private String getProgressText(int total, int downloaded) {
        return getSizeText(downloaded) + "/" + getSizeText(total);
    }

    private String getSizeText(long size) {
        if (size >= 0) {
            // Formatter needs mContext, which initApp sets.
            return Formatter.formatFileSize(mContext, size);
        }

        return "";
    }

    private FileDownloadListener buildFileDownloadListener(IDownloadListener downloadListener, final String url, final String targetFileName, final String targetFolder) {
        return new FileDownloadListener() {
            @Override
            protected void connected(BaseDownloadTask baseDownloadTask, String etag, boolean isContinue, int soFarBytes, int totalBytes) {
                super.connected(baseDownloadTask, etag, isContinue, soFarBytes, totalBytes);
                ZGLog.d(TAG, "connected:");
                if (downloadListener != null) {
                    // The connected callback reaches the caller as onNotYetStart.
                    downloadListener.onNotYetStart();
                }
            }

            @Override
            protected void pending(BaseDownloadTask baseDownloadTask, int soFarBytes, int totalBytes) {
                ZGLog.d(TAG, "pending:");
                if (downloadListener != null) {
                    // onAdd fires before onPending, and the record is written after both, so a
                    // listener that reads the recorder inside these callbacks does not yet find
                    // this task.
                    downloadListener.onAdd(getZGDownloadInfo(baseDownloadTask));
                    downloadListener.onPending();
                }
                // 同时记录已加入的任务
                DownloadTaskRecorder.getImpl().recordTask(baseDownloadTask.getId() + "", url, targetFileName, targetFolder);
            }

            @Override
            protected void progress(BaseDownloadTask baseDownloadTask, int soFarBytes, int totalBytes) {
                ZGLog.d(TAG, "progress:" + soFarBytes + " / " + totalBytes);
                if (downloadListener != null) {
                    downloadListener.onRunning(getZGDownloadInfo(baseDownloadTask));
                }

            }

            @Override
            protected void completed(BaseDownloadTask baseDownloadTask) {
                ZGLog.d(TAG, "completed:");
                if (downloadListener != null) {
                    // The listener hears about the success before the done flag is set.
                    downloadListener.onSuccessful(getZGDownloadInfo(baseDownloadTask));
                }
                // Completed tasks stay recorded as finished, so their file can be looked up; failed
                // tasks are removed from the record. Paused tasks stay recorded so they can be
                // resumed.
                DownloadTaskRecorder.getImpl().finishTask(baseDownloadTask.getId() + "");
            }

            @Override
            protected void paused(BaseDownloadTask baseDownloadTask, int soFarBytes, int totalBytes) {
                ZGLog.d(TAG, "paused:");
                if (downloadListener != null) {
                    downloadListener.onPaused(getZGDownloadInfo(baseDownloadTask));
                }
            }

            @Override
            protected void error(BaseDownloadTask baseDownloadTask, Throwable throwable) {
                ZGLog.d(TAG, "error:" + throwable.getClass().getName());
                if (downloadListener != null) {
                    // Failures carry code 0 and the cause wrapped in a new Exception.
                    downloadListener.onFailed(getZGDownloadInfo(baseDownloadTask),
                            0, "download error!", new Exception(throwable));
                }
                // Erasing the record means a failed task is no longer listed or resumed, but its
                // partial file is not cleared here.
                DownloadTaskRecorder.getImpl().terminateTask(baseDownloadTask.getId() + "");
            }

            @Override
            protected void warn(BaseDownloadTask baseDownloadTask) {
                if (downloadListener != null) {
                    // warn is reported as a failure with no exception and, unlike error, leaves
                    // the record untouched.
                    downloadListener.onFailed(getZGDownloadInfo(baseDownloadTask), 0,
                            "there is already an identical task being downloaded!", null);
                }
            }
        };
    }

    private int convertToInt(String taskKey) {
        int taskKeyInt = -1;
        try {
            // Any parse failure, including a null or out-of-range key, keeps -1, so a literal "-1"
            // key cannot be told apart from an invalid one.
            taskKeyInt = Integer.parseInt(taskKey);
        } catch (Exception e) {
            // not a numeric task id, keep -1
        }
        return taskKeyInt;
    }

    private int getProgressNum(int totalBytes, int soFarBytes) {
        // Returning early when nothing is downloaded yet, or the total is unknown (0 or -1),
        // avoids the division.
        if (soFarBytes == 0 || totalBytes <= 0) {
            return 0;
        }
        // Float division, then truncation: 50 of 200 bytes gives 0.25 * 100 = 25.
        return (int) ((float) soFarBytes / totalBytes * 100);
    }
}
