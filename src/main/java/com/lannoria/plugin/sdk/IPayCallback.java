/*
 * Payment result callback with three outcomes: success with an order string and extra JSON,
 * cancellation, or an error code with a message.
 */
package com.lannoria.plugin.sdk;

import com.lannoria.zgsdk.ZGErrorCode;

import org.json.JSONObject;

public interface IPayCallback {

    /**
     * 支付成功调用
     */
    void onSuccess(String order, JSONObject extras);

    /**
     * 支付取消回调
     */
    void onCancel();

    /**
     * 支付错误回调
     */
    void onError(ZGErrorCode errorCode, String msg);
}
