package com.lannoria.service;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.google.gson.Gson;
import com.lannoria.common.view.ZGProgressDialog;
import com.lannoria.platform.ZGBaseConfigHelper;
import com.lannoria.platform.ZGSDKForLannoRia;
import com.lannoria.platform.define.ReportConstant;
import com.lannoria.platform.model.ZGUserInfo;
import com.lannoria.platform.model.init.ZGSDKSwitchInfo;
import com.lannoria.platform.model.pay.SDKPayInfo;
import com.lannoria.platform.model.pay.SDKPayType;
import com.lannoria.platform.report.ReportManager;
import com.lannoria.report.PayEvent;
import com.lannoria.report.PayReportManager;
import com.lannoria.service.enc.GzipEnc;
import com.lannoria.zgsdk.IZGCallback;
import com.lannoria.zgsdk.ZGErrorCode;
import com.lannoria.zgsdk.ZGPayInfo;
import com.melrevo.database.DBManager;
import com.melrevo.net.ApiPaths;
import com.melrevo.net.HttpParamBuilder;
import com.melrevo.net.INetworkListener;
import com.melrevo.net.MethodType;
import com.melrevo.net.NetworkManager;
import com.melrevo.security.enc.EncNum;
import com.melrevo.utils.JSONUtils;

import java.net.URI;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * The requests of the platform to the game's server. Each one goes through the network layer
 * (HttpParamBuilder, NetworkManager) with the common headers, base params and signed body of
 * RequestUtils, encoded with GzipEnc except the plain-text event reports.
 */
public class RequestApi {
    private static final String REPORT_PATH = "v4/report/commonReport";
    protected static final Gson GSON = new Gson();

    protected static void post(String url, Map<String, Object> urlParams, Map<String, Object> body, EncNum encrypt, INetworkListener listener) {
        HttpParamBuilder builder = new HttpParamBuilder()
                .setUri(url)
                .setMethodType(MethodType.POST)
                .setEncrypt(encrypt)
                .setHeaders(RequestUtils.getHeadersParam())
                .setUrlParams(urlParams)
                .setBodyParams(RequestUtils.getBodyParam(body))
                .setListener(listener);
        NetworkManager.getInstance().addByteReq(builder.getHttpParam());
    }

    /** An encoded request to a path of the base host, answered through callback. */
    protected static void request(String path, Map<String, Object> body, Class<?> type, IRequestCallback callback, ZGProgressDialog dialog) {
        post(RequestUtils.getHostUrl(path), RequestUtils.getUrlParam(), body, new GzipEnc(), listener(type, callback, dialog));
    }

    /**
     * ret 1 gives the answer parsed into type (null without a type) with the JSON; any other ret
     * gives the JSON text as the error, so its "msg"/"data" can be read.
     */
    protected static INetworkListener listener(final Class<?> type, final IRequestCallback callback, final ZGProgressDialog dialog) {
        return new INetworkListener() {
            @Override
            public void onFinished(JSONObject json) {
                dismiss(dialog);
                if (callback == null) {
                    return;
                }
                if (json.optInt("ret") != 1) {
                    callback.onError(json.toString());
                    return;
                }
                Object data;
                try {
                    data = type == null ? null : GSON.fromJson(json.toString(), type);
                } catch (RuntimeException e) {
                    callback.onError("bad answer: " + e.getMessage());
                    return;
                }
                callback.onFinished(data, json);
            }

            @Override
            public void onError(String message) {
                dismiss(dialog);
                if (callback != null) {
                    callback.onError(message);
                }
            }
        };
    }

    private static ZGProgressDialog showLoading(Context context, ZGProgressDialog.TextStyle style) {
        if (!(context instanceof Activity) || ((Activity) context).isFinishing()) {
            return null;
        }
        return ZGProgressDialog.show(context, style);
    }

