package com.lannoria.plugin.zgads;

import org.json.JSONObject;

/**
 * Result of an ad request from the game (ZGAdSdk), with the codes of IAdPluginCallBack; checkAdState
 * answers 1 ready or 0 not ready.
 */
public interface IAdCallBack {
    void onFinish(int code, String msg, JSONObject data);
}
