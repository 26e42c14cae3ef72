/*
 * Keeps at most one plain toast and one custom toast, each in a static field. Every read and
 * replacement of these fields happens inside a main-thread task, so a new toast of a kind cancels
 * the one before it instead of queuing behind it. Toasts are built from the application context.
 * showCustomSystemToast shows the plain toast.
 */
package com.lannoria.common.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

import com.lannoria.zgsdk.ZGSDK;
import com.melrevo.utils.ThreadUtils;

/**
 * Toasts of the SDK, shown on the main thread whatever thread calls. The context-less forms use the
 * SDK's application context. A custom toast (own look, long) stays until dismissCustomToast.
 */
public class ZGToast {
    private static Toast sToast;
    private static Toast sCustomToast;

    public static void showToast(String msg) {
        // getContext may be null, for example before the SDK has one; the call then ends at the
        // null check below.
        showToast(ZGSDK.getInstance().getContext(), msg);
    }

    public static void showToast(int resId) {
        Context context = ZGSDK.getInstance().getContext();
        if (context != null) {
            showToast(context, context.getString(resId));
        }
    }

    public static void showToast(Context context, String msg) {
        // Null or empty text shows nothing, and no task is posted.
        if (context == null || TextUtils.isEmpty(msg)) {
            return;
        }
        // Captured before posting so that the task holds the application context rather than the
        // caller's context.
        final Context app = context.getApplicationContext();
        ThreadUtils.runOnMainThread(() -> {
            if (sToast != null) {
                sToast.cancel();
            }
            sToast = Toast.makeText(app, msg, Toast.LENGTH_SHORT);
            sToast.show();
        });
    }

    public static void showCustomSystemToast(Context context, String msg) {
        showToast(context, msg);
    }

    public static void showCustomToast(Context context, String msg) {
        if (context == null || TextUtils.isEmpty(msg)) {
            return;
        }
        final Context app = context.getApplicationContext();
        ThreadUtils.runOnMainThread(() -> {
            if (sCustomToast != null) {
                sCustomToast.cancel();
            }
            float density = app.getResources().getDisplayMetrics().density;
            TextView view = new TextView(app);
            view.setText(msg);
            view.setTextColor(Color.WHITE);
            view.setGravity(Gravity.CENTER);
            // 12 dp vertical and 24 dp horizontal padding; at density 2.0 that is 24 and 48
            // pixels.
            int pad = (int) (12 * density);
            view.setPadding(pad * 2, pad, pad * 2, pad);
            GradientDrawable background = new GradientDrawable();
            background.setColor(0xCC222222);
            background.setCornerRadius(8 * density);
            view.setBackground(background);
            sCustomToast = new Toast(app);
            sCustomToast.setView(view);
            sCustomToast.setDuration(Toast.LENGTH_LONG);
            sCustomToast.setGravity(Gravity.CENTER, 0, 0);
            sCustomToast.show();
        });
    }

    /**
     * The context is not used. The field is cleared after the cancel, so a second dismiss finds
     * nothing to do.
     */
    public static void dismissCustomToast(Context context) {
        ThreadUtils.runOnMainThread(() -> {
            if (sCustomToast != null) {
                sCustomToast.cancel();
                sCustomToast = null;
            }
        });
    }

    /**
     * Cancels every toast still showing, e.g. when the activity stops.
     */
    public static void dismiss(Activity activity) {
        // Posts two main-thread tasks: the custom toast is cleared first, then the plain one.
        dismissCustomToast(activity);
        ThreadUtils.runOnMainThread(() -> {
            if (sToast != null) {
                sToast.cancel();
                sToast = null;
            }
        });
    }
}
