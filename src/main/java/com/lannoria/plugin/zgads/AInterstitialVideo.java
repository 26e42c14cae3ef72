package com.lannoria.plugin.zgads;

import android.app.Activity;

import org.json.JSONObject;

/**
 * Base of an interstitial video (type 8) ad type of an ad plug-in.
 */
public abstract class AInterstitialVideo extends AdAdapter {

    public abstract void displayInterstitialVideoAd(Activity activity, int place, JSONObject jsonObject, IAdPluginCallBack callBack);

    @Override
    public void displayAd(Activity activity, int place, JSONObject jsonObject, IAdPluginCallBack callBack) {
        displayInterstitialVideoAd(activity, place, jsonObject, callBack);
    }
}
