/*
 * Runs a payment and reports it to an IZGCallback, with retry paths that the plain flow does not
 * have. pay() uses the SDK type set on the pay object, or otherwise asks the server through
 * RequestApi.getPayType. paySDK() runs SDKPayHelper and turns its IPayCallback result into a code
 * plus a string; on success, payType and paymentId are encoded after a "?". The IPluginCallback
 * parses that string back and calls onPayFinished(). onPayFinished() notifies the server, then
 * either reports to the caller or calls pay() again, reusing the state kept in mPayObject.
 */
package com.lannoria.platform.pay;

import android.content.Context;
import android.text.TextUtils;

import com.lannoria.common.utils.CUidTools;
import com.lannoria.common.view.ZGProgressDialog;
import com.lannoria.common.view.ZGToast;
import com.lannoria.platform.ZGBaseConfigHelper;
import com.lannoria.platform.model.pay.SDKPayType;
import com.lannoria.plugin.sdk.IPayCallback;
import com.lannoria.plugin.sdk.IPluginCallback;
import com.lannoria.plugin.sdk.ThirdSdkDispatcher;
import com.lannoria.service.IRequestCallback;
import com.lannoria.service.RequestApi;
import com.lannoria.zgsdk.IZGCallback;
import com.lannoria.zgsdk.ZGErrorCode;
import com.lannoria.zgsdk.ZGPayInfo;
import com.melrevo.log.ZGLog;
import com.melrevo.utils.AndroidUtils;

import org.json.JSONObject;

public class ZGPay {

    private static final String TAG = "ZGPay";

    private Context mContext;
    private ZGPayObject mPayObject;
    private IZGCallback mCallback;
    /**
     * Optional. It is copied onto the pay object each time paySDK() runs, so it takes effect for
     * any payment that starts after it is set.
     */
    private ICustomPayUI mCustomPayUI;
    private static long mPayTime;

    public ZGPay(Context context, ZGPayInfo payInfo, IZGCallback callback) {
        mContext = context;
        mPayObject = new ZGPayObject(payInfo);
        mCallback = callback;
        ZGLog.i("ZGPAY", "start ZGSDK pay  ZGPayInfo:" + payInfo.toString());
    }

    public void setCustomPayUI(ICustomPayUI customPayUI) {
        mCustomPayUI = customPayUI;
    }

    public void pay() {
        // Same one-second guard as in ZGNewPay, on this class's own static timestamp. The retries
        // from onPayFinished() go through this guard too.
        if (System.currentTimeMillis() - mPayTime < 1000) {
            mPayTime = System.currentTimeMillis();
            return;
        }
        mPayTime = System.currentTimeMillis();

        String sdkType = mPayObject.getThirdSdkType();
        if (!TextUtils.isEmpty(sdkType)) { //有传入二次开发类型
            SDKPayType payType=new SDKPayType();
            payType.setPayType(new ThirdSdkDispatcher(sdkType).getType());
            paySDK(payType);
        } else {// 查询渠道类型
            // The server chooses the channel. Any result other than an SDKPayType, null included,
            // reaches the caller as PAY_ERROR.
            new RequestApi().getPayType(mPayObject.getPayInfo(), new IRequestCallback() {
                @Override
                public <T> void onFinished(T info, JSONObject json) {
                    if (info != null) {
                        ZGLog.i("ZGPAY", "ZGPAY pay  request getPayType  onFinished:" + info.toString());
                    } else {
                        ZGLog.e("ZGPAY", "ZGPAY pay  request getPayType  onFinished data is null");
                    }
                    if (info instanceof SDKPayType) {
                        SDKPayType payType=(SDKPayType)info;
                        paySDK(payType);
                    }else{
                        mCallback.onError(ZGErrorCode.PAY_ERROR, "request error: isn't Third Channel Pay");
                    }
                }

                @Override
                public void onError(String error) {
                    ZGLog.e("ZGPAY", "ZGSDK pay  finished ,pay  failed,  request getPayType error:" + error);
                    mCallback.onError(ZGErrorCode.PAY_ERROR, "request error: " + error);
                }
            }, mContext, ZGProgressDialog.TextStyle.IsLoading);
        }
    }

