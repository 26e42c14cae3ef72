/*
 * Gives the ad plug-ins one shared background Handler thread, created lazily and created again if
 * it has died. It also offers main-thread checks and posting, and builds the extra JSON of a shown
 * ad for reports.
 */
package com.lannoria.plugin.zgads;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import com.melrevo.utils.ThreadUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Threads for the ad plug-ins (one shared worker thread and the main thread) and the extra data of
 * a shown ad.
 */
public class AdUtils {

    private static Handler sWorkHandler;

    /**
     * Synchronized, so two first calls at the same time cannot start two threads.
     */
    private static synchronized Handler getWorkHandler() {
        // A dead thread, for example after its looper quits, is replaced, and new posts go to the
        // new one.
        if (sWorkHandler == null || !sWorkHandler.getLooper().getThread().isAlive()) {
            HandlerThread thread = new HandlerThread("ZGAdWork");
            thread.start();
            sWorkHandler = new Handler(thread.getLooper());
        }
        return sWorkHandler;
    }

    public static void runOnWorkThread(Runnable runnable) {
        getWorkHandler().post(runnable);
    }

    /**
     * delayMillis counts from the time of posting; tasks run one at a time in posting order and
     * delay.
     */
    public static void runOnWorkThread(Runnable runnable, long delayMillis) {
        getWorkHandler().postDelayed(runnable, delayMillis);
    }

    public static boolean isUIThread() {
        // False on any thread without a looper, since myLooper then returns null.
        return Looper.myLooper() == Looper.getMainLooper();
    }

    public static void runOnMainThread(Runnable runnable) {
        ThreadUtils.runOnMainThread(runnable);
    }

    /**
     * The keys are the AdReportBean fields they fill.
     */
    public static JSONObject buildReportExtra(MaterialBean materialBean, String thirdPlacementId, String extraInfo) {
        JSONObject extra = new JSONObject();
        try {
            extra.put("thirdMaterialData", materialBean.buildReportData());
            // In org.json a null value removes the key, so a null placement id or extra info
            // leaves that key out.
            extra.put("thirdPlacementId", thirdPlacementId);
            extra.put("extraInfo", extraInfo);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return extra;
    }
}
