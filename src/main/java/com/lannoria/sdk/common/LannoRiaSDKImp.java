package com.lannoria.sdk.common;

import android.app.Activity;
import android.app.Application;

import com.lannoria.platform.ZGSDKForLannoRia;
import com.lannoria.sdk.IZenCallback;
import com.lannoria.sdk.account.AccountHelper;
import com.melrevo.log.ZGLog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * The work behind the LannoRiaSDK facade: the SDK config, the ext info of the login request and
 * the login itself, through the accounts that AccountHelper keeps.
 */
public class LannoRiaSDKImp {

    private static final String TAG = "LannoRiaSDKImp";

    private final Map<String, Object> mExtData = new HashMap<String, Object>();

    public void initApp(Application application) {
        ZGLog.d(TAG, "initApp " + application.getPackageName());
    }

    /**
     * The base info holds nothing that this side reads: the game type comes from the platform's
     * special config.
     */
    public void initConfig(Activity activity, JSONObject baseInfo) {
    }

    public void addExtKV(String key, Object value) {
        mExtData.put(key, value);
    }

    public Map<String, Object> getExtData() {
        return mExtData;
    }

    public String getGameType() {
        Object type = ZGSDKForLannoRia.getSpecialConfig().get("game_type");
        return type != null ? type.toString() : null;
    }

    /**
     * Logs in again with the account saved last, or else as a new guest: the server then makes
     * the account, and AccountHelper saves it for the next login. An account that an older
     * version saved is taken over first.
     */
    public void login(Activity activity, IZenCallback callback) {
        AccountHelper.getIntance().savePreviousRecentAccountSp();
        String[] recent = AccountHelper.getIntance().getRecentAccountSp();
        if (recent != null) {
            ZGLog.d(TAG, "login with saved account " + recent[0]);
            AccountHelper.getIntance().login(activity, true, false, recent[0], recent[1], "", callback);
        } else {
            ZGLog.d(TAG, "login as a new guest");
            AccountHelper.getIntance().login(activity, false, true, "", "", "", callback);
        }
    }
}
