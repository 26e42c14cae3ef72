package com.lannoria.plugin.zgads;

import org.json.JSONObject;

/**
 * Result of an ad plug-in. Codes used by the plug-ins: 14 SDK started, 15 start failed or id
 * missing, -8 ad type ready to load, 1 shown / played to the end, 2 closed early, 3 rewarded or
 * closed, 4 clicked, 5 play started, 6 not ready or failed.
 */
public interface IAdPluginCallBack {
    void onFinish(int code, String msg, JSONObject data);
}
