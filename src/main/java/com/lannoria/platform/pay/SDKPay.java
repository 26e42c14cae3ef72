/*
 * Entry point a payment SDK implements to start one payment.
 */
package com.lannoria.platform.pay;

import android.content.Context;

import com.lannoria.plugin.sdk.IPayCallback;

import org.json.JSONObject;

public interface SDKPay {
	void pay(Context context, IPayCallback callback, JSONObject info, String paymentId, ZGPayObject payObject);
}
