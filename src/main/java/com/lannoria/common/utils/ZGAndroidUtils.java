/*
 * Device helpers: one lets a window draw into the display cutout, another builds a device tag that
 * is computed once and then cached, and another fetches an OAID through a reflective SDK call.
 */
package com.lannoria.common.utils;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import com.lannoria.plugin.sdk.ThirdSdkReflect;
import com.melrevo.utils.AndroidUtils;
import com.melrevo.utils.BaseUtils;

import java.lang.reflect.Field;

public class ZGAndroidUtils {

    /**
     * Uses reflection to set the short-edges cutout mode, so content extends into a notch on the
     * short screen edges; does nothing below Android P and only logs on failure.
     */
    public static void setDisplayCutoutMode(Window window) {
        //AndroidP适配刘海屏
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return;
        }
        try {
            WindowManager.LayoutParams lp = window.getAttributes();
            Class<?> type = lp.getClass();
            Field layoutInDisplayCutMode = type.getDeclaredField("layoutInDisplayCutoutMode");
            Field shortEdges = WindowManager.LayoutParams.class.getDeclaredField("LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES");
            layoutInDisplayCutMode.set(lp, shortEdges.getInt(null));
            window.setAttributes(lp);
        } catch (Exception e) {
            Log.i("utils", "mode:" + e.getMessage());
        }
    }

    /**
     * Cached result of matchUserTag; once it is non-empty, later calls return it at once.
     */
    static String userTag = "";

    /**
     * Tries sources in order and returns the first non-empty one: the IMEI (below Android Q only),
     * then the Android id, then the OAID. Only the OAID result is passed through md5Str before it
     * is returned.
     */
    public static String matchUserTag(Context context) {
        if (!TextUtils.isEmpty(userTag))
            return userTag;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            userTag = AndroidUtils.getImeiDirectly(context);
            if (!TextUtils.isEmpty(userTag))
                return userTag;
        }
        userTag = CUidTools.androidId(context);
        if (!TextUtils.isEmpty(userTag))
            return userTag;
        userTag = getOaid(context);

        userTag = BaseUtils.md5Str(userTag);
        if (!TextUtils.isEmpty(userTag))
            return userTag;

        return "";
    }

    public static String getOaid(Context context) {
        // The reflective call's result is cast to String; a null or empty result becomes "".
        String sdkOaid = (String) ThirdSdkReflect.invoke("zgmiid", "getOaid", new Class[]{Context.class}, new Object[]{context});
        if (TextUtils.isEmpty(sdkOaid)) {
            sdkOaid = "";
        }
        return sdkOaid;
    }

    public static void isk(Context context, String s) {
    }
}
