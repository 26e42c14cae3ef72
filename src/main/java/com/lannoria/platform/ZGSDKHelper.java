/*
 * Runs the SDK's startup and plugin setup and reports failed network requests. startUpInit applies
 * the SDK switch config, which can replace the API, report and upload hosts, stores privacyPolicy
 * and starts a network test; it then flushes collected HTTP data and fetches log info. initPlugin
 * initialises third-party SDKs, sharing, external plugins and the upload plugin. reportAbnormalUrl
 * writes a failed request to a text file in the cache and uploads it. If upload config does not
 * exist yet, the entry waits in notReportAbnormalUrl and is sent after the upload plugin
 * initialises, if polling report is on. Both report paths are off while networkPollingReport is 0.
 */
package com.lannoria.platform;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.TextUtils;

import com.lannoria.platform.model.ZGSDKBaseInfo;
import com.lannoria.platform.model.ZGUserInfo;
import com.lannoria.platform.model.init.ZGSDKSwitchInfo;
import com.lannoria.platform.report.ReportManager;
import com.lannoria.plugin.ExternalPluginDispatcher;
import com.lannoria.plugin.sdk.IPluginCallback;
import com.lannoria.plugin.sdk.ThirdSdkShare;
import com.lannoria.plugin.zgads.IAdPluginCallBack;
import com.lannoria.service.IRequestCallback;
import com.lannoria.service.RequestApi;
import com.lannoria.service.RequestUtils;
import com.lannoria.upload.UploadFileControl;
import com.lannoria.upload.ZGUploadErrorCode;
import com.lannoria.zgsdk.IUploadCallback;
import com.lannoria.zgsdk.IZGCallback;
import com.lannoria.zgsdk.ZGErrorCode;
import com.lannoria.zgsdk.ZGSDK;
import com.melrevo.log.ZGLog;
import com.melrevo.net.HttpCollectUtils;
import com.melrevo.net.INetworkListener;
import com.melrevo.utils.AndroidUtils;
import com.melrevo.utils.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ZGSDKHelper {
    /**
     * URLs already taken by reportAbnormalUrl in this process; nothing removes entries, so each
     * URL is written to a report file at most once per process.
     */
    static ArrayList<String> hadReportAbnormalUrl = new ArrayList<>();

    /**
     * Separate dedup list for httpErrorReport, so one URL can still go through both report paths.
     */
    static ArrayList<String> hadReportedHttpErrorUrl = new ArrayList<>();
    /**
     * Upload entries shaped {"type":"text","uri":...} that were built while upload config was
     * missing; initUploadPlugin sends them once upload info arrives.
     */
    public static JSONArray notReportAbnormalUrl = new JSONArray();
    /**
     * Separator line placed between the URL, the header block and the body in report files.
     */
    private static final String SPARE_TAG = "============================";

    /**
     * initSdkSwitch and initHttpCollect each return early when offline, and the log-info fetch is
     * guarded the same way, so an offline start does none of the network work.
     */
    public static void startUpInit(Context context) {
        // 请求sdk开关配置，以便切换域名
        initSdkSwitch(context);
        // 初始化http采集数据上报接口
        initHttpCollect(context);
        // Log upload config: uploads the crash file recorded by an earlier run and trims old logs.
        if (AndroidUtils.isConnected(context)) {
            ZGSDKForLannoRia.getLogInfo(context, null);
        }
    }

    /**
     * 1.sdk初始化
     * 2.分享初始化
     * 3.外部插件及上传插件初始化
     */
    public static void initPlugin(Context context) {
        // Works on a copy, so the removal below leaves the configured list itself untouched.
        ArrayList<String> sdkList = new ArrayList<String>();
        sdkList.addAll(ZGBaseConfigHelper.getInstance().getSDKConfig().getInitSdkList());
        // In the main process (process name equal to the package name) the default SDK is removed
        // from the list but still passed separately as the default; in other processes the list
        // keeps it.
        if (AndroidUtils.getProcessName(context, android.os.Process.myPid()).equals(context.getPackageName())) {
            sdkList.remove(ZGBaseConfigHelper.getInstance().getBaseInfo().getSdkDefault());
        }
        // The completion result is ignored, so plugin setup continues without waiting for
        // third-party SDK init.
        ZGInit.initThirdSdk(context, sdkList, ZGBaseConfigHelper.getInstance().getBaseInfo().getSdkDefault(), new IPluginCallback() {
            @Override
            public void onFinished(ZGErrorCode code, String data) {

            }
        });
        initShare(context);

        ExternalPluginDispatcher.getInstance().init(context);
        initUploadPlugin(context);
    }

    public static void initAds(final Context context) {
        if (!AndroidUtils.isConnected(context)) {
            return;
        }
        // Only a response with ret == 1 is used; its data.init object is handed to the ads plugin,
        // and request errors are just logged.
        new RequestApi().getAdsInitReq(null, new IRequestCallback() {
            @Override
            public <T> void onFinished(T data, JSONObject json) {
                if (json.optInt("ret") == 1) {
                    try {
                        // A missing "data" object throws here, and the catch below logs it.
                        JSONObject info = json.optJSONObject("data").optJSONObject("init");
                        if (info == null) {
                            ZGLog.i("ads", "init argument not found");
                            return;
                        }
                        ZGLog.i("adinfo", "info:" + info);
                        // The context must be an Activity. Otherwise the cast throws and the catch
                        // logs it.
                        ZGInit.initAdsPlugin((Activity) context, info, new IAdPluginCallBack() {
                            @Override
                            public void onFinish(int code, String data, JSONObject json) {
                                ZGLog.i("ads", "code:" + code + " msg:" + data + " extraJson:" + json);
                            }
                        });
                    } catch (Exception e) {
                        ZGLog.e("ads", "init failed", e);
                    }
                }
            }

            @Override
            public void onError(String result) {
                ZGLog.i("ads", "error:" + result);
            }
        });
    }

    public static void initSdkSwitch(final Context context) {
        if (!AndroidUtils.isConnected(context)) {
            return;
        }
        // A cached switch config with ret 1 is applied without a request; otherwise it is fetched.
        // A fetch error leaves the hosts as they were configured.
        if (ZGBaseConfigHelper.getInstance().getSDKSwitch().getRet() == 1) {
            dealWithSDKSwitch(ZGBaseConfigHelper.getInstance().getSDKSwitch(), context);
        } else {
            new RequestApi().initSdkSwitch(new IRequestCallback() {
                @Override
                public <T> void onFinished(T data, JSONObject json) {
                    // The request layer is expected to deliver the parsed ZGSDKSwitchInfo as data;
                    // the cast relies on that.
                    dealWithSDKSwitch((ZGSDKSwitchInfo) data, context);
                }

                @Override
                public void onError(String result) {

                }
            });
        }
    }

    /**
     * Stores the new switch config and overrides only the hosts it provides as non-empty, so a
     * partial config keeps the remaining configured hosts.
     */
    private static void dealWithSDKSwitch(ZGSDKSwitchInfo info, Context context) {
        ZGBaseConfigHelper.getInstance().setSDKSwitch(info);
        ZGSDKBaseInfo baseInfo = ZGBaseConfigHelper.getInstance().getBaseInfo();
        if (!TextUtils.isEmpty(info.getHost())) {
            baseInfo.setHost(info.getHost());
        }
        if (!TextUtils.isEmpty(info.getReportHost())) {
            baseInfo.setReportHost(info.getReportHost());
        }
        if (!TextUtils.isEmpty(info.getUploadHost())) {
            baseInfo.setUploadHost(info.getUploadHost());
        }

        int privacyPolicy = info.getPrivacyPolicy();

        ZGLog.e("mirel", "privacyPolicy： " + privacyPolicy);

        // commit writes the preference synchronously, so privacyPolicy is on disk before the
        // network test starts.
        SharedPreferences sp = context.getSharedPreferences("ZG_LOGIN_ACTIVITY_DELAYTIME", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt("privacyPolicy", privacyPolicy);
        editor.commit();

        ZGSDK.testNetwork(context, info.getNetworkHttpSw());
    }

    /**
     * 初始化sdk分享的插件
     */
    public static void initShare(Context context) {
        // Sharing is set up only when the base config's share field is non-empty, and then with an
        // empty params object.
        if (TextUtils.isEmpty(ZGBaseConfigHelper.getInstance().getBaseInfo().getShare())) {
            return;
        }
        try {
            JSONObject params = new JSONObject();
            new ThirdSdkShare().init(context, params);
            // The outcome is reported as event 5 / 5014 with "success" or "failed".
            ReportManager.getInstance().eventReport(5, 5014, "success");
        } catch (Exception e) {
            ReportManager.getInstance().eventReport(5, 5014, "failed");
            e.printStackTrace();
        }
    }

    public static void initHttpCollect(Context context) {
        if (AndroidUtils.isConnected(context)) {
            // Collected data is cleared only after the server accepts it; on error it stays for a
            // later call to resend.
            String data = HttpCollectUtils.getCollect();
            if (!TextUtils.isEmpty(data)) {
                new RequestApi().httpCollectReport(data, new INetworkListener() {
                    @Override
                    public void onFinished(JSONObject jsonObject) {
                        HttpCollectUtils.clearCollect();
                    }

                    @Override
                    public void onError(String errMsg) {

                    }
                });
            }
        }
    }

    public static void doAfterLogin(final Context context, ZGUserInfo info) {


        // The only step after login is refreshing the cached domain.
        ZGBaseConfigHelper.getInstance().refreshCacheDomain();
    }

    private static void initUploadPlugin(final Context context) {
        ZGSDKForLannoRia.getUploadInfo(context, new IZGCallback() {
            @Override
            public void onFinished(String data) {
                // COS upload is initialised once upload info arrives; the pending abnormal-URL
                // queue is then flushed when polling report is on.
                UploadFileControl.initCosUpload(context);
                if (ZGBaseConfigHelper.getInstance().getSDKSwitch().getNetworkPollingReport() == 1) {
                    if (notReportAbnormalUrl.length() > 0) {
                        ZGLog.d("Tobin", "upload file");
                        upLoadText(notReportAbnormalUrl);
                    }
                }
            }

            @Override
            public void onError(ZGErrorCode errorCode, String msg) {

            }
        });
    }

    public static void reportAbnormalUrl(String url, Map<String, String> headers, byte[] data) {
        // The URL is marked before its file is written, so a failed write is not retried for that
        // URL. When reporting is off, the URL is not marked and can still be reported once the
        // switch enables it.
        if (hadReportAbnormalUrl.contains(url)) {
            return;
        }
        if (ZGBaseConfigHelper.getInstance().getSDKSwitch().getNetworkPollingReport() == 0) {
            return;
        }
        ZGLog.d("Tobin", "url" + url);
        hadReportAbnormalUrl.add(url);
        File file = saveData2File(url, headers, data);
        if (file != null) {
            JSONObject params = buildReportParams(file);
            // Uploads right away only when upload file config already exists; otherwise the entry
            // joins the pending queue.
            if (params != null && (ZGBaseConfigHelper.getInstance().getUploadFile() != null)) {
                JSONArray jsonArray = new JSONArray();
                jsonArray.put(params);
                upLoadText(jsonArray);
            } else {
                ZGLog.d("Tobin", "add to wait list!");
                notReportAbnormalUrl.put(params);
            }
        } else {
            ZGLog.d("Tobin", "Save data failed!");
        }
    }

    public static void upLoadText(final JSONArray jsonArray) {
        // The public entry allows one token-renewal retry per entry.
        upLoadText(jsonArray, true);
    }

    /**
     * Each entry is uploaded separately as a one-element array with type "2", so one failing entry
     * does not hold back the rest. The retry path calls back with renewExpiredToken false, which
     * stops a second renewal.
     */
    private static void upLoadText(final JSONArray jsonArray, final boolean renewExpiredToken) {
        for (int i = 0; i < jsonArray.length(); i++) {
            try {
                JSONObject entry = jsonArray.getJSONObject(i);
                JSONArray files = new JSONArray();
                files.put(entry);
                ZGSDKForLannoRia.transferUploadMultiMediaFileWithService(files.toString(), "2", new IUploadCallback() {
                    @Override
                    public void onFinished(Object data) {
                        ZGLog.d("Tobin", "upload succeed!");
                    }

                    @Override
                    public void onError(ZGUploadErrorCode errorCode, String data) {
                        // On token expiry, upload info is fetched again and this entry is
                        // re-sent once.
                        if (ZGUploadErrorCode.UPLOAD_TOKEN_EXPIRED == errorCode && renewExpiredToken) {
                            // 获取token，并重试上传
                            ZGSDKForLannoRia.getUploadInfo(ZGSDK.getInstance().getContext(), new IZGCallback() {
                                @Override
                                public void onFinished(String result) {
                                    UploadFileControl.initCosUpload(ZGSDK.getInstance().getContext());
                                    upLoadText(files, false);
                                }

                                @Override
                                public void onError(ZGErrorCode errorCode, String data) {
                                    ZGLog.d("Tobin", "get upload info failed: " + data);
                                }
                            });
                        } else {
                            ZGLog.d("Tobin", "upload failed, code:" + errorCode + " data:" + data);
                        }
                    }

                    @Override
                    public void onProgress(int progress) {
                    }
                });
            } catch (JSONException ie) {
                ie.printStackTrace();
            }
        }
    }

    private static JSONObject buildReportParams(File file) {
        JSONObject params = null;
        try {
            params = new JSONObject();
            params.put("type", "text");
            params.put("uri", Uri.fromFile(file).toString());
        } catch (JSONException ie) {
            ie.printStackTrace();
        }
        return params;
    }

    /**
     * Report files go into cache/zgReport, named from the current time in milliseconds, an
     * underscore and 8 random characters; null is returned when the write fails.
     */
    private static File saveData2File(String url, Map<String, String> headers, byte[] data) {
        File file;
        File cacheDir = ZGSDK.getInstance().getContext().getCacheDir();
        File zgReport = new File(cacheDir, "zgReport");
        if (!zgReport.exists()) {
            zgReport.mkdirs();
        }

        file = new File(zgReport, System.currentTimeMillis() + "_" + RequestUtils.getRandomString(8) + ".txt");
        byte[] bytes = formReportData(url, headers, data).getBytes();
        if (FileUtils.writeFile(file, bytes)) {
            return file;
        } else {
            return null;
        }
    }

    /**
     * Layout: the URL line, a separator line, one "key:value" line per header, another separator,
     * then the body. A null header value is written as "null"; null headers give no header lines.
     */
    private static String formReportData(String url, Map<String, String> headers, byte[] data) {
        StringBuilder sb = new StringBuilder();
        sb.append(url);
        sb.append("\n");
        sb.append(SPARE_TAG);
        sb.append("\n");
        if (headers == null) {
            headers = Collections.emptyMap();
        }
        for (String key : headers.keySet()) {
            sb.append(key);
            sb.append(":");
            sb.append(headers.get(key) + "");
            sb.append("\n");
        }
        sb.append(SPARE_TAG);
        sb.append("\n");
        // The body is decoded with the platform default charset; data must not be null.
        sb.append(new String(data));
        return sb.toString();
    }

    /**
     * A URL is marked only when reporting is on, and is then sent at once as event 34 / 34004
     * through the IP report channel.
     */
    public static void httpErrorReport(String url) {
        if (hadReportedHttpErrorUrl.contains(url)) {
            return;
        }
        if (ZGBaseConfigHelper.getInstance().getSDKSwitch().getNetworkPollingReport() == 0) {
            return;
        }
        hadReportedHttpErrorUrl.add(url);
        ReportManager.getInstance().eventReportImmediatelyInIp(34, 34004, url, null);
    }

    /**
     * socket链接状态上报
     */
    public static void socketConnectedFileReport(String ip) {
        // Sent at once as event 34 / 34003 carrying the ip, with no dedup and no switch check.
        ReportManager.getInstance().eventReportImmediatelyInIp(34, 34003, ip, null);
    }

}
