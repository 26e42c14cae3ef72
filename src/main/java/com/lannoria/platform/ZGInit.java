package com.lannoria.platform;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;

import com.lannoria.platform.define.ZGSDKConfig;
import com.lannoria.plugin.sdk.IPluginCallback;
import com.lannoria.plugin.sdk.ThirdSdkDispatcher;
import com.lannoria.plugin.zgads.AdsDispatcher;
import com.lannoria.plugin.zgads.IAdPluginCallBack;
import com.melrevo.log.ZGLog;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Activity-level init of the SDK plugins (after the first login) and of the ad plugins (after the
 * server's ads init reply).
 */
public class ZGInit {

    private static final String TAG = "ZGInit";

    /**
     * Inits the default SDK, then every other SDK of the list. Each plugin reports through
     * callback, with the SDK name as data.
     */
    public static void initThirdSdk(Context context, ArrayList<String> sdkList, String defaultSdk, final IPluginCallback callback) {
        ArrayList<String> names = new ArrayList<String>();
        if (!TextUtils.isEmpty(defaultSdk)) {
            names.add(defaultSdk);
        }
        for (String name : sdkList) {
            if (!names.contains(name)) {
                names.add(name);
            }
        }
        for (final String name : names) {
            new ThirdSdkDispatcher(name).init(context, (code, data) -> {
                ZGLog.i(TAG, "initThirdSdk " + name + " : " + code + " " + data);
                callback.onFinished(code, name);
            }, null);
        }
    }

    /**
     * Inits each configured ad plugin with its entry of the init object (keyed by the plugin
     * name), or with the whole object when it has no such entry.
     */
    public static void initAdsPlugin(Activity activity, JSONObject init, IAdPluginCallBack callBack) {
        ZGSDKConfig config = ZGBaseConfigHelper.getInstance().getSDKConfig();
        SparseArray<String> adsIdAlias = config.getAdsIdAlias();
        if (adsIdAlias == null) {
            return;
        }
        for (int i = 0; i < adsIdAlias.size(); i++) {
            String adsName = adsIdAlias.valueAt(i);
            if (TextUtils.isEmpty(adsName)) {
                continue;
            }
            JSONObject adsInit = init.has(adsName) ? init.optJSONObject(adsName) : init;
            ZGLog.i(TAG, "initAdsPlugin " + adsName);
            new AdsDispatcher(adsName).initAd(activity, adsInit, callBack);
        }
    }
}
