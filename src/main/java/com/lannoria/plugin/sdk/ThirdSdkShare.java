package com.lannoria.plugin.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.lannoria.platform.ZGBaseConfigHelper;
import com.lannoria.plugin.model.share.ZGShareInfo;
import com.lannoria.zgsdk.ZGErrorCode;
import com.melrevo.log.ZGLog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base class of the share plug-ins and, as a plain instance, their dispatcher: the dispatcher
 * hands each call to the plug-ins named in the "share" config
 * (com.lannoria.&lt;name&gt;.ThirdPartySdk.getInstance()). A plug-in reports its outcome through
 * shareResult, which reaches the callback of the share in progress.
 */
public class ThirdSdkShare {

    private static final String TAG = "ThirdSdkShare";

    /**
     * Callback of the share in progress. Static, because the plug-in that reports is another
     * instance than the dispatcher that started the share.
     */
    private static IPluginCallback sCallback;

    public void init(Context context, JSONObject params) {
        for (ThirdSdkShare plugin : getPlugins()) {
            plugin.init(context, params);
        }
    }

    public void share(Context context, ZGShareInfo shareInfo, IPluginCallback callback) {
        ThirdSdkShare target = null;
        List<String> names = ZGBaseConfigHelper.getInstance().getSDKConfig().getShareList();
        for (String name : names) {
            if (TextUtils.isEmpty(shareInfo.getPlatform()) || name.equalsIgnoreCase(shareInfo.getPlatform())) {
                target = getPlugin(name);
                break;
            }
        }
        if (target == null) {
            callback.onFinished(ZGErrorCode.ERROR, "share plugin not found: " + shareInfo.getPlatform());
            return;
        }
        sCallback = callback;
        target.share(context, shareInfo, callback);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        for (ThirdSdkShare plugin : getPlugins()) {
            plugin.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void onResume(Activity activity) {
        for (ThirdSdkShare plugin : getPlugins()) {
            plugin.onResume(activity);
        }
    }

    /**
     * @param code 1 shared, 2 cancelled, 0 failed
     */
    protected void shareResult(int code, String msg, String transaction) {
        IPluginCallback callback = sCallback;
        sCallback = null;
        ZGLog.d(TAG, "shareResult code:" + code + " msg:" + msg + " transaction:" + transaction);
        if (callback == null) {
            return;
        }
        String result;
        try {
            result = new JSONObject().put("code", code).put("msg", msg).put("transaction", transaction).toString();
        } catch (JSONException e) {
            result = msg;
        }
        callback.onFinished(code == 1 ? ZGErrorCode.SUCCEED : code == 2 ? ZGErrorCode.CANCEL : ZGErrorCode.ERROR, result);
    }

    /**
     * Only the dispatcher fans out; a plug-in that does not override a call ends here with none.
     */
    private List<ThirdSdkShare> getPlugins() {
        List<ThirdSdkShare> plugins = new ArrayList<>();
        if (getClass() == ThirdSdkShare.class) {
            for (String name : ZGBaseConfigHelper.getInstance().getSDKConfig().getShareList()) {
                ThirdSdkShare plugin = getPlugin(name);
                if (plugin != null) {
                    plugins.add(plugin);
                }
            }
        }
        return plugins;
    }

    private static ThirdSdkShare getPlugin(String name) {
        Class<?> clazz = ThirdSdkReflect.getSDKClass(name);
        try {
            return clazz == null ? null : (ThirdSdkShare) clazz.getMethod("getInstance").invoke(null);
        } catch (Exception e) {
            ZGLog.e(TAG, "share plugin " + name + " unavailable: " + e);
            return null;
        }
    }
}
