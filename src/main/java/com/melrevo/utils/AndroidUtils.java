/*
 * Wraps Android system services for common queries: network state, process names, manifest
 * meta-data, installed packages, the IMEI and a modal dialog. Most lookups turn a missing service
 * or absent entry into false, null or "" instead of throwing. isMainProcess depends on
 * getProcessName, which tries the running process list before the platform's own process name.
 */
package com.melrevo.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;

import com.melrevo.log.ZGLog;

import java.util.List;

public class AndroidUtils {
    private static final String TAG = "AndroidUtils";

    public static boolean isConnected(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network gives a null info and so false; a network that exists but is still
        // connecting also gives false.
        NetworkInfo info = connectivityManager == null ? null : connectivityManager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Name of the process with the given pid, or "" when it cannot be found.
     */
    public static String getProcessName(Context context, int pid) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // A missing service or list skips the loop and falls through to the checks below.
        List<ActivityManager.RunningAppProcessInfo> list = activityManager == null ? null : activityManager.getRunningAppProcesses();
        if (list != null) {
            for (ActivityManager.RunningAppProcessInfo info : list) {
                if (info.pid == pid && info.processName != null) {
                    return info.processName;
                }
            }
        }
        // The fallback only covers the calling process on Android 9 (API 28) and above, because
        // Application.getProcessName exists only there; any other case ends with "".
        if (pid == android.os.Process.myPid() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            String name = Application.getProcessName();
            return name == null ? "" : name;
        }
        return "";
    }

    public static boolean isMainProcess(Context context) {
        // The main process is named after the package, so a secondary process such as "pkg:push"
        // or an unresolved name "" gives false.
        return context.getPackageName().equals(getProcessName(context, android.os.Process.myPid()));
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    /**
     * Value of a manifest meta-data entry of the application, or null when it is absent.
     */
    public static String getMetaInApplication(Application application, String key) {
        try {
            ApplicationInfo info = application.getPackageManager()
                    .getApplicationInfo(application.getPackageName(), PackageManager.GET_META_DATA);
            Bundle meta = info.metaData;
            // A null metaData bundle means the manifest has no meta-data at all; non-string
            // values, such as an integer, come back as their toString text.
            Object value = meta == null ? null : meta.get(key);
            return value == null ? null : value.toString();
        } catch (PackageManager.NameNotFoundException e) {
            ZGLog.e(TAG, "getMetaInApplication " + key, e);
            return null;
        }
    }

    public static void runOnMainThread(Runnable runnable) {
        ThreadUtils.runOnMainThread(runnable);
    }

    public static boolean isApkInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * The device IMEI, or "" when it cannot be read (no permission, no telephony, Android 10+).
     */
    @SuppressWarnings("deprecation")
    public static String getImeiDirectly(Context context) {
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // getDeviceId can throw SecurityException without the phone-state permission; the
            // catch turns that, like a null result, into "".
            String imei = telephonyManager == null ? null : telephonyManager.getDeviceId();
            return imei == null ? "" : imei;
        } catch (Exception e) {
            ZGLog.w(TAG, "getImeiDirectly: " + e.getMessage());
            return "";
        }
    }

    /**
     * A modal dialog: the positive button is OK, the negative one Cancel.
     */
    public static void showAlertDialog(Activity activity, int titleRes, int messageRes,
                                       DialogInterface.OnClickListener positive, DialogInterface.OnClickListener negative) {
        // Not cancelable, so back or a touch outside does not close it; only a button does, and a
        // null listener still closes it.
        new AlertDialog.Builder(activity)
                .setTitle(titleRes)
                .setMessage(messageRes)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, positive)
                .setNegativeButton(android.R.string.cancel, negative)
                .show();
    }
}
