package com.lannoria.plugin.zgads;

import android.app.Activity;

import org.json.JSONObject;

/**
 * Base of a rewarded video (type 4) ad type of an ad plug-in.
 */
public abstract class AVideo extends AdAdapter {

    public abstract void displayVideoAd(Activity activity, int place, JSONObject jsonObject, IAdPluginCallBack callBack);

    @Override
    public void displayAd(Activity activity, int place, JSONObject jsonObject, IAdPluginCallBack callBack) {
        displayVideoAd(activity, place, jsonObject, callBack);
    }
}
