/*
 * Contract through which the platform drives any third-party SDK plugin: initialization, login,
 * account binding, logout, account switching, payment and exit. Each operation receives an Android
 * Context and reports back through a callback, and JSON carries data specific to the operation.
 * Payment has two forms that differ only in the callback type, IPluginCallback or IPayCallback.
 */
package com.lannoria.plugin.sdk;

import android.content.Context;

import com.lannoria.platform.pay.ZGPayObject;

import org.json.JSONObject;

/**
 * 第三方SDK插件必须实现接口
 */
public interface IPlugin {

    /**
     * 初始化
     */
    void init(Context context, IPluginCallback callback, JSONObject jObj);

    /**
     * 登录
     */
    void login(Context context, IPluginCallback callback, JSONObject jObj);

    /**
     * Binds an account through the third-party SDK and reports the result to the callback.
     */
    void bind(Context context, IPluginCallback callback, JSONObject jObj);

    /**
     * Returns the binding state as an integer; ThirdSdkAdapter's default and ThirdSdkDispatcher's
     * fallback are both 0.
     */
    int checkBindState(Context context, IPluginCallback callback, JSONObject jObj);

    /**
     * 登出
     */
    void logout(Context context, IPluginCallback callback);

    /**
     * 切换账号
     */
    void switchAccount(Context context, IPluginCallback callback);

    /**
     * 支付
     */
    void pay(Context context, IPluginCallback callback, JSONObject jObj, String serviceId, ZGPayObject payObj);

    /**
     * 支付
     */
    void pay(Context context, IPayCallback callback, JSONObject jObj, String serviceId, ZGPayObject payObj);

    /**
     * 退出
     */
    boolean exit(Context context, boolean isVerifyContent);
}
