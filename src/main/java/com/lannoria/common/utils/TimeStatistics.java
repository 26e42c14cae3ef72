package com.lannoria.common.utils;

import android.os.SystemClock;

import com.melrevo.log.ZGLog;

/**
 * Start-up timing: each mark records the milliseconds since the previous mark and since the
 * process loaded this class, and logs the whole record so far ("name:step/total,...").
 */
public class TimeStatistics {
    private static final String TAG = "TimeStatistics";
    private static final long sStart = SystemClock.elapsedRealtime();
    private static long sLast = sStart;
    private static final StringBuilder sRecord = new StringBuilder();

    public static synchronized void appendTime(String name) {
        long now = SystemClock.elapsedRealtime();
        if (sRecord.length() > 0) {
            sRecord.append(',');
        }
        sRecord.append(name).append(':').append(now - sLast).append('/').append(now - sStart);
        sLast = now;
        ZGLog.i(TAG, sRecord.toString());
    }

    /** The platform SDK's login has finished. */
    public static void appendSdkUseTime() {
        appendTime("sdkUse");
    }

    /** The game has finished loading and asks to log in. */
    public static void appendGameUseTime() {
        appendTime("gameUse");
    }
}
