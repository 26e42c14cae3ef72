package com.lannoria.common.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.melrevo.log.ZGLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 权限管理使用
 *
 */
public class PermissionUtils {
    private final static String TAG = "PermissionUtils";
    /**
     * Every request takes a fresh code starting at 1. The code keys callbackMap, so each result
     * reaches the listener that asked for it.
     */
    private static AtomicInteger requestId = new AtomicInteger();
    private static Map<Integer, PermissionCallbacks> callbackMap = new ConcurrentHashMap<>();

    /**
     * Bound to the main looper so callbacks for already-granted permissions always run on the main
     * thread.
     */
    private static Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * API 23以上并且targetSdkVersion大于等于23的情况下才需要动态检测权限
     */
    public static boolean needCheckPermissions(Context context) {
        // A null context counts as not needing runtime checks.
        if (context == null) {
            return false;
        }
        int targetSdkVersion = context.getApplicationInfo().targetSdkVersion;
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && targetSdkVersion >= 23;
    }

    /**
     * Check if the calling context has a set of permissions.
     *
     * @param context
     *         the calling context.
     * @param perms
     *         one ore more permissions, such as {@link Manifest.permission#CAMERA}.
     *
     * @return true if all permissions are already granted, false if at least one permission is not
     * yet granted.
     *
     * @see Manifest.permission
     */
    public static boolean hasPermissions(@NonNull Context context, @NonNull String... perms) {
        // Always return true for SDK < M, let the system deal with the permissions
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            ZGLog.w(TAG, "hasPermissions: API version < M, returning true by default");
            return true;
        }

        // An empty perms array passes this loop and reports true.
        for (String perm : perms) {
            if (ContextCompat.checkSelfPermission(context, perm)
                    != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }

        return true;
    }

    /**
     * Checks if the permission has just been permanently denied, and should not be requested.
     *
     * @param activity
     *         the calling activity.
     * @param perm
     *         the permission to check, such as
     *         {@link Manifest.permission#ACCESS_FINE_LOCATION}.
     *
     * @see Manifest.permission
     * @see ActivityCompat#shouldShowRequestPermissionRationale(Activity, String)
     */
    @SuppressLint("RestrictedApi")
    public static boolean shouldShowRequestPermissionRationale(@NonNull Activity activity, @NonNull String perm) {
        return ActivityCompat.shouldShowRequestPermissionRationale(activity, perm);
    }

    /**
     * Request permissions from an Activity. If all permissions are granted already,
     * the listener may be called immediately.
     *
     * @param perms one ore more permissions, such as
     *                 {@link Manifest.permission#CAMERA}.
     *
     * @see Manifest.permission
     */
    public static void requestPermissions(@NonNull Activity activity , @NonNull String... perms) {
        requestPermissions(activity, null, perms);
    }

    /**
     * Request permissions from an Activity. If all permissions are granted already,
     * the listener may be called immediately.
     *
     * @param perms one ore more permissions, such as
     *                 {@link Manifest.permission#CAMERA}.
     *
     * @see Manifest.permission
     */

    public static void requestPermissions(@NonNull final Activity activity, final PermissionCallbacks listener, @NonNull String... perms) {
        int requestCode = requestId.addAndGet(1);

        if (listener != null) {
            // Stored before the grant check, because notifyAlreadyHasPermissions looks the
            // listener up by this code.
            callbackMap.put(requestCode, listener);
        }

        if (hasPermissions(activity, perms)) {
            notifyAlreadyHasPermissions(requestCode, perms);
        } else {
            // The result arrives in the Activity's onRequestPermissionsResult. That method must
            // forward it to dealRequestPermissionsResult, or the listener stays in the map and is
            // never called.
            ActivityCompat.requestPermissions(activity, perms, requestCode);
        }
    }

