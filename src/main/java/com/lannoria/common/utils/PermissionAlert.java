/*
 * Shows the two modal dialogs used after a runtime permission was refused.
 * showPermissionDialogTips either asks again through PermissionUtils or reports the permissions as
 * denied. jumpSettings opens this app's page in the system settings. It then registers a
 * ReturnWatcher on the Application, which calls the Callback when that same activity resumes. Back
 * cannot close either dialog, so the user has to press one of its buttons.
 */
package com.lannoria.common.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;

import com.lannoria.zgsdk.R;
import com.melrevo.log.ZGLog;

/**
 * The prompts after a permission was refused: explain and ask again, or send the user to the
 * app's page in the system settings.
 */
public class PermissionAlert {
    private static final String TAG = "PermissionAlert";

    public interface Callback {
        void onFinish();

        /**
         * Receives the text that the refused dialog showed.
         */
        void onCancel(String content);
    }

    /**
     * Allow asks again through PermissionUtils (results reach callbacks); Cancel reports perms as
     * denied.
     */
    public static void showPermissionDialogTips(Activity activity, String text,
                                                PermissionUtils.PermissionCallbacks callbacks, String[] perms) {
        new AlertDialog.Builder(activity)
                .setTitle(R.string.zg_permission_title)
                .setMessage(text)
                .setCancelable(false)
                .setPositiveButton(R.string.zg_permission_allow,
                        (dialog, which) -> PermissionUtils.requestPermissions(activity, callbacks, perms))
                .setNegativeButton(android.R.string.cancel, (dialog, which) -> callbacks.onPermissionsDenied(perms))
                .show();
    }

    /**
     * Settings opens the app's settings page; onFinish runs when the user is back in the activity.
     * Cancel gives onCancel(text).
     */
    public static void jumpSettings(Activity activity, String text, Callback callback) {
        new AlertDialog.Builder(activity)
                .setTitle(R.string.zg_permission_title)
                .setMessage(text)
                .setCancelable(false)
                .setPositiveButton(R.string.zg_permission_settings, (dialog, which) -> {
                    // A package: uri built from this app's package name makes the settings screen
                    // open on this app's details page.
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                            Uri.fromParts("package", activity.getPackageName(), null));
                    try {
                        activity.startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        ZGLog.e(TAG, "no settings screen", e);
                        // With no settings screen the flow goes straight on to onFinish, as if the
                        // user had come back, and no watcher is registered.
                        callback.onFinish();
                        return;
                    }
                    // Registered only after startActivity succeeded. The watcher sits on the
                    // Application, so it still sees this activity resume once the settings screen
                    // closes.
                    activity.getApplication().registerActivityLifecycleCallbacks(new ReturnWatcher(activity, callback));
                })
                .setNegativeButton(android.R.string.cancel, (dialog, which) -> callback.onCancel(text))
                .show();
    }

    /**
     * Calls onFinish once, at the activity's next resume (the return from the settings).
     */
    private static class ReturnWatcher implements Application.ActivityLifecycleCallbacks {
        private final Activity mActivity;
        private final Callback mCallback;

        ReturnWatcher(Activity activity, Callback callback) {
            mActivity = activity;
            mCallback = callback;
        }

        @Override
        public void onActivityResumed(Activity activity) {
            // Compared by identity, so another screen of the app that resumes first does not
            // trigger the callback.
            if (activity == mActivity) {
                // Unregistered before onFinish runs, so the callback fires once even if onFinish
                // leads to further resumes.
                activity.getApplication().unregisterActivityLifecycleCallbacks(this);
                mCallback.onFinish();
            }
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            // If the activity is destroyed before the user returns, the watcher is removed without
            // calling onFinish, and the Application no longer holds the dead activity.
            if (activity == mActivity) {
                activity.getApplication().unregisterActivityLifecycleCallbacks(this);
            }
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }
    }
}
