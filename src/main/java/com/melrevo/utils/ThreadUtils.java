/*
 * Sends work to one of two static executors created when the class loads. A Handler on the main
 * Looper runs runnables on the UI thread in the order they were posted. A cached thread pool
 * starts threads as needed and reuses idle ones.
 */
package com.melrevo.utils;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadUtils {
    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());
    private static final ExecutorService sWorkers = Executors.newCachedThreadPool();

    /**
     * Runs at once when already on the main thread, else posts to it.
     */
    public static void runOnMainThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            sMainHandler.post(runnable);
        }
    }

    public static void runOnWorkThread(Runnable runnable) {
        sWorkers.execute(runnable);
    }
}
