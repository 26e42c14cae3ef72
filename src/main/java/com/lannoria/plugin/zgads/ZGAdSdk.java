/*
 * Routes the game's ad requests to the adapter of the requested ad type. findPlugin finds that
 * adapter through the adsId alias config. checkAdState reads the adapter's cache of loaded types.
 * displayAd and removeAd post the plug-in call to the main thread, and the game's IAdCallBack
 * serves as the plug-in callback.
 */
package com.lannoria.plugin.zgads;

import android.app.Activity;
import android.content.Context;
import android.util.SparseArray;

import com.lannoria.platform.ZGBaseConfigHelper;

import org.json.JSONObject;

/**
 * Ad requests from the game. The request JSON names the ad type ("adType": 1 banner,
 * 2 interstitial, 4 rewarded video, 8 interstitial video), optionally the ads id of the plug-in
 * ("adsId"; else the first configured plug-in with that type) and the game's ad place ("place").
 */
public class ZGAdSdk {

    public void checkAdState(Context context, JSONObject jsonObject, IAdCallBack adCallBack) {
        AdAdapter plugin = findPlugin(jsonObject);
        // The adapter found is the one for that ad type, so this checks the loaded-type list kept
        // by that type's own adapter.
        boolean ready = plugin != null && plugin.mAdCacheList.contains(jsonObject.optInt("adType"));
        adCallBack.onFinish(ready ? 1 : 0, ready ? "ad is ready" : "ad is not ready", jsonObject);
    }

    public void displayAd(Context context, JSONObject jsonObject, IAdCallBack adCallBack) {
        AdAdapter plugin = findPlugin(jsonObject);
        if (plugin == null) {
            adCallBack.onFinish(6, "ad type not supported", jsonObject);
            return;
        }
        // context must be an Activity; the cast runs inside the posted task on the main thread,
        // not in the caller.
        AdUtils.runOnMainThread(() -> plugin.displayAd((Activity) context, jsonObject.optInt("place"), jsonObject, adCallBack::onFinish));
    }

    public void removeAd(Context context, JSONObject jsonObject, IAdCallBack adCallBack) {
        AdAdapter plugin = findPlugin(jsonObject);
        if (plugin == null) {
            adCallBack.onFinish(6, "ad type not supported", jsonObject);
            return;
        }
        AdUtils.runOnMainThread(() -> plugin.removeAd((Activity) context, jsonObject, adCallBack::onFinish));
    }

    /**
     * Example: aliases {3:"a", 7:"b"}. With adsId 7, only key 7 is tried. With adsId missing
     * (optInt gives 0), key 3 is tried first, then key 7, until one has the adType. If the alias
     * config is null, the result is null.
     */
    private AdAdapter findPlugin(JSONObject jsonObject) {
        SparseArray<String> aliases = ZGBaseConfigHelper.getInstance().getSDKConfig().getAdsIdAlias();
        int adsId = jsonObject.optInt("adsId");
        for (int i = 0; aliases != null && i < aliases.size(); i++) {
            if (adsId == 0 || aliases.keyAt(i) == adsId) {
                // Each try builds a new AdsDispatcher, which looks up the plug-in's getInstance by
                // reflection.
                AdAdapter plugin = new AdsDispatcher(aliases.valueAt(i)).getPlugin(jsonObject.optInt("adType"));
                if (plugin != null) {
                    return plugin;
                }
            }
        }
        return null;
    }
}
