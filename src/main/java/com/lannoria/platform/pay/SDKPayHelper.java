/*
 * Runs an SDK payment for one pay type. pay looks up the third-party SDK named in config for the
 * type, falls back to the default SDK when that name is not enabled, fetches pay info from the
 * server when needed and copies it into mPayType. showPayTips then either hands the order to the
 * game's custom pay UI, registering this helper in a shared map under the payment id, with
 * payAfterUi later continuing into show3rdSDK, or calls show3rdSDK directly. show3rdSDK reports
 * and records the payment before dispatching to the SDK. mPayType and mSdkName are shared by all
 * these steps and are set in pay, so pay has to run first.
 */
package com.lannoria.platform.pay;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.lannoria.common.view.ZGProgressDialog;
import com.lannoria.platform.ZGBaseConfigHelper;
import com.lannoria.platform.ZGSDKForLannoRia;
import com.lannoria.platform.model.pay.SDKPayInfo;
import com.lannoria.platform.model.pay.SDKPayType;
import com.lannoria.plugin.sdk.IPayCallback;
import com.lannoria.plugin.sdk.ThirdSdkDispatcher;
import com.lannoria.service.IRequestCallback;
import com.lannoria.service.RequestApi;
import com.lannoria.zgsdk.ZGErrorCode;
import com.lannoria.zgsdk.ZGSDK;
import com.melrevo.log.ZGLog;
import com.melrevo.utils.AndroidUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class SDKPayHelper extends PayHelper {
	String mSdkName;
	SDKPayType mPayType;

	public SDKPayHelper(Context context, ZGPayObject payObject, IPayCallback callback, SDKPayType payType) {
		super(context, payObject, callback);
		mPayType = payType;
	}

	@Override
	public void payAfterUi() {
		show3rdSDK();
	}

	public void pay() {
		// mSdkName must be set before isAvailable, which reads it; the alias map turns the numeric
		// pay type into an SDK name.
		mSdkName = ZGBaseConfigHelper.getInstance().getSDKConfig().getPayTypeAlias().get(mPayType.getPayType());
		boolean isAvailable = isAvailable();
		// payType is the same object as mPayType, so every setter below changes the helper's
		// shared state.
		SDKPayType payType = mPayType;
		// An unavailable SDK is replaced by the configured default, and the pay type is rewritten
		// to that SDK's type.
		if (!isAvailable) {
			mSdkName = ZGBaseConfigHelper.getInstance().getBaseInfo().getPayDefault();
			payType.setPayType(new ThirdSdkDispatcher(mSdkName).getType());
		}
		boolean needGetPayInfo;
		// After a fallback the pay info is always fetched again; otherwise a request is made only
		// when no payment id is known yet.
		if (!isAvailable) {
			needGetPayInfo = true;
		} else {
			needGetPayInfo = TextUtils.isEmpty(payType.getPaymentId());
		}

		if (needGetPayInfo) {
			new RequestApi().getPayInfo(mPayObject.getPayInfo(), payType.getPayType(), new IRequestCallback() {
				@Override
				public <T> void onFinished(T data, JSONObject extraData) {
					if (data != null) {
						ZGLog.i("ZGPAY", "SDKPayHelper getPayInfo request getPayInfo onFinished " + " data:" + data.toString());
					} else {
						ZGLog.e("ZGPAY", "SDKPayHelper getPayInfo request getPayInfo onFinished " + " data is null");
						mCallback.onError(ZGErrorCode.ABROAD_SDK_GM_CONFIG_ERROR, "pay info is empty");
						return;
					}

					// data is cast to SDKPayInfo, so the request must deliver that type.
					buildPay((SDKPayInfo) data);
				}

				private void buildPay(SDKPayInfo info) {

					// A zero pay type or null pay info from the server keeps the current value;
					// every other field is overwritten, even with null or zero.
					if (info.getPayType() != 0) {
						payType.setPayType(info.getPayType());
					}

					if (info.getPayInfo() != null) {
						payType.setPayInfo(info.getPayInfo());
					}
					payType.setConfirm(info.isConfirm());
					payType.setPaymentId(info.getPaymentId());
					payType.setTipsType(info.getTipsType());
					payType.setPayBtn(info.getPayBtn());
					payType.setPayByName(info.getPayByName());
					payType.setIsOffline(info.getIsOffline());
					showPayTips();
				}

				@Override
				public void onError(String msg) {
					ZGLog.e("ZGPAY", "SDKPayHelper getPayInfo request getPayInfo onError " + " error:" + msg);
					mCallback.onError(ZGErrorCode.ABROAD_SDK_GM_CONFIG_ERROR, msg);
				}
			}, mContext, ZGProgressDialog.TextStyle.IsLoading);
		} else {
			showPayTips();
		}
	}


	/**
	 * True when mSdkName is the default SDK or appears in the support list. The list test is a
	 * substring check, e.g. name beta with list alpha,beta gives true. An empty name is never
	 * available.
	 */
	private boolean isAvailable() {
		boolean isAvailable = false;
		if (!TextUtils.isEmpty(mSdkName)) {

			String paySupport = ZGBaseConfigHelper.getInstance().getBaseInfo().getPaySupport();
			String payDefault = ZGBaseConfigHelper.getInstance().getBaseInfo().getPayDefault();
			boolean isDefault = mSdkName.equals(payDefault);
			boolean isInSupport = (!TextUtils.isEmpty(paySupport) && paySupport.contains(mSdkName));

			if (isDefault || isInSupport) {
				isAvailable = true;
			}
		}

		return isAvailable;
	}

	private void showPayTips() {
		// A non-empty payByName is stored on the pay object and also sent as the third_popup_type
		// extra.
		if (!TextUtils.isEmpty(mPayType.getPayByName())) {
			mPayObject.setThirdPopUpType(mPayType.getPayByName());
			mPayObject.getPayInfo().addExtraKV("third_popup_type", mPayType.getPayByName());

		}
		// On the first pay a custom pay UI shows the order; the game goes on with payByOrder.
		ICustomPayUI customPayUI = mPayObject.getCustomPayUI();
		if (customPayUI != null && !mPayObject.isAfterFirstPay()) {
			ZGSDKForLannoRia.getPayHelpers().put(mPayType.getPaymentId(), this);
			JSONObject payData = new JSONObject();
			try {
				if (mPayType.getPayInfo() != null) {
					// Copies through toString so the keys added below leave mPayType's own pay
					// info unchanged; a JSONException leaves payData holding whatever was put
					// before it.
					payData = new JSONObject(mPayType.getPayInfo().toString());
				}
				payData.put("payType", mPayType.getPayType()).put("payBtn", mPayType.getPayBtn()).put("payTypeName", mSdkName);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			customPayUI.showPayUI(mPayType.getPaymentId(), payData);
			// Returning here skips show3rdSDK; the payment goes on only when payAfterUi is called
			// on the registered helper.
			return;
		}

		show3rdSDK();
	}


	private void show3rdSDK() {
		SDKPayType payType = mPayType;
		String sdkName = mSdkName;

		// Without a connection nothing is reported or saved, and the callback gets an error at
		// once.
		if (AndroidUtils.isConnected(mContext)) {

			// Order matters. The server is told the SDK pay has started, and the callback info is
			// saved so fillLostPayCallBack can report it on a later launch unless it has been
			// removed by then. Both happen before the SDK takes over.
			new RequestApi().notifyPayResult(mPayObject.getPayInfo(), payType.getPayType(), payType.getPaymentId(), ZGErrorCode.SDK_PAY.getCode(), null);
			SDKPayUtils.savePayCallBackInfo(payType.getPayType(), payType.getPaymentId(), mPayObject.getPayInfo());

			Context context = ZGSDK.getInstance().getContext();
			int isOffline = payType.getIsOffline();
			// Product info uses the global SDK context, while the dispatch below uses mContext.
			saveProductInfo(context, payType.getPaymentId(), isOffline);

			new ThirdSdkDispatcher(sdkName).pay(mContext, mCallback, payType.getPayInfo(), payType.getPaymentId(), mPayObject);

		} else {
			mCallback.onError(ZGErrorCode.ERROR, "网络不可用");
		}
	}
	
	/**
	 * The global offline flag is set to whether isOffline equals 1. Only then is product data
	 * kept: the JSON under zg_productJson moves to a key equal to the payment id, e.g. payment id
	 * P1 gets that JSON and zg_productJson is removed. Any other value, an empty payment id, a
	 * null context or no saved JSON clears zg_productJson instead.
	 */
	private void saveProductInfo(Context context ,String paymentId ,int isOffline) {
		ZGLog.e("dev_gamma", "isOffline：" +isOffline );
		if (isOffline == 1) {
			ZGSDK.getInstance().setIsOffline(true);
			if (TextUtils.isEmpty(paymentId) || context == null) {
				clearProductInfo(context);
				return;
			}
			SharedPreferences sp = context.getSharedPreferences("ZG_PAY_PRODUCT_JSON", Context.MODE_PRIVATE);
			String productJson = sp.getString("zg_productJson", null);
			if (!TextUtils.isEmpty(productJson) ) {
				ZGLog.e("dev_gamma", "存储的道具信息：" + productJson);
				ZGSDK.getInstance().setPaymentId(paymentId);
				SharedPreferences.Editor editor = sp.edit();
				editor.remove("zg_productJson");
				editor.putString(paymentId, productJson);
				editor.apply();
			} else {
				clearProductInfo(context);
			}
		} else {
			ZGSDK.getInstance().setIsOffline(false);
			clearProductInfo(context);
		}
	}

	/**
	 * A null context is ignored. Only zg_productJson is removed; entries already moved under
	 * payment ids stay.
	 */
	private void clearProductInfo(Context context) {
		if (null != context) {
			SharedPreferences sp = context.getSharedPreferences("ZG_PAY_PRODUCT_JSON", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sp.edit();
			editor.remove("zg_productJson");
			editor.apply();
		}

	}
	
	public SDKPayType getPayType() {
		return mPayType;
	}

}
