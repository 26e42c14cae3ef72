package com.lannoria.plugin.zgads;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.melrevo.log.ZGLog;

import java.lang.reflect.Method;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reaches the ad plug-in named in the "adsplugin" config: com.lannoria.&lt;name&gt;.AdSdk with a
 * no-argument getInstance(). Without that class every call does nothing and the getters answer
 * 0 / no ad types.
 */
public class AdsDispatcher {

    private static final String TAG = "AdsDispatcher";

    private final String mName;
    private final AdAdapter mAdapter;

    public AdsDispatcher(String name) {
        mName = name;
        AdAdapter adapter = null;
        try {
            Class<?> clazz = Class.forName(String.format("com.lannoria.%s.AdSdk", name.replace("_", "").toLowerCase(Locale.ROOT)));
            adapter = (AdAdapter) clazz.getMethod("getInstance").invoke(null);
        } catch (Exception e) {
            ZGLog.i(TAG, "no ads plugin " + name + ": " + e);
        }
        mAdapter = adapter;
    }

    public void initApp(Application application) {
        if (mAdapter != null) {
            mAdapter.initApp(application);
        }
    }

    /**
     * Starts the plug-in with the ads init info from the server. Info that names a native splash
     * ad is kept, with this plug-in's name as "adName", for the next start's loading screen.
     */
    public void initAd(Activity activity, JSONObject info, IAdPluginCallBack callBack) {
        if (!TextUtils.isEmpty(info.optString("nativeSplashId"))) {
            try {
                activity.getSharedPreferences("zg_native_splash_ad_initinfo", Context.MODE_PRIVATE).edit()
                        .putString("zg_ad_initinfo", new JSONObject(info.toString()).put("adName", mName).toString())
                        .apply();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (mAdapter == null) {
            callBack.onFinish(15, "ads plugin not found: " + mName, null);
            return;
        }
        mAdapter.initAd(activity, info, callBack);
    }

    public int getAdsId() {
        return mAdapter == null ? 0 : mAdapter.getAdsId();
    }

    public int[] getSupportAdType() {
        int[] types = new int[mAdapter == null ? 0 : mAdapter.sPlugins.size()];
        for (int i = 0; i < types.length; i++) {
            types[i] = mAdapter.sPlugins.keyAt(i);
        }
        return types;
    }

    AdAdapter getPlugin(int adType) {
        return mAdapter == null ? null : mAdapter.sPlugins.get(adType);
    }

    /**
     * Calls a public method of the plug-in by name and exact parameter types; a missing method or
     * a failure gives null.
     */
    public Object invoke(String methodName, Class<?>[] parameterTypes, Object[] args) {
        if (mAdapter == null) {
            return null;
        }
        try {
            Method method = mAdapter.getClass().getMethod(methodName, parameterTypes);
            return method.invoke(mAdapter, args);
        } catch (NoSuchMethodException e) {
            return null;
        } catch (Exception e) {
            ZGLog.e(TAG, mName + "." + methodName + " failed: " + e);
            return null;
        }
    }
}
