package com.lannoria.plugin.zgads;

import android.app.Activity;

import org.json.JSONObject;

/**
 * Base of an interstitial (type 2) ad type of an ad plug-in.
 */
public abstract class AInterstitial extends AdAdapter {

    public abstract void displayInterstitialAd(Activity activity, int place, JSONObject jsonObject, IAdPluginCallBack callBack);

    @Override
    public void displayAd(Activity activity, int place, JSONObject jsonObject, IAdPluginCallBack callBack) {
        displayInterstitialAd(activity, place, jsonObject, callBack);
    }
}
