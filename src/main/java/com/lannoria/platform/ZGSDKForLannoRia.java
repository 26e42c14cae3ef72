/*
 * Static entry point that the game layer calls for payment routing, account binding, ads, sharing,
 * mini-app, reward and log-upload features. Feature calls are typically forwarded to a plugin
 * chosen by name through ThirdSdkDispatcher or ThirdSdkReflect, or sent as gzip-encoded HTTPS
 * POSTs through NetworkManager. Many methods dereference ZGBaseConfigHelper's base info without a
 * null check, so that configuration is expected to be set first, for example through
 * setZGSDKBaseInfo. Three lazily created static maps hold process-wide state: extra app info,
 * special config, and pending pay helpers keyed by order id, which payByOrder removes and resumes.
 * Plugin results arrive as IPluginCallback codes and are translated into IZGCallback onFinished or
 * onError calls, while getLogInfo saves the upload config before starting the uploader and sending
 * any crash file.
 */
package com.lannoria.platform;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.lannoria.common.utils.CUidTools;
import com.lannoria.common.view.ZGProgressDialog;
import com.lannoria.crash.CrashHandler;
import com.lannoria.crash.LogFileControl;
import com.lannoria.gamelib.plugin.sdk.ThirdSdkException;
import com.lannoria.platform.login.ZGLoginManager;
import com.lannoria.platform.model.ZGSDKBaseInfo;
import com.lannoria.platform.model.ZGUserInfo;
import com.lannoria.platform.model.init.ZGSDKSwitchInfo;
import com.lannoria.platform.model.logfile.LogFileInfo;
import com.lannoria.platform.model.logfile.UploadFileInfo;
import com.lannoria.platform.pay.ICustomPayUI;
import com.lannoria.platform.pay.PayHelper;
import com.lannoria.platform.pay.SDKPayHelper;
import com.lannoria.platform.pay.ZGPay;
import com.lannoria.plugin.model.share.ZGShareInfo;
import com.lannoria.plugin.sdk.IPluginCallback;
import com.lannoria.plugin.sdk.ThirdSdkDispatcher;
import com.lannoria.plugin.sdk.ThirdSdkReflect;
import com.lannoria.plugin.sdk.ThirdSdkShare;
import com.lannoria.plugin.zgads.IAdCallBack;
import com.lannoria.plugin.zgads.ZGAdSdk;
import com.lannoria.service.IRequestCallback;
import com.lannoria.service.RequestApi;
import com.lannoria.service.RequestUtils;
import com.lannoria.service.enc.GzipEnc;
import com.lannoria.zgsdk.IUploadCallback;
import com.lannoria.zgsdk.IZGCallback;
import com.lannoria.zgsdk.R;
import com.lannoria.zgsdk.ZGErrorCode;
import com.lannoria.zgsdk.ZGPayInfo;
import com.lannoria.zgsdk.ZGSDK;
import com.melrevo.log.ZGLog;
import com.melrevo.net.HttpParamBuilder;
import com.melrevo.net.INetworkListener;
import com.melrevo.net.MethodType;
import com.melrevo.net.NetworkManager;
import com.melrevo.utils.AndroidUtils;
import com.melrevo.utils.CommonUtils;
import com.melrevo.utils.JSONUtils;
import com.lannoria.common.view.ZGToast;

