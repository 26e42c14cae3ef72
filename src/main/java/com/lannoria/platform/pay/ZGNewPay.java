/*
 * Starts a payment through a plug-in SDK and passes the plug-in's result to the caller's
 * IPayCallback. pay() picks the SDK type from one of three sources: the type set on the pay
 * object, the only entry in the configured support map, or the user's choice in ZGPayDialog when
 * the map has more than one entry. paySDK() then gives the pay object to SDKPayHelper with a
 * wrapper callback. That wrapper first reports the result to the server through onPayFinished()
 * and then forwards it to the caller. A call to pay() less than one second after the previous call
 * is dropped.
 */
package com.lannoria.platform.pay;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;

import com.lannoria.common.view.ZGToast;
import com.lannoria.platform.ZGBaseConfigHelper;
import com.lannoria.platform.model.pay.SDKPayType;
import com.lannoria.plugin.sdk.IPayCallback;
import com.lannoria.plugin.sdk.IPluginV2Callback;
import com.lannoria.plugin.sdk.ThirdSdkDispatcher;
import com.lannoria.service.RequestApi;
import com.lannoria.zgsdk.ZGErrorCode;
import com.lannoria.zgsdk.ZGPayInfo;
import com.melrevo.log.ZGLog;

import org.json.JSONObject;

public class ZGNewPay {

    private static final String TAG = "ZGPay";

    private Context mContext;
    private ZGPayObject mPayObject;
    private IPayCallback mCallback;
    /**
     * Static, so the one-second guard in pay() covers every ZGNewPay instance; ZGPay keeps its own
     * separate copy.
     */
    private static long mPayTime;

    public ZGNewPay(Context context, ZGPayInfo payInfo, IPayCallback callback) {
        mContext = context;
        mPayObject = new ZGPayObject(payInfo);
        mCallback = callback;
        ZGLog.i("ZGPAY", "start ZGSDK pay  ZGPayInfo:" + payInfo.toString());
    }

    public void pay() {
        // A call within 1000 ms of the last call is dropped and also restarts the window. For
        // example, taps at 0, 600 and 1200 ms: only the first goes through.
        if (System.currentTimeMillis() - mPayTime < 1000) {
            mPayTime = System.currentTimeMillis();
            return;
        }
        mPayTime = System.currentTimeMillis();

        String sdkType = mPayObject.getThirdSdkType();
        SparseArray<String> sdkTypes = ZGBaseConfigHelper.getInstance().getSDKConfig().getPayTypeSupportMap();
        if (!TextUtils.isEmpty(sdkType)) { //有传入二次开发类型
            SDKPayType payType=new SDKPayType();
            payType.setPayType(new ThirdSdkDispatcher(sdkType).getType());
            paySDK(payType);
        } else {
            // With several plug-ins configured, the user chooses. The dialog only answers "google"
            // or "razer", which are mapped to SDK type names here; any other answer leaves the
            // type empty.
            if (sdkTypes.size() > 1) {
                ZGPayDialog.getInstance().show(mContext, new IPluginV2Callback<String>() {
                    @Override
                    public void onFinished(ZGErrorCode code, String data) {
                        if (code == ZGErrorCode.CANCEL) {
                            mCallback.onCancel();
                            return;
                        }
                        String sdkType = "";
                        switch (data) {
                            case "google":
                                sdkType = "googleplay";
                                break;
                            case "razer":
                                sdkType = "razerpayh5";
                                break;
                            default:
                                break;
                        }
                        SDKPayType payType=new SDKPayType();
                        payType.setPayType(new ThirdSdkDispatcher(sdkType).getType());
                        paySDK(payType);

                    }
                });
            } else {
                SDKPayType payType=new SDKPayType();
                if (sdkTypes.size() == 0) {
                    mCallback.onError(ZGErrorCode.ERROR, "没有支付插件");
                    return;
                }
                // With exactly one entry, its value is the SDK type. It is read by position
                // because SparseArray keys can be any int.
                payType.setPayType(new ThirdSdkDispatcher(sdkTypes.get(sdkTypes.keyAt(0))).getType());
                paySDK(payType);
            }
        }
    }

    private void paySDK(final SDKPayType payType) {
         IPayCallback callback = new IPayCallback() {
            @Override
            public void onSuccess(String paymentId, JSONObject data) {
                // A null result is replaced by an empty JSONObject, so the log, the server message
                // and the caller never receive null.
                if (data == null) {
                    data = new JSONObject();
                }
                ZGLog.e("ZGPAY", "ZGPay paySDK callback  success  Data:" + data);
                String message = "支付成功" + data;
                onPayFinished(ZGErrorCode.SUCCEED, message, payType.getPayType(),payType.getPaymentId());
                // The plug-in's payment id is used when present; the id on the pay type is the
                // fallback.
                if (paymentId != null) {
                    mCallback.onSuccess(paymentId, data);
                }else{
                    mCallback.onSuccess(payType.getPaymentId(), data);
                }

            }

            @Override
            public void onError(ZGErrorCode code, String message) {
                ZGLog.e("ZGPAY", "ZGPay paySDK callback  ZGErrorCode :" + code + ";  Data:" + message);
                // The server gets PAY_ERROR with the plug-in code folded into the text, so code 5
                // with "timeout" becomes "[5]:timeout". The caller still receives the plug-in's
                // own code.
                String errMsg = String.format("[%d]:%s", code.getCode(), message);
                onPayFinished(ZGErrorCode.PAY_ERROR, errMsg, payType.getPayType(),payType.getPaymentId());
                mCallback.onError(code, message);
            }

            @Override
            public void onCancel() {
                ZGLog.e("ZGPAY", "ZGPay paySDK callback cancel");
                String message = "支付取消";
                onPayFinished(ZGErrorCode.PAY_CANCEL, message, payType.getPayType(),payType.getPaymentId());
                mCallback.onCancel();
            }
        };
        new SDKPayHelper(mContext, mPayObject, callback,payType).pay();
    }

    private void onPayFinished(ZGErrorCode code, String data, int payType, String paymentId) {
        ZGToast.dismissCustomToast(mContext);
        // Sent for every outcome without a connectivity check, before the caller is told.
        new RequestApi().notifyPayResult(mPayObject.getPayInfo(), payType, paymentId, code.getCode(), data);
    }

}