    private void paySDK(final SDKPayType payType) {
        IPluginCallback callback = new IPluginCallback() {

            @Override
            public void onFinished(ZGErrorCode code, String data) {
                JSONObject extendData = null;
                ZGLog.e("ZGPAY", "ZGPay paySDK callback  ZGErrorCode :" + code + ";  Data:" + data);
                // 解析支付结果
                if (data != null) {
                    // Only the text after the first "?" is parsed as key=value pairs, so
                    // "{}?payType=3&paymentId=abc" gives payType 3 and paymentId "abc". A pair
                    // without "=" throws inside the try, which leaves extendData null so the
                    // values on payType are used.
                    int extendIndex = data.indexOf("?");
                    if (extendIndex > -1) {
                        JSONObject parsed = new JSONObject();
                        try {
                            String extendStr = data.substring(extendIndex + 1);
                            String[] extendPairs = extendStr.split("&");
                            for (String pair : extendPairs) {
                                String[] keyAndValue = pair.split("=");
                                parsed.putOpt(keyAndValue[0], keyAndValue[1]);
                            }
                            extendData = parsed;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                if (extendData != null) {// 有额外信息，认为是二次开发增加了
                    // optInt and optString give 0 and "" when a key is missing from the parsed
                    // pairs.
                    onPayFinished(code, data, extendData.optInt("payType"), extendData.optString("paymentId"),payType);
                } else {
                    onPayFinished(code, data, payType.getPayType(), payType.getPaymentId(),payType);
                }
            }
        };
        // The helper makes the order and pays through the plug-in; its result comes back in the
        // "data?payType=..&paymentId=.." form that the callback above reads.
        mPayObject.setCustomPayUI(mCustomPayUI);
        new SDKPayHelper(mContext, mPayObject, new IPayCallback() {
            @Override
            public void onSuccess(String paymentId, JSONObject data) {
                // A null paymentId from the plug-in is replaced by the one on payType before
                // encoding.
                callback.onFinished(ZGErrorCode.SUCCEED, data + "?payType=" + payType.getPayType()
                        + "&paymentId=" + (paymentId != null ? paymentId : payType.getPaymentId()));
            }

            @Override
            public void onCancel() {
                // Cancel becomes SDK_PAY_CANCEL, which onPayFinished() maps to PAY_CANCEL.
                callback.onFinished(ZGErrorCode.SDK_PAY_CANCEL, "cancel");
            }

            @Override
            public void onError(ZGErrorCode code, String msg) {
                callback.onFinished(code, msg);
            }
        }, payType).pay();
    }

    private void onPayFinished(ZGErrorCode code, String message, int payType, String paymentId, Object sdkPayType) {
        ZGToast.dismissCustomToast(mContext);
        // When offline, the stored callback info for this payment is kept and the server is not
        // notified; the caller is still told below.
        if (AndroidUtils.isConnected(mContext)) {
            // The key joins the CUidTools.getLch() value and the payment id with "_".
            SDKPayUtils.removeCallbackInfo(CUidTools.getLch() + "_" + paymentId);
            new RequestApi().notifyPayResult(mPayObject.getPayInfo(), payType, paymentId, code.getCode(), message);
        }
        switch (code) {
            case SUCCEED:
                ZGLog.i("ZGPAY", "ZGSDK pay finished，pay sucess");
                mCallback.onFinished(paymentId);
                break;
            case SDK_PAY_CANCEL:
            case DIALOG_PAY_CANCEL:
                // Both cancel kinds are reported as PAY_CANCEL. They still go through the
                // non-success branch below, so they can trigger the pay-after retry.
                code = ZGErrorCode.PAY_CANCEL;
                break;
            case INVOKE_SMS_PAY: {// 短代返回特殊处理，二次调用等渠道支付
                // Records each pay type tried as a dotted list: starting empty, 3 gives "3", then
                // 5 gives "3.5". It then pays again, and the caller hears nothing for this round.
                if (!TextUtils.isEmpty(mPayObject.getUsedPayType())) {
                    mPayObject.setUsedPayType(mPayObject.getUsedPayType() + "." + payType);
                } else {
                    mPayObject.setUsedPayType(String.valueOf(payType));
                }
                mPayObject.setAfterFirstPay(true);
                pay();
                return;
            }
            default:
                break;
        }
        // 支付选择判断，需要传递进去第一次选择的支付方式
        if (code != ZGErrorCode.SUCCEED) {
            // On any other non-success, when pay-after is enabled and a selection is needed for this pay
            // type, retries with the configured default SDK type instead of reporting the error.
            if (ZGBaseConfigHelper.getInstance().getBaseInfo().isPayAfter()
                    && SDKPayUtils.isPaySelectNecessary(mPayObject.getPayInfo(), payType)) {// 接入方支付选择，分渠道支付
                // Setting the third SDK type sends the next pay() down its direct branch, which
                // skips the server query.
                mPayObject.setThirdSdkType(ZGBaseConfigHelper.getInstance().getBaseInfo().getPayDefault());
                mPayObject.setAfterFirstPay(true);
                pay();
            } else {
                ZGLog.i("ZGPAY", "ZGSDK pay finished，pay fail, code:" + code + ";  data" + message);
                mCallback.onError(code, message);
            }
        }
    }
}
