/*
 * Static helpers around SDK payments: checking a pay type against the default SDK, labelling pay
 * buttons, running the real-name check before paying, and keeping a record of started payments.
 * savePayCallBackInfo stores each started payment in shared preferences under a key built from the
 * current lch value and the payment id. fillLostPayCallBack later reports entries with other lch
 * prefixes as timed out and deletes them. The pay info inside each entry is Java-serialized and
 * turned into a string by the two converters at the end.
 */
package com.lannoria.platform.pay;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.lannoria.common.utils.CUidTools;
import com.lannoria.common.view.ZGToast;
import com.lannoria.common.view.ZGVerifyDialog;
import com.lannoria.platform.ZGBaseConfigHelper;
import com.lannoria.plugin.sdk.IPluginCallback;
import com.lannoria.plugin.sdk.IVerifyListener;
import com.lannoria.plugin.sdk.ThirdSdkDispatcher;
import com.lannoria.plugin.zgads.AdUtils;
import com.lannoria.service.RequestApi;
import com.lannoria.zgsdk.R;
import com.lannoria.zgsdk.ZGErrorCode;
import com.lannoria.zgsdk.ZGPayInfo;
import com.lannoria.zgsdk.ZGSDK;
import com.melrevo.log.ZGLog;
import com.melrevo.utils.AndroidUtils;
import com.melrevo.utils.ZGSharedPreferences;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class SDKPayUtils {
    /**
     * Preferences file holding one entry per recorded payment.
     */
    private static final String PAY_CALLBACK_INFO = "ZG_PAY_CALLBACK_INFO";

    /**
     * True when paySDK differs from the type of the configured default pay SDK.
     */
    public static boolean isPaySelectNecessary(ZGPayInfo payInfo, int paySDK) {
        String payDefault = ZGBaseConfigHelper.getInstance().getBaseInfo().getPayDefault();
        return paySDK != new ThirdSdkDispatcher(payDefault).getType();
    }

    /**
     * Maps known payByName values to a button label; any other name gives null.
     */
    public static CharSequence getButtonText(String payByName) {
        CharSequence buttonText = null;
        switch (payByName){
            case "HUA_WEI":
                buttonText = "华为支付";
                break;
            case "ANZHI":
                buttonText = "安智支付";
                break;
            case "OPPO":
                buttonText = "OPPO支付";
                break;
            case "QI_FAN":
                buttonText = "起凡支付";
                break;
            default:
                buttonText = null;
                break;
        }

        return buttonText;
    }

    /**
     * With verification supported in config, the dispatcher for the configured default SDK runs
     * the check. Otherwise a built-in real-name dialog is shown, which requires context to be an
     * Activity.
     */
    public static void verifyAccount(Context context, int idVerify, JSONObject userVerify, IVerifyListener callback) {
        boolean isSupportVerify = ZGBaseConfigHelper.getInstance().getSDKConfig().getSupportVerify();
        if (isSupportVerify) {
            ThirdSdkDispatcher handler = new ThirdSdkDispatcher(ZGBaseConfigHelper.getInstance().getBaseInfo()
                    .getSdkDefault());
            handler.verifyAccount(idVerify, userVerify, callback);
        } else {
            ZGVerifyDialog verifyDialog = new ZGVerifyDialog();
            verifyDialog.showRealNameDialog((Activity) context, idVerify, userVerify, callback);
        }
    }

    /**
     * Decides by idVerify whether paying may go on. 0 succeeds at once on the caller's thread. 1
     * reports SUCCEED whatever the check's outcome. 2 maps success, failure and cancel to SUCCEED,
     * ERROR and CANCEL, with a toast on failure or cancel. Any other value never invokes callback.
     */
    public static void judgePayCondition(final Context context, final int idVerify, JSONObject userVerify, final IPluginCallback callback) {
        if (idVerify == 0) {      //0:不开启实名制
            ZGLog.e("dev_alpha", "idVerify:" + idVerify);
            callback.onFinished(ZGErrorCode.SUCCEED, null);
        } else if (idVerify == 1) {    //1:开启实名制并可以补充认证
            IVerifyListener verifyListener = new IVerifyListener() {
                @Override
                public void verifySuccess(int type, JSONObject extraData) {
                    ZGLog.e("dev_alpha", "verifySuccess idVerify:" + idVerify);
                    // A listener result may arrive off the main thread, so each outcome is posted
                    // there before callback runs; on the main thread callback is called directly.
                    if (!AdUtils.isUIThread()) {
                        AdUtils.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                callback.onFinished(ZGErrorCode.SUCCEED, null);
                            }
                        });
                    } else {
                        callback.onFinished(ZGErrorCode.SUCCEED, null);
                    }
                }

                @Override
                public void verifyFailure(String desc) {
                    ZGLog.e("dev_alpha", "verifyFailure idVerify:" + idVerify);
                    if (!AdUtils.isUIThread()) {
                        AdUtils.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                callback.onFinished(ZGErrorCode.SUCCEED, null);
                            }
                        });
                    } else {
                        callback.onFinished(ZGErrorCode.SUCCEED, null);
                    }
                }

                @Override
                public void verifyCancel(String desc) {
                    ZGLog.e("dev_alpha", "verifyCancel idVerify:" + idVerify);
                    if (!AdUtils.isUIThread()) {
                        AdUtils.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                callback.onFinished(ZGErrorCode.SUCCEED, null);
                            }
                        });
                    } else {
                        callback.onFinished(ZGErrorCode.SUCCEED, null);
                    }
                }
            };
            SDKPayUtils.verifyAccount(context, idVerify, userVerify, verifyListener);
        } else if (idVerify == 2) {   //2:开启实名制并且必须完善资料
            IVerifyListener verifyListener = new IVerifyListener() {
                @Override
                public void verifySuccess(int type, JSONObject extraData) {
                    ZGLog.e("dev_alpha", "verifySuccess idVerify:" + idVerify);
                    if (!AdUtils.isUIThread()) {
                        AdUtils.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                callback.onFinished(ZGErrorCode.SUCCEED, null);
                            }
                        });
                    } else {
                        callback.onFinished(ZGErrorCode.SUCCEED, null);
                    }
                }

                @Override
                public void verifyFailure(String desc) {
                    ZGLog.e("dev_alpha", "verifyFailure idVerify:" + idVerify);
                    if (!AdUtils.isUIThread()) {
                        AdUtils.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                callback.onFinished(ZGErrorCode.ERROR, null);
                            }
                        });
                    } else {
                        callback.onFinished(ZGErrorCode.ERROR, null);
                    }
                    ZGToast.showToast(context.getString(R.string.cysdk_check_real_name_fail_tryagain));
                }

                @Override
                public void verifyCancel(String desc) {
                    ZGLog.e("dev_alpha", "verifyCancel idVerify:" + idVerify);
                    if (!AdUtils.isUIThread()) {
                        AdUtils.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                callback.onFinished(ZGErrorCode.CANCEL, null);
                            }
                        });
                    } else {
                        callback.onFinished(ZGErrorCode.CANCEL, null);
                    }
                    ZGToast.showToast(context.getString(R.string.cysdk_pay_after_real_name));
                }
            };
            // The mode 2 check always carries isPay set to true. A null userVerify is replaced by
            // a new object, and a caller's object is changed in place.
            if (null == userVerify) {
                userVerify = new JSONObject();
            }
            try {
                userVerify.put("isPay", "true");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            SDKPayUtils.verifyAccount(context, idVerify, userVerify, verifyListener);
        }
    }

    /**
     * The key is lch, an underscore and the payment id, e.g. L1_P9 for lch L1 and payment P9. The
     * value is JSON with the serialized pay info and the pay type. Any failure, such as pay info
     * that cannot be serialized, is swallowed and nothing is saved.
     */
    public static void savePayCallBackInfo(int payType, String paymentId, ZGPayInfo payInfo) {
        ZGLog.d("dev_beta", "savePayCallBackInfo payType:" + payType + "paymentId:" + paymentId);
        JSONObject jsonObject = new JSONObject();

        try {
            String serializeInfo = serializeToString(payInfo);
            jsonObject.put("payInfo", serializeInfo);
            jsonObject.put("payType", payType);
            SharedPreferences payCallBackInfo = ZGSharedPreferences.getInstance().getSP(ZGSDK.getInstance().getContext(), PAY_CALLBACK_INFO, Context.MODE_PRIVATE);
            payCallBackInfo.edit().putString(CUidTools.getLch() + "_" + paymentId, jsonObject.toString()).apply();
        } catch (Exception e) {

        }
    }

    public static void fillLostPayCallBack() {
        ZGLog.d("dev_beta", "fillLostPayCallBack");
        SharedPreferences payCallBackInfo = ZGSharedPreferences.getInstance().getSP(ZGSDK.getInstance().getContext(), PAY_CALLBACK_INFO, Context.MODE_PRIVATE);
        Set<String> keySet = payCallBackInfo.getAll().keySet();


        for (String key : keySet) {
            //1、去掉本次sdk初始化，之前支付遗漏的
            if (key.startsWith(CUidTools.getLch())) {
                continue;
            }
            // While offline the entry is kept and tried again on a later call.
            if (AndroidUtils.isConnected(ZGSDK.getInstance().getContext())) {
                ZGPayInfo payInfo = null;
                int payType = -1;
                // A broken entry is still reported, with pay type -1 and null pay info.
                try {
                    // each entry holds a JSON object with the serialized pay info and the pay type
                    JSONObject saved = new JSONObject(payCallBackInfo.getString(key, ""));
                    payType = saved.optInt("payType", -1);
                    payInfo = (ZGPayInfo) deserializeToObject(saved.optString("payInfo", ""));
                } catch (Exception e) {
                    e.printStackTrace();
                    ZGLog.d("dev_beta", "fillLostPayCallBack", e);
                }


                // The payment id is everything after the first underscore, e.g. L1_P9 gives P9.
                String paymentId = key.substring(key.indexOf("_") + 1);

                ZGLog.d("dev_beta", "fillLostPayCallBack payType:" + payType + "paymentId:" + paymentId);

                // Reported with the timeout code, then the entry is deleted so it is sent only
                // once.
                new RequestApi().notifyPayResult(payInfo, payType, paymentId, ZGErrorCode.PAY_CALLBACK_TIMEOUT.getCode(), "third sdk payCallback time out，this for fill");

                removeCallbackInfo(key);

            }

        }
    }

    /**
     * Deletes one entry by its full key; apply writes asynchronously.
     */
    public static void removeCallbackInfo(String key) {
        ZGLog.d("dev_beta", "removeCallbackInfo :" + key);
        SharedPreferences payCallBackInfo = ZGSharedPreferences.getInstance().getSP(ZGSDK.getInstance().getContext(), PAY_CALLBACK_INFO, Context.MODE_PRIVATE);
        payCallBackInfo.edit().remove(key).apply();
    }

    /**
     * Returns the Java-serialized form of obj as a string; obj must be Serializable or writeObject
     * throws.
     */
    public static String serializeToString(Object obj) throws Exception {

        // 创建字节输出流
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // 创建对象输出流，并封装字节流
        ObjectOutputStream oos = new ObjectOutputStream(baos);
        // 将对象写入字节流
        oos.writeObject(obj);

       // ISO-8859-1 maps each byte value 0 to 255 to one char and back, so deserializeToObject can
       // rebuild the exact bytes from this string.
       return baos.toString("ISO-8859-1");
    }

    /**
     * Reverses serializeToString. A null or empty string yields null instead of an exception,
     * while malformed data throws.
     */
    public static Object deserializeToObject(String serialString) throws Exception {
        Object object = null;
        if(serialString!= null && !TextUtils.isEmpty(serialString)){
            ByteArrayInputStream bais = new ByteArrayInputStream(serialString.getBytes("ISO-8859-1"));
            ObjectInputStream ois = new ObjectInputStream(bais);
            object = ois.readObject();
        }

        return object;
    }
}
