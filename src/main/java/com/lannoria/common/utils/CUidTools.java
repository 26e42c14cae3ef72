/*
 * Supplies three identifiers: the device's Android ID from a helper, a per-install id that is
 * generated once and kept under "id" in the private "gcc_uid" preferences, and a random UUID fixed
 * while the class stays loaded. gccUid caches the stored or new id in a static field, so after the
 * first call in a process it returns without touching preferences.
 */
package com.lannoria.common.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.melrevo.utils.DeviceUtils;

import java.util.UUID;

public class CUidTools {

    private static String appId;

    private static String gccUid;

    // startUpId
    private static final String startUpId = UUID.randomUUID().toString();

    public static String androidId(Context context) {
        return DeviceUtils.getAndroidId(context);
    }

    public static String gccUid(Context context) {
        if (gccUid == null) {
            String id = getStringByKey(context, "id");
            if (TextUtils.isEmpty(id)) {
                // The new id is the epoch milliseconds, a dash, and the first 18 of the 32 hex
                // digits of a dashless random UUID, so a 13-digit timestamp gives 13 + 1 + 18 = 32
                // characters.
                gccUid = System.currentTimeMillis() + "-" + UUID.randomUUID().toString().replace("-","").substring(0,18);
                saveSP(context, "id", gccUid);
            } else {
                gccUid = id;
            }
        }
        return gccUid;
    }

    private static void saveSP(Context activity, String key, String value) {
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
            return;
        }
        SharedPreferences preference = activity.getSharedPreferences("gcc_uid", Context.MODE_PRIVATE);
        SharedPreferences.Editor mEditor = preference.edit();
        mEditor.putString(key, value);
        // commit writes synchronously, so the id is stored before gccUid returns it; an empty key
        // or value is skipped by the guard above.
        mEditor.commit();
    }

    private static String getStringByKey(Context activity, String key) {
        if (TextUtils.isEmpty(key)) {
            return null;
        }
        SharedPreferences preference = activity.getSharedPreferences("gcc_uid", Context.MODE_PRIVATE);
        if (preference != null) {
            // A missing key comes back as "", which gccUid treats as empty and answers by
            // generating a new id.
            return preference.getString(key, "");
        } else {
            return null;
        }
    }

    public static String getLch() {
        // The same value is returned for every call until the class is loaded again, for example
        // in a new process.
        return startUpId;
    }

}
