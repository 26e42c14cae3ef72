/*
 * Base for payment helpers: keeps the calling context, the pay object and the result callback for
 * subclasses, and leaves payAfterUi for each subclass to implement.
 */
package com.lannoria.platform.pay;

import android.content.Context;

import com.lannoria.plugin.sdk.IPayCallback;
import com.lannoria.zgsdk.ZGPayInfo;

public abstract class PayHelper {

	protected ZGPayObject mPayObject;

	protected IPayCallback mCallback;

	protected Context mContext;

	/**
	 * Wraps the raw pay info in a new ZGPayObject; the other constructor reuses an existing pay
	 * object.
	 */
	protected PayHelper(Context context, ZGPayInfo payInfo, IPayCallback callback) {
		mContext = context;
		mPayObject = new ZGPayObject(payInfo);
		mCallback = callback;
	}

	protected PayHelper(Context context, ZGPayObject payObject, IPayCallback callback) {
		mContext = context;
		mPayObject = payObject;
		mCallback = callback;
	}

	public ZGPayInfo getPayInfo() {
		return mPayObject.getPayInfo();
	}

	public ZGPayObject getPayObject() {
		return mPayObject;
	}

	public abstract void payAfterUi();

}