import java.io.File;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ZGSDKForLannoRia {

    /**
     * Extra app info merged in by setAppExtInfo and addAppExtInfo; getChannel reads its "channel"
     * entry. Created on first use by any of its accessors.
     */
    private static HashMap<String, Object> sAppExtInfo;
    /**
     * Pending pay helpers, looked up by payByOrder under the "order" field of its JSON; removing
     * an entry there means each stored helper is resumed at most once.
     */
    private static HashMap<String, PayHelper> sPayHelpers;
    /**
     * Free-form key/value settings exposed through getSpecialConfig and addSpecialConfig; no
     * method in this class reads an entry back.
     */
    private static HashMap<String, Object> sSpecialConfig;

    /**
     * Merges the given entries into the shared ext-info map: keys already present are overwritten,
     * others are kept, so repeated calls accumulate. The map argument must be non-null, since
     * HashMap.putAll rejects null.
     */
    public static void setAppExtInfo(Map<String, Object> map) {
        if (sAppExtInfo == null) {
            sAppExtInfo = new HashMap<String, Object>();
        }
        sAppExtInfo.putAll(map);
    }

    /**
     * 特殊配置
     */
    public static HashMap<String, Object> getSpecialConfig() {
        // Returns the live shared map rather than a copy, so entries a caller puts into it are
        // seen by every later reader.
        if (sSpecialConfig == null) {
            sSpecialConfig = new HashMap<String, Object>();
        }
        return sSpecialConfig;
    }

    /**
     * Adds or replaces a single special-config entry, creating the map on first use.
     */
    public static void addSpecialConfig(String key, Object value) {
        if (sSpecialConfig == null) {
            sSpecialConfig = new HashMap<String, Object>();
        }
        sSpecialConfig.put(key, value);
    }

    /**
     * Like getSpecialConfig, this hands back the shared map itself; changes made through it are
     * seen by getChannel and every other reader.
     */
    public static HashMap<String, Object> getAppExtInfo() {
        if (sAppExtInfo == null) {
            sAppExtInfo = new HashMap<String, Object>();
        }
        return sAppExtInfo;
    }

    /**
     * Adds or replaces one ext-info entry; for example, addAppExtInfo("channel", 12) makes
     * getChannel return "12".
     */
    public static void addAppExtInfo(String key, Object value) {
        if (sAppExtInfo == null) {
            sAppExtInfo = new HashMap<String, Object>();
        }
        sAppExtInfo.put(key, value);
    }

    /**
     * Forwards the raw JSON to the config helper, which the base-info getters in this class read
     * from afterwards.
     */
    public static void setZGSDKBaseInfo(JSONObject info) {
        ZGBaseConfigHelper.getInstance().initBaseInfo(info);
    }

    public static String getHtBackup() {
        return ZGBaseConfigHelper.getInstance().getBaseInfo().getHtBackup();
    }

    public static String getHost() {
        return ZGBaseConfigHelper.getInstance().getBaseInfo().getHost();
    }

    /**
     * 判断 AND_GAME 是否可用
     *
     * @return
     */
    public static boolean hasAndGame() {
        // Looks for the literal "AND_GAME" anywhere in the pay-support string; for example,
        // "ALI_PAY,AND_GAME" gives true, while missing base info or an empty string gives false.
        ZGSDKBaseInfo baseInfo = ZGBaseConfigHelper.getInstance().getBaseInfo();
        if (baseInfo != null && !TextUtils.isEmpty(baseInfo.getPaySupport())) {
            return baseInfo.getPaySupport().contains("AND_GAME");
        }
        return false;
    }

    public static void pay(Context context, IZGCallback callback, ZGPayInfo payInfo, ICustomPayUI customPayUI) {
        // The helper map is created here if needed, but this method adds nothing to it. The custom
        // UI is attached to the ZGPay instance before pay() runs, so it is already set when
        // payment starts.
        if (sPayHelpers == null) {
            sPayHelpers = new HashMap<String, PayHelper>();
        }
        ZGPay zgPay = new ZGPay(context, payInfo, callback);
        zgPay.setCustomPayUI(customPayUI);
        zgPay.pay();
    }

    /**
     * 商城dialog回调
     *
     * @param payData
     */
    public static void payByOrder(String payData) {
        // payData is JSON with "order" and an optional "pay_name". An empty order, or an order
        // with no stored helper, ends the call without any callback.
        JSONObject jsonParam = JSONUtils.string2JSON(payData);
        String order = jsonParam.optString("order");
        String payName = jsonParam.optString("pay_name");
        if (TextUtils.isEmpty(order)) {
            return;
        }
        // remove rather than get: a helper is consumed on its first resume, so a repeated callback
        // for the same order finds nothing and returns.
        PayHelper payHelper = getPayHelpers().remove(order);
        if (payHelper == null) {
            return;
        }
        if (!TextUtils.isEmpty(payName)) {
            // The check runs from the helper's class toward SDKPayHelper, so it passes when the
            // runtime class is SDKPayHelper. An object of a subclass of SDKPayHelper does not pass
            // and takes the payAfterUi path instead.
            if (payHelper.getClass().isAssignableFrom(SDKPayHelper.class)) {
                SDKPayHelper sdkHelper = (SDKPayHelper) payHelper;
                sdkHelper.getPayObject().setThirdPopUpType(payName);
                //当前账户，选中 ZG 渠道
                if (payName.endsWith("_ZG")) {
                    sdkHelper.getPayType().setPaymentId(null);
                    // "WX_H5_" must be tested before "WX_", since every "WX_H5_" name also starts
                    // with "WX_" and would otherwise be sent to the "TX_WX" plugin.
                    if (payName.startsWith("WX_H5_")) {
                        sdkHelper.getPayType().setPayType(new ThirdSdkDispatcher("ZXH5_WX").getType());
                    } else if (payName.startsWith("WX_")) {
                        sdkHelper.getPayType().setPayType(new ThirdSdkDispatcher("TX_WX").getType());
                    } else if (payName.startsWith("ALI_")) {
                        sdkHelper.getPayType().setPayType(new ThirdSdkDispatcher("ALI_PAY").getType());
                    }
                    sdkHelper.getPayObject().setAfterFirstPay(true);
                    sdkHelper.pay();
                    return;
                }
            }
        }
        // Reached for names without the "_ZG" suffix, for an empty pay name, or for a helper that
        // did not pass the SDKPayHelper check; the helper then continues past the pay-selection
        // UI.
        payHelper.payAfterUi();
    }

    public static HashMap<String, PayHelper> getPayHelpers() {
        // Lazily creates and returns the shared pending-helper map itself; helpers put into the
        // returned map are the ones payByOrder finds by order id.
        if (sPayHelpers == null) {
            sPayHelpers = new HashMap<String, PayHelper>();
        }
        return sPayHelpers;
    }

    public static String getPayDefault() {
        // Returns "" when no base info is loaded; otherwise returns the stored value as it is.
        ZGSDKBaseInfo info = ZGBaseConfigHelper.getInstance().getBaseInfo();
        if (info != null) {
            return info.getPayDefault();
        }
        return "";
    }

    public static String getPaySupport() {
        ZGSDKBaseInfo info = ZGBaseConfigHelper.getInstance().getBaseInfo();
        if (info != null) {
            return info.getPaySupport();
        }
        return "";
    }

    public static String getChannel() {
        // String.valueOf turns a missing "channel" entry into the text "null" rather than null.
        return String.valueOf(sAppExtInfo.get("channel"));
    }

    public static String[] getChannelSupportPayType() {
        // The default pay code names the plugin. Its "getChannelSupportPayType" method is invoked
        // with no parameter types or arguments, and the result is cast to String[], or null when
        // the plugin returns nothing.
        ThirdSdkDispatcher thirdSdkDispatcher = new ThirdSdkDispatcher(ZGBaseConfigHelper.getInstance().getBaseInfo().getPayDefault());
        Object object = thirdSdkDispatcher.invoke("getChannelSupportPayType", null, null);
        if (object != null) {
            return (String[]) object;
        }
        return null;
    }

    public static String getChannelOwnPayType() {
        // Same reflective lookup as getChannelSupportPayType, but the result is a single pay type
        // string.
        ThirdSdkDispatcher thirdSdkDispatcher = new ThirdSdkDispatcher(ZGBaseConfigHelper.getInstance().getBaseInfo().getPayDefault());
        Object object = thirdSdkDispatcher.invoke("getChannelOwnPayType", null, null);
        if (object != null) {
            return (String) object;
        }
        return null;
    }

    public static String getSupportPayList() {
        // The check switch selects the list format, and 3 (shop mode) is assumed when no switch
        // info is loaded. Both channel lookups run first whatever the switch value, and a value
        // outside 0 to 3 yields "".
        ZGSDKSwitchInfo switchInfo = ZGBaseConfigHelper.getInstance().getSDKSwitch();
        StringBuilder supportPayList = new StringBuilder();
        int checkSwitch;
        if (switchInfo != null) {
            checkSwitch = switchInfo.getCheckSwitch();
        } else {
            checkSwitch = 3;
        }
        String[] channelSupportPayType = getChannelSupportPayType();
        String channelOwnPayType = getChannelOwnPayType();
        switch (checkSwitch) {
            // Mode 0 is the SMS entry alone; for example, pay default "X" gives "SMS_X".
            case 0:
                supportPayList.append("SMS_" + ZGBaseConfigHelper.getInstance().getBaseInfo().getPayDefault());
                break;
            // Mode 1 joins the channel-supported types, then the channel's own type, then the SMS
            // entry, with commas. For example, supported {"A","B"}, own "C" and default "X" give
            // "A,B,C,SMS_X"; with no supported types the result is "C,SMS_X".
            case 1:
                if (channelSupportPayType != null && channelSupportPayType.length > 0) {
                    supportPayList.append(array2String(channelSupportPayType));
                }
                if (supportPayList.length() > 0) {
                    supportPayList.append(",");
                }
                if (!TextUtils.isEmpty(channelOwnPayType)) {
                    supportPayList.append(channelOwnPayType);
                    supportPayList.append(",");
                }
                supportPayList.append("SMS_" + ZGBaseConfigHelper.getInstance().getBaseInfo().getPayDefault());
                break;
            // Mode 2 drops the SMS entry. The separator is added as soon as supported types exist,
            // so supported {"A"} with an empty own type gives "A,".
            case 2:
                if (channelSupportPayType != null && channelSupportPayType.length > 0) {
                    supportPayList.append(array2String(channelSupportPayType));
                }
                if (supportPayList.length() > 0) {
                    supportPayList.append(",");
                }
                if (!TextUtils.isEmpty(channelOwnPayType)) {
                    supportPayList.append(channelOwnPayType);
                }
                break;
            // Mode 3 is the shop entry alone, for example "SHOP_X".
            case 3:
                supportPayList.append("SHOP_" + ZGBaseConfigHelper.getInstance().getBaseInfo().getPayDefault());
                break;
        }
        return supportPayList.toString();
    }

    //=======================================客服=============================================================
    public static void showCustomerServicePage(Context context) {
        try {
            // The helper class is looked up by name at run time, so a build without it reaches the
            // catch and only logs; no error reaches the caller.
            Class<?> clazz = Class.forName("com.lannoria.extfunction.custom.CustomerHelper");
            Method method = clazz.getMethod("showCustomDialog", Context.class);
            // The Class object is passed as the receiver, which Method.invoke ignores when the
            // target method is static; any failure of the call is caught and logged below.
            method.invoke(clazz, context);
        } catch (Exception e) {
            ZGLog.e("CUSTOMER", "no customer helper; e:" + e.toString());
        }
    }

    public static void showNewCustomerServicePage(Context context, String data) {
        try {
            // Same reflective pattern as showCustomerServicePage, aimed at a different helper
            // class and also passing the caller's data string.
            Class<?> clazz = Class.forName("com.lannoria.aihelp.ThirdPartySdk");
            Method method = clazz.getMethod("showCustomDialog", Context.class, String.class);
            method.invoke(clazz, context, data);
        } catch (Exception e) {
            ZGLog.e("CUSTOMER", "no customer helper; e:" + e.toString());
        }
    }

    public static void showRealNameDialog(Context context, String userId, IZGCallback callback) {
        // Read once on the calling thread and captured for the posted task. When it is empty, the
        // callback gets ERROR synchronously and no dialog is attempted.
        final String defaultSDK = ZGBaseConfigHelper.getInstance().getBaseInfo().getSdkDefault();
        if (TextUtils.isEmpty(defaultSDK)) {
            if (callback != null) {
                callback.onError(ZGErrorCode.ERROR, "default sdk error");
            }
            return;
        }
        // The dispatcher work is posted to the main thread because it shows a dialog.
        AndroidUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                ThirdSdkDispatcher dispatcher = new ThirdSdkDispatcher(defaultSDK);
                dispatcher.showRealNameDialog(context, new IPluginCallback() {
                    @Override
                    public void onFinished(ZGErrorCode code, String msg) {
                        if (callback == null) {
                            return;
                        }
                        // SUCCEED passes the plugin message through, and CANCEL keeps its code
                        // with a prefixed message. Any other code is reported as ERROR with its
                        // numeric code, so code 7 gives "unknown error code = 7".
                        switch (code) {
                            case SUCCEED:
                                callback.onFinished(msg);
                                break;
                            case CANCEL:
                                callback.onError(code, "user canceled, msg = " + msg);
                                break;
                            case ERROR:
                                callback.onError(code, msg);
                                break;
                            default:
                                callback.onError(ZGErrorCode.ERROR, "unknown error code = " + code.getCode());
                                break;
                        }
                    }
                });
            }
        });
    }

    //=======================================广告=============================================================
    public static void checkAdState(Context context, JSONObject jsonObject, IAdCallBack adCallBack) {
        // A new ZGAdSdk is created on every call, so the ad methods keep no ad object in this
        // class between calls.
        ZGAdSdk adSdk = new ZGAdSdk();
        adSdk.checkAdState(context, jsonObject, adCallBack);
    }

    public static void displayAd(Context context, JSONObject jsonObject, IAdCallBack adCallBack) {
        ZGAdSdk adSdk = new ZGAdSdk();
        adSdk.displayAd(context, jsonObject, adCallBack);
    }

    public static void removeAd(Context context, JSONObject jsonObject, IAdCallBack adCallBack) {
        ZGAdSdk adSdk = new ZGAdSdk();
        adSdk.removeAd(context, jsonObject, adCallBack);
    }

    public static String getAdInfo(Context context, String data) {
        // Collects ad-plugin entries into a map and re-emits them as a JSON object of string
        // values: an entry k→3 becomes {"k":"3"}, and no entries gives "{}". An entry whose put
        // fails is skipped silently.
        Map<String, Object> map = new HashMap<String, Object>();
        RequestUtils.append3rdAdSDK(map);
        JSONObject jsonObjects = new JSONObject();
        if (map.size() < 1) {
            return jsonObjects.toString();
        }
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            try {
                jsonObjects.put(entry.getKey(), String.valueOf(entry.getValue()));
            } catch (JSONException e) {
            }
        }
        return jsonObjects.toString();
    }

    public static void doShare(Context context, String data, final IZGCallback callback) {
        // The data string is mapped onto ZGShareInfo by Gson field names. Every result other than
        // SUCCEED, cancel included, goes to onError with the plugin's text.
        Gson gson = new Gson();
        ZGShareInfo info = gson.fromJson(data, ZGShareInfo.class);
        ThirdSdkShare thirdSdkShare = new ThirdSdkShare();
        thirdSdkShare.share(context, info, new IPluginCallback() {
            @Override
            public void onFinished(ZGErrorCode code, String result) {
                if (callback == null) {
                    return;
                }
                switch (code) {
                    case SUCCEED:
                        callback.onFinished(result);
                        break;
                    default:
                        callback.onError(code, result);
                        break;
                }
            }
        });
    }

    public static void getMiniAppInfo(String miniAppId, final IZGCallback callback) {
        // miniAppId is used directly as the request URI, and the body is built from an empty
        // parameter map.
        Map<String, Object> map = new HashMap<>();
        //网络请求回调
        INetworkListener listener = new INetworkListener() {
            @Override
            public void onFinished(JSONObject response) {
                // ret 1 means success, and only the "data" field is passed on; any other ret sends
                // "msg" as an ERROR. Transport failures use SERVER_ERROR instead, so callers can
                // tell the two cases apart.
                if (response.optInt("ret") == 1) {
                    if (callback != null) {
                        callback.onFinished(response.optString("data"));
                    }
                } else if (callback != null) {
                    callback.onError(ZGErrorCode.ERROR, response.optString("msg"));
                }
            }

            @Override
            public void onError(String message) {
                if (callback != null) {
                    callback.onError(ZGErrorCode.SERVER_ERROR, message);
                }
            }
        };
        //封装网络请求参数
        HttpParamBuilder paramBuilder = new HttpParamBuilder();
        paramBuilder
                .setUri(miniAppId)
                .setMethodType(MethodType.POST)//方法类型
                .setHttpType(true)
                .setEncrypt(new GzipEnc())
                .setHeaders(RequestUtils.getHeadersParam())
                .setUrlParams(RequestUtils.getUrlParam())
                .setBodyParams(RequestUtils.getBodyParam(map))
                .setListener(listener);
        //执行网络请求
        NetworkManager.getInstance().addByteReq(paramBuilder.getHttpParam());
    }

    public static void getRewardInfo(String uuid, final IZGCallback callback) {
        // As in getMiniAppInfo, the uuid argument is the request URI, and the body starts from an
        // empty map.
        Map<String, Object> params = new HashMap<>();
        //网络请求回调
        INetworkListener listener = new INetworkListener() {
            @Override
            public void onFinished(JSONObject jsonObject) {
                // Success passes the whole response JSON, while failure passes only the ret value
                // as text; for example, ret 0 gives "0".
                if (jsonObject.optInt("ret") == 1) {
                    if (callback != null) {
                        callback.onFinished(jsonObject.toString());
                    }
                } else if (callback != null) {
                    callback.onError(ZGErrorCode.ERROR, jsonObject.optInt("ret") + "");
                }
            }

            @Override
            public void onError(String message) {
                if (callback != null) {
                    callback.onError(ZGErrorCode.SERVER_ERROR, message);
                }
            }
        };
        //封装网络请求参数
        HttpParamBuilder paramBuilder = new HttpParamBuilder();
        paramBuilder
                .setUri(uuid)
                .setMethodType(MethodType.POST)//方法类型
                .setHttpType(true)
                .setEncrypt(new GzipEnc())
                .setHeaders(RequestUtils.getHeadersParam())
                .setUrlParams(RequestUtils.getUrlParam())
                .setBodyParams(RequestUtils.getBodyParam(params))
                .setListener(listener);
        //执行网络请求
        NetworkManager.getInstance().addByteReq(paramBuilder.getHttpParam());
    }

    public static void fetchRewardInfo(String uuid, String lifetime, final IZGCallback callback) {
        // lifetime is a JSON object string whose top-level fields become the body parameters; for
        // example, {"a":1} yields a body parameter a with value 1.
        JSONObject jsonObjectParams = JSONUtils.string2JSON(lifetime);
        Map<String, Object> params = JSONUtils.JSON2Map(jsonObjectParams);
        //网络请求回调
        INetworkListener listener = new INetworkListener() {
            @Override
            public void onFinished(JSONObject jsonObject) {
                // Same success and failure mapping as getRewardInfo.
                if (jsonObject.optInt("ret") == 1) {
                    if (callback != null) {
                        callback.onFinished(jsonObject.toString());
                    }
                } else if (callback != null) {
                    callback.onError(ZGErrorCode.ERROR, jsonObject.optInt("ret") + "");
                }
            }

            @Override
            public void onError(String message) {
                if (callback != null) {
                    callback.onError(ZGErrorCode.SERVER_ERROR, message);
                }
            }
        };
        //封装网络请求参数
        HttpParamBuilder paramBuilder = new HttpParamBuilder();
        paramBuilder
                .setUri(uuid)
                .setMethodType(MethodType.POST)//方法类型
                .setHttpType(true)
                .setEncrypt(new GzipEnc())
                .setHeaders(RequestUtils.getHeadersParam())
                .setUrlParams(RequestUtils.getUrlParam())
                .setBodyParams(RequestUtils.getBodyParam(params))
                .setListener(listener);
        //执行网络请求
        NetworkManager.getInstance().addByteReq(paramBuilder.getHttpParam());
    }

    public static void startMiniApp(Context context, String appid, String mpSessionId, String context_data_extras, final IZGCallback callback) {
        // Adapts the plugin result: SUCCEED goes to onFinished, and every other code goes to
        // onError with the plugin text.
        IPluginCallback iPluginCallback = new IPluginCallback() {
            @Override
            public void onFinished(ZGErrorCode code, String result) {
                if (callback == null) {
                    return;
                }
                switch (code) {
                    case SUCCEED:
                        callback.onFinished(result);
                        break;
                    default:
                        callback.onError(code, result);
                        break;
                }
            }
        };
        // The Class array gives the signature to look up on the "miniapp" plugin, and its order
        // must match the argument array; this overload passes the session id and extras along.
        ThirdSdkReflect.invoke("miniapp", "startMiniApp", new Class[]{Context.class, String.class, String.class, String.class, IPluginCallback.class}, new Object[]{context, appid, mpSessionId, context_data_extras, iPluginCallback});
    }

    public static void startMiniApp(Context context, final IZGCallback callback) {
        IPluginCallback iPluginCallback = new IPluginCallback() {
            @Override
            public void onFinished(ZGErrorCode code, String result) {
                if (callback == null) {
                    return;
                }
                switch (code) {
                    case SUCCEED:
                        callback.onFinished(result);
                        break;
                    default:
                        callback.onError(code, result);
                        break;
                }
            }
        };
        // Two-parameter form of the same reflective call, for a plugin method that takes only the
        // context and callback.
        ThirdSdkReflect.invoke("miniapp", "startMiniApp", new Class[]{Context.class, IPluginCallback.class}, new Object[]{context, iPluginCallback});
    }

    public static String getSupportAccountSwitch(Context context, String channel) {
        // Asks the default SDK's plugin for its account-switch support and returns its answer as
        // given.
        ThirdSdkDispatcher thirdSdkDispatcher = new ThirdSdkDispatcher(ZGBaseConfigHelper.getInstance().getBaseInfo().getSdkDefault());
        return thirdSdkDispatcher.getSdkSupportAccountSwitch();
    }

    public static void logout(Context context, String channel) {
        ZGLoginManager.logout(context,channel);
    }

    public static void launchGameCenter(Activity context, String categoryId, String argus) {
        try {
            // argus must be a JSON object; a parse failure lands in the catch, and nothing is
            // launched. isLaunchForum (false when absent) chooses between the plugin's (Activity,
            // String) and (Activity) forms of "launchGameCenter", and an empty categoryId launches
            // nothing in either case.
            boolean isLaunchForum = new JSONObject(argus).optBoolean("isLaunchForum", false);
            if (isLaunchForum) {
                if (!TextUtils.isEmpty(categoryId)) {
                    Class[] classes = {Activity.class, String.class};
                    Object[] objects = {context, argus};
                    new ThirdSdkDispatcher(categoryId).invoke("launchGameCenter", classes, objects);
                }
            } else {
                if (!TextUtils.isEmpty(categoryId)) {
                    Class[] classes = {Activity.class};
                    Object[] objects = {context};
                    new ThirdSdkDispatcher(categoryId).invoke("launchGameCenter", classes, objects);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void weChatLogin(final Context context, final IZGCallback callback, JSONObject data) {
        // Lost network blocks login only when the base info is not in offline mode; in offline
        // mode the plugin is called even without a connection.
        if (!AndroidUtils.isConnected(context) && !ZGBaseConfigHelper.getInstance().getBaseInfo().isOffline()) {
            if (callback != null) {
                callback.onError(ZGErrorCode.LOGIN_FAILURE, context.getString(R.string.network_retry_message));
            }
            return;
        }
        // On failure the caller is told first, and then the code and message are reported to the
        // server as "code:<n> msg:<text>". An exception in that report is printed and does not
        // affect the callback already made.
        new ThirdSdkDispatcher("wechat").login(context, new IPluginCallback() {
            @Override
            public void onFinished(ZGErrorCode code, String result) {
                if (code == ZGErrorCode.SUCCEED) {
                    if (callback != null) {
                        callback.onFinished(result);
                    }
                } else {
                    if (callback != null) {
                        callback.onError(code, result);
                    }
                    try {
                        new RequestApi().mobileCollectReport(-1, null, 0L, 0, "code:" + code.getCode() + " msg:" + result);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }
        }, data);
    }

    public static void weChatBind(final Context context, final IZGCallback callback, JSONObject data) {
        // Same connectivity gate as weChatLogin, including the offline-mode exception.
        if (!AndroidUtils.isConnected(context) && !ZGBaseConfigHelper.getInstance().getBaseInfo().isOffline()) {
            if (callback != null) {
                callback.onError(ZGErrorCode.LOGIN_FAILURE, context.getString(R.string.network_retry_message));
            }
            return;
        }
        // Same success and failure handling as weChatLogin, but it calls the plugin's bind instead
        // of login.
        new ThirdSdkDispatcher("wechat").bind(context, new IPluginCallback() {
            @Override
            public void onFinished(ZGErrorCode code, String result) {
                if (code == ZGErrorCode.SUCCEED) {
                    if (callback != null) {
                        callback.onFinished(result);
                    }
                } else {
                    if (callback != null) {
                        callback.onError(code, result);
                    }
                    try {
                        new RequestApi().mobileCollectReport(-1, null, 0L, 0, "code:" + code.getCode() + " msg:" + result);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }
        }, data);
    }

    public static void bindThirdUid(Context context, final IZGCallback callback, String ext) {
        String defaultSDK = ZGBaseConfigHelper.getInstance().getBaseInfo().getSdkDefault();
        // Connectivity is checked with the same offline exception as the login methods. When the
        // check blocks, only a toast is shown and the callback is never called.
        if (!AndroidUtils.isConnected(context) && !ZGBaseConfigHelper.getInstance().getBaseInfo().isOffline()) {
            ZGToast.showToast(context, context.getString(R.string.network_retry_message));
            return;
        }
        // Without ext, binding happens only when the default SDK is "FACEBOOK", which maps to the
        // "facebook" plugin with an empty JSON payload. Any other default gets a failure toast and
        // no callback.
        if (TextUtils.isEmpty(ext)) {
            JSONObject object = new JSONObject();
            if (defaultSDK.equals("FACEBOOK")) {
                doBind("facebook", context, callback, object);
            } else {
                ZGToast.showToast(context, context.getString(R.string.cysdk_bind_userid_fail));
            }
        } else {
            // With ext, its "sdkName" names the plugin and the whole ext object is passed as bind
            // data. A missing name gives a toast, and ext that is not valid JSON is only printed.
            JSONObject object = null;
            try {
                object = new JSONObject(ext);
                final String requestChannel = object.optString("sdkName");
                if (TextUtils.isEmpty(requestChannel)) {
                    ZGToast.showToast(context, context.getString(R.string.cysdk_bind_userid_fail));
                } else {
                    doBind(requestChannel, context, callback, object);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Normalises bind results so the caller always gets JSON carrying a "ret" field. The callback
     * is invoked without a null check, so it must be non-null.
     */
    private static void doBind(String channel, final Context context, final IZGCallback callback, JSONObject data) {
        try {
            ThirdSdkDispatcher thirdSdkDispatcher = new ThirdSdkDispatcher(channel);
            thirdSdkDispatcher.bind(context, new IPluginCallback() {
                @Override
                public void onFinished(ZGErrorCode code, String bindResult) {
                    ZGLog.i("cowboy", "bind call:" + bindResult);
                    String result = "";
                    // getString throws when bindResult is not JSON or lacks "ret", which leaves
                    // result empty.
                    try {
                        result = new JSONObject(bindResult).getString("ret");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // For example, bindResult "done" with code SUCCEED becomes {"ret":<SUCCEED's
                    // code>,"data":"done"}, while a result such as {"ret":"1"} is passed through
                    // unchanged.
                    if (result.isEmpty()) {
                        try {
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("ret", code.getCode());
                            jsonObject.put("data", bindResult);
                            callback.onFinished(jsonObject.toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        callback.onFinished(bindResult);
                    }
                }
            }, data);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String checkBindStatu(Context context, JSONObject data) {
        // Returns {"ret":<state>,"sdkName":<default sdk>}. If the lookup throws, only the fields
        // written before the failure are present, which can leave "{}".
        JSONObject jsonObject = new JSONObject();
        try {
            String sdkName = ZGBaseConfigHelper.getInstance().getBaseInfo().getSdkDefault();
            jsonObject.put("ret", new ThirdSdkDispatcher(sdkName).checkBindState(context, null, data));
            jsonObject.put("sdkName", sdkName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    public static void initThirdPlugin(String path, final String type, final IZGCallback callback) {
        // Uses the SDK's own context for the connectivity check, and unlike the login methods it
        // has no offline-mode exception.
        if (!AndroidUtils.isConnected(ZGSDK.getInstance().getContext())) {
            if (callback != null) {
                callback.onError(ZGErrorCode.NETWORK_ERROR, ZGSDK.getInstance().getContext().getString(R.string.cysdk_network_is_error));
            }
            return;
        }
        Map<String, Object> map = new HashMap<>();
        // The plugin type is the only body parameter. Every response, whatever its ret, is handed
        // to onFinished as JSON text, and only transport failures become SERVER_ERROR.
        map.put("type", type);
        INetworkListener listener = new INetworkListener() {
            @Override
            public void onFinished(JSONObject jsonObject) {
                if (callback != null) {
                    callback.onFinished(jsonObject.toString());
                }
            }

            @Override
            public void onError(String errorMsg) {
                if (callback != null) {
                    callback.onError(ZGErrorCode.SERVER_ERROR, errorMsg);
                }
            }
        };
        HttpParamBuilder paramBuilder = new HttpParamBuilder();
        // path is resolved against the configured host; unlike the reward requests, no URL
        // parameters are set.
        paramBuilder
                .setUri(RequestUtils.getHostUrl(path))
                .setMethodType(MethodType.POST)//方法类型
                .setHttpType(true)//是否启用Https请求
                .setEncrypt(new GzipEnc())//编码器
                .setHeaders(RequestUtils.getHeadersParam())
                .setBodyParams(RequestUtils.getBodyParam(map))
                .setListener(listener);
        NetworkManager.getInstance().addByteReq(paramBuilder.getHttpParam());
    }

    public static String getCommonUrlParams(Context context, String uuid, Map<String, Object> extra) {
        // Starts from a copy of extra, so the caller's map is left unchanged, then adds
        // pay-plugin, cell-location and base parameters and joins them all into a query string. A
        // leading "?" is cut, so "?a=1&b=2" becomes "a=1&b=2". extra must be non-null.
        Map<String, Object> params = new HashMap<String, Object>();
        params.putAll(extra);
        RequestUtils.append3rdPaySDK(params);
        RequestUtils.appendGSMCellLocationInfo(params);
        RequestUtils.appendBaseParams(params);
        String urlParam = CommonUtils.mergeMap2UrlParam(params);
        if (!TextUtils.isEmpty(urlParam) && urlParam.startsWith("?")) {
            urlParam = urlParam.substring(1, urlParam.length());
        }
        return urlParam;
    }

    public static void updateUserIcon(Activity activity, String info, byte[] iconBytes, CharSequence loadingText, final IZGCallback callback) {
        // Both convenience overloads forward to the TextStyle form with PicLoading as the style.
        updateUserIcon(activity, info, iconBytes, ZGProgressDialog.TextStyle.PicLoading, callback);
    }

    public static void updateUserIcon(Activity activity, String info, byte[] iconBytes, String loadingText, final IZGCallback callback) {
        updateUserIcon(activity, info, iconBytes, ZGProgressDialog.TextStyle.PicLoading, callback);
    }

    public static void updateUserIcon(Activity activity, String info, byte[] iconBytes, ZGProgressDialog.TextStyle textStyle, final IZGCallback callback) {
        // The full server response is passed to onFinished, and the typed value t is not
        // forwarded. Request errors become ERROR with the request's message.
        new RequestApi().updateUserIcon(activity, info, iconBytes, textStyle, new IRequestCallback() {
            @Override
            public <T> void onFinished(T t, JSONObject response) {
                if (callback != null) {
                    callback.onFinished(response.toString());
                }
            }

            @Override
            public void onError(String message) {
                if (callback != null) {
                    callback.onError(ZGErrorCode.ERROR, message);
                }
            }
        });
    }

    public static String urlAppendBaseParam(String url) {
        return RequestUtils.appendWebViewUrlFromGame(url);
    }

    public static void reportBehavior(boolean isEntrance, String reportStr, IZGCallback callback) {
        new RequestApi().report(null, isEntrance, reportStr, callback);
    }

    public static void gameReportPay(String reportStr) {
        // The report string is parsed to JSON and sent with no callback, so the caller never
        // learns the outcome.
        JSONObject reportJson = JSONUtils.string2JSON(reportStr);
        new RequestApi().gameReportClientPay(reportJson, null);
    }

    public static void setUserInfo(Object userInfo) {
        // Only a ZGUserInfo is stored; any other object, or null, is ignored without notice.
        if (userInfo != null && userInfo instanceof ZGUserInfo) {
            ZGSDK.getInstance().setUserInfo((ZGUserInfo) userInfo);
        }
    }

    private static String array2String(String[] array) {
        // Joins the entries with commas, so {"A","B","C"} gives "A,B,C". The array must hold at
        // least one element, which getSupportPayList checks before calling.
        String result = "";
        for (int i = 0; i < array.length - 1; i++) {
            result = result + array[i] + ",";
        }
        result = result + array[array.length - 1];
        return result;
    }

    public static String getSaveUserInfo(Context context) {
        // The saved uid is keyed by the default SDK code, so switching the default SDK reads a
        // different entry.
        SharedPreferences sharedPreferences = context.getSharedPreferences("ZGSaveUserInfo", Context.MODE_PRIVATE);
        String loginFromCode = ZGBaseConfigHelper.getInstance().getBaseInfo().getSdkDefault();
        // Returns "" when no default SDK is set or when no uid was saved under it.
        if (!TextUtils.isEmpty(loginFromCode)) {
            String uid = sharedPreferences.getString(loginFromCode, "");
            if (!TextUtils.isEmpty(uid)) {
                return uid;
            }
        }
        return "";
    }

    public static String getLoginSdk() {
        // Maps the default SDK code through the name adapter. An unmapped code is returned as is,
        // and no default gives "".
        String loginFromCode = ZGBaseConfigHelper.getInstance().getBaseInfo().getSdkDefault();
        if (TextUtils.isEmpty(loginFromCode)) {
            return "";
        }
        String res = ZGBaseConfigHelper.getInstance().getSDKNameAdapter().get(loginFromCode);
        if (!TextUtils.isEmpty(res)) {
            return res;
        }
        return loginFromCode;
    }

    public static String getAdsName() {
        return ZGBaseConfigHelper.getInstance().getBaseInfo().getAdsPlugin();
    }

    public static void setAdsName(String adsName) {

    }

    public static void querySubscription(final IZGCallback callback) {
        // Asks the "googleplay" plugin instance. On SUCCEED the bracket and space characters are
        // stripped, so "[a, b]" becomes "a,b"; ERROR goes to onError, and any other code, cancel
        // included, is only logged. callback must be non-null.
        IPluginCallback iPluginCallback = new IPluginCallback() {
            @Override
            public void onFinished(ZGErrorCode errCode, String data) {
                ZGLog.e("wings", "code=" + errCode + "||data=" + data);
                if (errCode == ZGErrorCode.SUCCEED) {
                    callback.onFinished(data.replace("[", "").replace("]", "").replace(" ", ""));
                } else if (errCode == ZGErrorCode.ERROR) {
                    callback.onError(errCode, data);
                }
            }
        };
        ThirdSdkReflect.invokeOnNamedInstance("googleplay", "querySubscription", new Class[]{IPluginCallback.class}, new Object[]{iPluginCallback});
    }

    /**
     * 获取 fb 好友列表
     *
     * @param callback
     */
    public static void getFBFriendList(final IZGCallback callback, String data) {
        // Only SUCCEED and ERROR reach the callback; other codes are only logged. The outer data
        // is the request argument, while the callback's own data parameter shadows it with the
        // plugin result.
        IPluginCallback iPluginCallback = new IPluginCallback() {
            @Override
            public void onFinished(ZGErrorCode errCode, String data) {
                ZGLog.e("sandro", "code=" + errCode + "||data=" + data);
                if (errCode == ZGErrorCode.SUCCEED) {
                    callback.onFinished(data);
                } else if (errCode == ZGErrorCode.ERROR) {
                    callback.onError(errCode, data);
                }
            }
        };
        ThirdSdkReflect.invokeOnNamedInstance("facebook", "getFbFriendList", new Class[]{IPluginCallback.class, String.class}, new Object[]{iPluginCallback, data});
    }

    /**
     * 邀请 facebook 好友
     *
     * @param callback
     */
    public static void inviteFbFriends(Context context, final IZGCallback callback, String data) {
        // Unlike getFBFriendList, every non-success code, cancel included, reaches onError;
        // callback must be non-null.
        IPluginCallback iPluginCallback = new IPluginCallback() {
            @Override
            public void onFinished(ZGErrorCode errCode, String data) {
                ZGLog.e("sandro", "code=" + errCode + "||data=" + data);
                if (errCode == ZGErrorCode.SUCCEED) {
                    callback.onFinished(data);
                } else {
                    callback.onError(errCode, data);
                }
            }
        };
        ThirdSdkReflect.invokeOnNamedInstance("facebook", "inviteFriends", new Class[]{Context.class, IPluginCallback.class, String.class}, new Object[]{context, iPluginCallback, data});
    }

    /**
     * 上报错误堆栈
     */
    public static void buglyErrorStackReport(Context context, String errorStack) {
        // Forwards the stack text to ThirdSdkException.reportStackError, and nothing is returned
        // to the caller.
        ThirdSdkException thirdSdkException = new ThirdSdkException();
        thirdSdkException.reportStackError(errorStack);
    }

    /**
     * 腾讯云存储 - 获取上传信息
     */
    public static void getUploadInfo(Context context, final IZGCallback callback) {
        new RequestApi().getTxCosInfoV2(new IRequestCallback() {
            @Override
            public <T> void onFinished(T data, JSONObject json) {
                // A null response ends handling with no callback at all.
                if (json == null) return;
                ZGLog.e("wings", json.toString());
                try {
                    // The caller is notified only when ret is 1 and the data parses; another ret
                    // is only logged.
                    if (json.getInt("ret") == 1) {
                        // getJSONObject throws when "data" is missing, and the catch below absorbs
                        // that without notifying the caller.
                        JSONObject jsonObject = json.getJSONObject("data");
                        Gson gson = new Gson();
                        UploadFileInfo uploadFileInfo = gson.fromJson(jsonObject.toString(), UploadFileInfo.class);
                        if (null != uploadFileInfo) {
                            ZGLog.e("wings", "logFileInfo-->" + uploadFileInfo);
                            // The parsed upload info is stored in the config helper before the
                            // caller is told, and success is reported as {"ret":"1"}, with ret as
                            // a string.
                            ZGBaseConfigHelper.getInstance().setUploadFile(uploadFileInfo);
                            JSONObject jsonObjects = new JSONObject();
                            jsonObjects.put("ret", "1");
                            if (callback != null) {
                                callback.onFinished(jsonObjects.toString());
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String msg) {
                ZGLog.e("wings", "onError->" + msg);
                if (callback != null) {
                    callback.onError(ZGErrorCode.SERVER_ERROR, msg);
                }
            }
        });
    }

    /**
     * 查询日志上传配置;若开启上传,保存配置并回调 ret、upFileSize、createTime,
     * 然后初始化上传并上传sdk的crash日志;最后根据上传开关清理缓存
     */
    public static void getLogInfo(Context context, final IZGCallback callback) {
        new RequestApi().getTxCosInfo(new IRequestCallback() {
            @Override
            public <T> void onFinished(T data, JSONObject json) {

                // A null response, a missing "data" field (getJSONObject throws into the catch) or
                // a parse failure ends here without a callback and without cleaning the cache.
                if (json == null) return;
                ZGLog.e("wings", json.toString());
                try {
                    if (null != json.getJSONObject("data")) {
                        Gson gson = new Gson();
                        LogFileInfo logFileInfo = gson.fromJson(json.getJSONObject("data").toString(), LogFileInfo.class);
                        if (null != logFileInfo) {
                            ZGLog.e("wings", "logFileInfo-->" + logFileInfo);
                            // Only state 1 saves the config and calls back, with a numeric ret, as
                            // in {"ret":1,"upFileSize":...,"createTime":...}; any other state
                            // never calls the callback.
                            if (logFileInfo.getmLogState() == 1) {
                                ZGBaseConfigHelper.getInstance().setmLogFile(logFileInfo);//记下参数配置项,方便后面使用
                                JSONObject jsonObjects = new JSONObject();
                                jsonObjects.put("ret", logFileInfo.getmLogState());
                                jsonObjects.put("upFileSize", logFileInfo.getmUpFileSize());
                                jsonObjects.put("createTime", LogFileControl.getCreateTime());
                                if (callback != null) {
                                    callback.onFinished(jsonObjects.toString());
                                }
                                // The uploader is set up after the config is saved and before the
                                // crash upload, so the crash file is sent only once both steps
                                // have run.
                                LogFileControl.initCosUpload(context);
                                ZGSDKForLannoRia.upLoadSdkLogFile(context);
                            }
                            // Runs for every parsed state, so a state other than 1 still clears
                            // cached logs according to that state.
                            LogFileControl.cleanMultCache(context, logFileInfo.getmLogState());//根据上传开关清理缓存
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String msg) {
                ZGLog.e("wings", "onError->" + msg);
                // A failed query cleans the cache as if uploading were off (state 0), and the
                // callback is not told.
                LogFileControl.cleanMultCache(context, 0);
            }
        });
    }

    /**
     * 检查sdk的crash日志并上传
     * 如果有crash文件,上传到服务器后清除;文件已不存在时直接清除
     * 如果没有,无需关注
     */
    private static void upLoadSdkLogFile(final Context context) {
        // The crash file is cleared only when its upload succeeds; on failure it is left in place
        // for the next attempt.
        if (CrashHandler.getInstance().hasCrash() == false) return;

        String filePath = CrashHandler.getInstance().getCrashFile();

        if (!TextUtils.isEmpty(filePath)) {

            if (new File(filePath).exists() == false) {
                CrashHandler.getInstance().cleanCrashFile();
            } else {
                File file = new File(filePath);
                String fileName = file.getName();
                // The remote name uses the text before the first "_", so "abc_123.txt" gives
                // "abc". A name with no "_" makes substring throw, which getLogInfo's catch
                // absorbs.
                String tmpFileName = fileName.substring(0, fileName.indexOf("_"));
                LogFileControl.transferUploadFile(filePath, "sdk", tmpFileName, fileName, new IZGCallback() {
                    @Override
                    public void onFinished(String msg) {
                        CrashHandler.getInstance().cleanCrashFile();
                    }

                    @Override
                    public void onError(ZGErrorCode errorCode, String msg) {
                    }
                });
            }
        }
    }

    /**
     * 上传GAME的日志文件,若存在对应的sdk日志文件一并上传
     *
     * @param context
     */
    public static void transferUploadFile(Context context, String filePath, String type, String fileName, IZGCallback callback) {
        File file = new File(filePath);
        // The game file is uploaded as "<fileName>_<cuid>_game.txt", so fileName "20" with cuid
        // "u1" gives "20_u1_game.txt". The caller's callback reports only this upload.
        LogFileControl.transferUploadFile(filePath, type, fileName, String.format("%s_%s_game.txt", fileName, CUidTools.gccUid(context)), callback);

        // The matching SDK log is looked up in the "zglogfile" external files dir as
        // "<fileName>_<cuid>_sdk.txt". It is sent with no-op callbacks, so its outcome is not
        // reported. Without external storage there is no such dir, and only the game file is sent.
        if (context.getExternalFilesDir("zglogfile") == null) {
            return;
        }
        // Built from the same fileName and cuid as the game upload, so both uploaded files share
        // that prefix.
        String sdkFilePath = String.format(context.getExternalFilesDir("zglogfile").getAbsolutePath() + "/%s_%s_sdk.txt", fileName, CUidTools.gccUid(context));
        File fileSdk = new File(sdkFilePath);//检查sdk里面是否有日志文件需要上传
        if (fileSdk != null && fileSdk.exists()) {
            LogFileControl.transferUploadFile(sdkFilePath, "sdk", fileName,
                    String.format("%s_%s_sdk.txt", fileName, CUidTools.gccUid(context)), new IZGCallback() {
                        @Override
                        public void onFinished(String msg) {
                        }

                        @Override
                        public void onError(ZGErrorCode errorCode, String msg) {
                        }
                    });
        }
    }

    /**
     * @param context
     * @param filePath 文件路径
     * @param type
     * @param callback
     */
    public static void transferUploadMultiMediaFile(Context context, String filePath, String type, IUploadCallback callback) {
        // Forwards directly to LogFileControl; only the callback reports the outcome.
        LogFileControl.transferUploadMultiMediaFile(filePath, type, callback);
    }

    /**
     * 通过服务上传多媒体文件
     */
    public static void transferUploadMultiMediaFileWithService(String filePath, String type, IUploadCallback callback) {
        // Same forward as transferUploadMultiMediaFile, but through LogFileControl's service-based
        // variant.
        LogFileControl.transferUploadMultiMediaFileWithService(filePath, type, callback);
    }

}