    public static void requestPermissions(@NonNull Fragment fragment, final PermissionCallbacks listener, @NonNull String... perms) {
        int requestCode = requestId.addAndGet(1);

        if (listener != null) {
            callbackMap.put(requestCode, listener);
        }

        // Check if permissions have already been granted
        if (hasPermissions(fragment.getContext(), perms)) {
            notifyAlreadyHasPermissions(requestCode, perms);
        } else {
            fragment.requestPermissions(perms, requestCode);
        }
    }

    /**
     * hasPermissions is always true below API 23, so the else branch only runs on 23+. The version
     * check keeps the framework call within its API level.
     */
    public static void requestPermissions(@NonNull android.app.Fragment fragment, final PermissionCallbacks listener, @NonNull String... perms) {
        int requestCode = requestId.addAndGet(1);

        if (listener != null) {
            callbackMap.put(requestCode, listener);
        }

        // Check if permissions have already been granted
        Activity activity = fragment.getActivity();
        if (hasPermissions(activity, perms)) {
            notifyAlreadyHasPermissions(requestCode, perms);
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                fragment.requestPermissions(perms, requestCode);
            }
        }
    }


    /**
     * Fires at most once per code and then drops the entry. Unknown codes are ignored. Empty or
     * mismatched arrays count as a denial of everything in permissions.
     */
    public static void dealRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (callbackMap.containsKey(requestCode)) {
            PermissionCallbacks listener = callbackMap.get(requestCode);
            if (listener != null) {
                ZGLog.e(TAG, "check permission callback");

                if (grantResults.length < 1 || permissions.length != grantResults.length) {
                    listener.onPermissionsDenied(permissions);
                } else {
                    boolean valid = true;
                    List<String> deniedList = new ArrayList<>();
                    for (int i = 0; i < grantResults.length; ++i) {
                        if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                            deniedList.add(permissions[i]);
                            valid = false;
                        }
                    }

                    if (valid) {
                        ZGLog.e(TAG, "permission granted");
                        listener.onPermissionsGranted(permissions);
                    } else {
                        ZGLog.e(TAG, "permission denied");
                        int deniedsize = deniedList.size();
                        // Only reached with at least one denial, so the array passed holds just
                        // the denied permissions.
                        listener.onPermissionsDenied(deniedsize > 0 ? deniedList.toArray(new String[deniedsize]) : new String[]{});
                    }
                }
            }
            callbackMap.remove(requestCode);
        }
    }

    /**
     * Check that all given permissions have been granted.
     *
     * @param grantResults results
     *
     * @see Activity#onRequestPermissionsResult(int, String[], int[])
     */
    private static boolean verifyPermissions(@NonNull int[] grantResults) {
        // At least one result must be checked.
        if (grantResults.length < 1) {
            return false;
        }

        // Verify that each required permission has been granted, otherwise return false.
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Notify the listener that the permission has already been granted.
     * <p>
     * Will call {@link #dealRequestPermissionsResult(int, String[], int[])} method, and assume permissions
     * were granted (return true).
     *
     * @param requestCode int
     * @param perms       permissions
     */
    private static void notifyAlreadyHasPermissions(final int requestCode, final String[] perms) {
        // Make a new array that is filled with PERMISSION_GRANTED
        final int[] grantResults = new int[perms.length];
        for (int i = 0; i < perms.length; i++) {
            grantResults[i] = PackageManager.PERMISSION_GRANTED;
        }

        // On the main thread the listener runs before requestPermissions returns. From other
        // threads it is posted and runs later.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            dealRequestPermissionsResult(requestCode, perms, grantResults);
        } else {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    dealRequestPermissionsResult(requestCode, perms, grantResults);
                }
            });
        }
    }

    /**
     * Granted receives all requested permissions. Denied receives only those refused, or all of
     * them when the result arrays are malformed.
     */
    public interface PermissionCallbacks {

        void onPermissionsGranted(String[] perms);

        void onPermissionsDenied(String[] perms);
    }
}