    private static void dismiss(ZGProgressDialog dialog) {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    private static Map<String, Object> payParams(ZGPayInfo info, int payType) {
        Map<String, Object> params = new HashMap<>();
        RequestUtils.put(params, "payType", payType);
        if (info != null) {
            RequestUtils.put(params, "orderId", info.getOrderId());
            RequestUtils.put(params, "goodsName", info.getGoodsname());
            RequestUtils.put(params, "price", info.getPrice());
            RequestUtils.put(params, "count", info.getCount());
            RequestUtils.put(params, "goodsDesc", info.getGoodsdesc());
            RequestUtils.put(params, "paySign", info.getPaySign());
            RequestUtils.put(params, "extra", info.getExtraString());
        }
        RequestUtils.append3rdPaySDK(params);
        return params;
    }

    //=============================== config ===============================

    public void initSdkSwitch(IRequestCallback callback) {
        request("v4/pay/common/getSdkSwitch", null, ZGSDKSwitchInfo.class, callback, null);
    }

    public void initThirdSdk(Map<String, Object> params, IRequestCallback callback) {
        request("v4/pay/common/getPayInitConfig", params, null, callback, null);
    }

    public void getAdsInitReq(Context context, IRequestCallback callback) {
        Map<String, Object> params = new HashMap<>();
        RequestUtils.append3rdAdSDK(params);
        request("v4/ad/aggregation/init", params, null, callback, null);
    }

    /** Upload credentials and switch of the log files. */
    public void getTxCosInfo(IRequestCallback callback) {
        request("v4/uroute/txcos/getContent", null, null, callback, null);
    }

    /** Upload credentials and the per-service upload limits. */
    public void getTxCosInfoV2(IRequestCallback callback) {
        request("v4/uroute/txcos/getContentV2", null, null, callback, null);
    }

    //=============================== user ===============================

    /** Log in with a third-party account at url; the answer is the user. */
    public void loginThirdSdk(String url, Map<String, Object> params, IRequestCallback callback) {
        post(url, RequestUtils.getUrlParam(), params, new GzipEnc(), listener(ZGUserInfo.class, callback, null));
    }

    /** Bind a third-party account to the logged-in user at url (the params say "action":"bind"). */
    public void BindThirdSdk(String url, Map<String, Object> params, IRequestCallback callback) {
        loginThirdSdk(url, params, callback);
    }

    public void doAuthentication(Map<String, Object> params, IRequestCallback callback) {
        request("v4/user/doAuthentication", params, null, callback, null);
    }

    public void updateUserIcon(Activity activity, String info, byte[] icon, ZGProgressDialog.TextStyle style, IRequestCallback callback) {
        Map<String, Object> params = new HashMap<>();
        RequestUtils.put(params, "info", info);
        params.put("icon", Base64.encodeToString(icon, Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING));
        request("v4/user/updateIcon", params, null, callback, showLoading(activity, style));
    }

    //=============================== pay ===============================

    /** Which pay type to use for this purchase, among those this build supports. */
    public void getPayType(ZGPayInfo info, IRequestCallback callback, Context context, ZGProgressDialog.TextStyle style) {
        request("v4/pay/common/getNewPayType", payParams(info, 0), SDKPayType.class, callback, showLoading(context, style));
    }

    /** Creates the order of this purchase for payType. */
    public void getPayInfo(ZGPayInfo info, int payType, IRequestCallback callback, Context context, ZGProgressDialog.TextStyle style) {
        request("v4/pay/common/getPayInfo", payParams(info, payType), SDKPayInfo.class, callback, showLoading(context, style));
    }

    /** The answer's "payResult" is "success" or "fail" once the order has an outcome. */
    public void getPayResult(Map<String, Object> params, IRequestCallback callback) {
        request("v4/pay/common/getPayResult", params, null, callback, null);
    }

    /** Through PayReportManager, which keeps a failed report and sends it again. */
    public void notifyPayResult(ZGPayInfo info, int payType, String paymentId, int code, String msg) {
        PayReportManager.getInstance().report(info, payType, paymentId, code, msg);
    }

    public void notifyPayResult(PayEvent event, INetworkListener listener) {
        Map<String, Object> params = payParams(event.getPayInfo(), event.getPayType());
        RequestUtils.put(params, "paymentId", event.getPaymentId());
        params.put("code", event.getCode());
        RequestUtils.put(params, "msg", event.getMsg());
        post(RequestUtils.getHostUrl("v4/pay/common/notifyPayResult"), RequestUtils.getUrlParam(), params, new GzipEnc(), listener);
    }

    //=============================== reports ===============================

    private static String reportUrl() {
        String host = ZGBaseConfigHelper.getInstance().getBaseInfo().getReportHost();
        return TextUtils.isEmpty(host) ? RequestUtils.getHostUrl(REPORT_PATH) : RequestUtils.join(host, REPORT_PATH);
    }

    /** Records of a report that could not be sent go to the report database, which the next report drains. */
    private static void sendReport(String url, final String content, Map<String, Object> externalParams, EncNum encrypt) {
        Map<String, Object> body = externalParams == null ? new HashMap<String, Object>() : new HashMap<>(externalParams);
        body.put("content", content);
        post(url, RequestUtils.getUrlParam(), body, encrypt, new INetworkListener() {
            @Override
            public void onFinished(JSONObject message) {
            }

            @Override
            public void onError(String message) {
                Context context = NetworkManager.getInstance().getContext();
                if (context != null) {
                    DBManager.getInstance(context).addDataNew(content);
                }
            }
        });
    }

    /** Plain-text event records ("main|sub|gameId|seconds|action", joined by "@@@"). */
    public void newCommonReport(String content, Map<String, Object> externalParams) {
        sendReport(reportUrl(), content, externalParams, null);
    }

    /** The same, sent to the first fallback IP when there is one: these report that hosts fail. */
    public void newCommonReportWithIp(String content, Map<String, Object> externalParams) {
        String url = reportUrl();
        if (!ApiPaths.ipList.isEmpty()) {
            url = url.replace(URI.create(url).getHost(), ApiPaths.ipList.get(0));
        }
        sendReport(url, content, externalParams, null);
    }

    /** An encoded event record; one that need not go now waits in the report database for the next report. */
    public void commonEncryptReport(int mainId, int subId, String action, boolean isReportImmediately) {
        String content = mainId + "|" + subId + "|" + ZGSDKForLannoRia.getAppExtInfo().get("gameId") + "|"
                + (int) (System.currentTimeMillis() / 1000) + "|" + (action == null ? "" : action.replace("|", "_").replace("@@@", "_"));
        Context context = NetworkManager.getInstance().getContext();
        if (!isReportImmediately && context != null) {
            DBManager.getInstance(context).addDataNew(content);
            return;
        }
        sendReport(reportUrl(), content, null, new GzipEnc());
    }

    /** Sends the cached event records. */
    public void commonReport() {
        ReportManager.getInstance().reportAllCacheEvent();
    }

    /** The failed requests that the network layer collected (event 2001, which it leaves out of its own collection). */
    public void httpCollectReport(String data, INetworkListener listener) {
        Map<String, Object> urlParams = RequestUtils.getUrlParam();
        urlParams.put("subId", ReportConstant.HTTP_COLLECT);
        Map<String, Object> body = new HashMap<>();
        body.put("content", data);
        post(reportUrl(), urlParams, body, new GzipEnc(), listener);
    }

    /** A failed login or bind, as event 2002. */
    public void mobileCollectReport(int type, String mobile, long time, int status, String msg) {
        ReportManager.getInstance().eventReport(ReportConstant.DATE_COLLECT_SET, ReportConstant.PHONE_NUMBER_COLLECT,
                type + "#" + mobile + "#" + time + "#" + status + "#" + msg);
    }

    /** A behaviour report of the game. */
    public void report(Context context, boolean isEntrance, String reportStr, final IZGCallback callback) {
        Map<String, Object> body = new HashMap<>();
        body.put("type", "behavior");
        body.put("entrance", isEntrance ? 1 : 0);
        RequestUtils.put(body, "content", reportStr);
        post(reportUrl(), RequestUtils.getUrlParam(), body, new GzipEnc(), new INetworkListener() {
            @Override
            public void onFinished(JSONObject json) {
                if (callback == null) {
                    return;
                }
                if (json.optInt("ret") == 1) {
                    callback.onFinished(json.toString());
                } else {
                    callback.onError(ZGErrorCode.ERROR, json.toString());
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

    /** A payment as the game client saw it. */
    public void gameReportClientPay(JSONObject payReport, INetworkListener listener) {
        Map<String, Object> body = payReport == null ? new HashMap<String, Object>() : new HashMap<>(JSONUtils.JSON2Map(payReport));
        body.put("type", "clientPay");
        post(reportUrl(), RequestUtils.getUrlParam(), body, new GzipEnc(), listener);
    }
}
