package com.lannoria.plugin.sdk;

import com.lannoria.zgsdk.ZGErrorCode;

/**
 * Result of a plugin call, with the code and the plugin's message or JSON data.
 */
public interface IPluginCallback {

    void onFinished(ZGErrorCode code, String data);
}
