package com.lannoria.service;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;
import android.text.TextUtils;

import com.lannoria.common.utils.AdvertisingIdTools;
import com.lannoria.common.utils.CUidTools;
import com.lannoria.platform.ZGBaseConfigHelper;
import com.lannoria.platform.ZGSDKForLannoRia;
import com.lannoria.platform.model.ZGUserInfo;
import com.lannoria.service.enc.GzipEnc;
import com.lannoria.zgsdk.ZGSDK;
import com.melrevo.net.HttpParamBuilder;
import com.melrevo.net.MethodType;
import com.melrevo.net.NetworkManager;
import com.melrevo.net.SignUtils;
import com.melrevo.utils.CommonUtils;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

/**
 * The common parts of every request to the game's server: URLs, headers, the base params that tell
 * the server who and what is asking, and the signed body.
 */
public class RequestUtils {
    private static final String CHARS = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
    private static final SecureRandom RANDOM = new SecureRandom();

    /** Leaves out empty values: the socket codec cannot carry a named param without a value. */
    static void put(Map<String, Object> map, String key, Object value) {
        if (value != null && !TextUtils.isEmpty(String.valueOf(value))) {
            map.put(key, value);
        }
    }

    private static String userId() {
        ZGUserInfo user = ZGSDK.getInstance().getUserInfo();
        return user == null ? null : user.getUserId();
    }

    /** The base host of the settings (or of the server's switch) followed by the path. */
    public static String getHostUrl(String path) {
        return join(ZGBaseConfigHelper.getInstance().getBaseInfo().getHost(), path);
    }

    public static String join(String host, String path) {
        if (host.endsWith("/") && path.startsWith("/")) {
            return host + path.substring(1);
        }
        return host.endsWith("/") || path.startsWith("/") ? host + path : host + "/" + path;
    }

    /** "time" also keys the body encoding until a user is logged in; "userId" names the user whose key it is after. */
    public static Map<String, Object> getHeadersParam() {
        Map<String, Object> headers = SignUtils.createTimeMap();
        put(headers, "userId", userId());
        return headers;
    }

    public static Map<String, Object> getUrlParam() {
        Map<String, Object> params = new HashMap<>();
        appendBaseParams(params);
        return params;
    }

    /** A copy of the params with the time and the zgSign signature over all of them. */
    public static Map<String, Object> getBodyParam(Map<String, Object> params) {
        Map<String, Object> body = params == null ? new HashMap<String, Object>() : new HashMap<>(params);
        body.putAll(SignUtils.createTimeMap());
        return SignUtils.addSign(body);
    }

    public static void appendBaseParams(Map<String, Object> params) {
        Map<String, Object> ext = ZGSDKForLannoRia.getAppExtInfo();
        put(params, "appId", ZGBaseConfigHelper.getInstance().getAppId());
        put(params, "gameId", ext.get("gameId"));
        put(params, "gameVersion", ext.get("gameVersion"));
        put(params, "channel", ext.get("channel"));
        put(params, "userId", userId());
        put(params, "sdkVersion", ZGBaseConfigHelper.getInstance().getBaseInfo().getSdkVersion());
        put(params, "device", Build.MODEL);
        put(params, "osInfo", Build.VERSION.RELEASE);
        put(params, "mfr", Build.MANUFACTURER);
        put(params, "lch", CUidTools.getLch());
        put(params, "gaid", AdvertisingIdTools.GAID);
        Context context = NetworkManager.getInstance().getContext();
        if (context != null) {
            put(params, "packageName", context.getPackageName());
            put(params, "dpi", context.getResources().getDisplayMetrics().densityDpi);
            put(params, "cuid", CUidTools.gccUid(context));
            put(params, "androidId", CUidTools.androidId(context));
            try {
                put(params, "apkVersion", context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /** The pay types this build supports, e.g. "3.7.12". */
    public static void append3rdPaySDK(Map<String, Object> params) {
        put(params, "payTypeSupport", ZGBaseConfigHelper.getInstance().getSDKConfig().getPayTypeSupport());
    }

    public static void append3rdAdSDK(Map<String, Object> params) {
        put(params, "adsIdSupport", ZGBaseConfigHelper.getInstance().getSDKConfig().getAdsIdSupport());
    }

    /** Operator codes and the GSM cell, where the device gives them. */
    public static void appendGSMCellLocationInfo(Map<String, Object> params) {
        Context context = NetworkManager.getInstance().getContext();
        if (context == null) {
            return;
        }
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String operator = telephonyManager.getNetworkOperator();
            if (operator != null && operator.length() > 3) {
                put(params, "mcc", operator.substring(0, 3));
                put(params, "mnc", operator.substring(3));
            }
            if (telephonyManager.getCellLocation() instanceof GsmCellLocation) {
                GsmCellLocation cell = (GsmCellLocation) telephonyManager.getCellLocation();
                put(params, "cid", cell.getCid());
                put(params, "lac", cell.getLac());
            }
        } catch (Exception e) {
            // no permission or no telephony: the params stay out
        }
    }

    public static String appendWebViewUrlFromGame(String url) {
        String query = CommonUtils.mergeMap2UrlParam(getUrlParam());
        if (TextUtils.isEmpty(query)) {
            return url;
        }
        return url + (url.contains("?") ? "&" : "?") + query;
    }

    public static String getRandomString(int length) {
        StringBuilder sb = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            sb.append(CHARS.charAt(RANDOM.nextInt(CHARS.length())));
        }
        return sb.toString();
    }

    /** The socket bootstrap request, sent by NetworkManager.initSocket; its body params are the public params. */
    public static HttpParamBuilder getSocketHttpParamBuilder() {
        return new HttpParamBuilder()
                .setUri(getHostUrl("v4/socket/getAddressList"))
                .setMethodType(MethodType.POST)
                .setHttpType(true)
                .setEncrypt(new GzipEnc())
                .setHeaders(getHeadersParam())
                .setUrlParams(getUrlParam())
                .setBodyParams(getBodyParam(getUrlParam()));
    }
}
