package com.lannoria.gamelib.plugin.sdk;

import android.text.TextUtils;

import com.lannoria.gamelib.GameSDKJava;
import com.lannoria.plugin.sdk.ThirdSdkReflect;
import com.melrevo.log.ZGLog;

/**
 * Reports an error stack from the game: it is written to the SDK session log (uploaded with the
 * log files) and handed to the exception plug-ins named (comma-separated) by the "exception" key
 * of the game base info, through their reportStackError(String).
 */
public class ThirdSdkException {

    private static final String TAG = "ThirdSdkException";

    public void reportStackError(String errorStack) {
        ZGLog.e(TAG, "error stack from game:\n" + errorStack);
        String names = GameSDKJava.sGameBaseInfo == null ? null : GameSDKJava.sGameBaseInfo.getException();
        if (TextUtils.isEmpty(names)) {
            return;
        }
        for (String name : names.split(",")) {
            ThirdSdkReflect.invoke(name.trim(), "reportStackError", new Class[]{String.class}, new Object[]{errorStack});
        }
    }
}
