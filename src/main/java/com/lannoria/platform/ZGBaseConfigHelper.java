package com.lannoria.platform;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.lannoria.platform.define.ZGSDKConfig;
import com.lannoria.platform.model.ZGSDKBaseInfo;
import com.lannoria.platform.model.init.ZGSDKSwitchInfo;
import com.lannoria.platform.model.logfile.LogFileInfo;
import com.lannoria.platform.model.logfile.UploadFileInfo;
import com.lannoria.sdk.LannoRiaSDK;
import com.melrevo.log.ZGLog;
import com.melrevo.net.ApiPaths;
import com.melrevo.security.AESUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the SDK base info, the SDK config built from it and the switch info. The base info and
 * the default switch info are the settings files in assets; the game server's host is the base
 * info's "host" and changes in one place, updateHost.
 */
public class ZGBaseConfigHelper {

    private static final String TAG = "ZGBaseConfigHelper";
    private static final String BASE_INFO_FILE = "zgsdk_base_info.json";
    private static final String SWITCH_INFO_FILE = "zgsdk_switch_info.json";
    /**
     * Optional object of the base info settings: SDK name -> plugin nickname.
     */
    private static final String FIELD_SDK_NAME_ADAPTER = "sdk_name_adapter";
    /**
     * Cache of the domain list ("do") and the IP list ("so") that ZGApp.doDomain reads at start.
     */
    private static final String DOMAIN_PREFS = "DAFFODILS";
    private static final String DOMAIN_KEY = "YOUR_AES_KEY_PLACEHOLDER";

    private static ZGBaseConfigHelper sInstance;

    private Application mApp;
    private ZGSDKBaseInfo mBaseInfo = new ZGSDKBaseInfo();
    private ZGSDKConfig mSDKConfig;
    private ZGSDKSwitchInfo mSDKSwitch = new ZGSDKSwitchInfo();
    private final Map<String, String> mSDKNameAdapter = new HashMap<String, String>();
    private String mAppId;
    private String mAppKey;
    private UploadFileInfo mUploadFile;
    private LogFileInfo mLogFile;

    public static synchronized ZGBaseConfigHelper getInstance() {
        if (sInstance == null) {
            sInstance = new ZGBaseConfigHelper();
        }
        return sInstance;
    }

    /**
     * Reads the settings files, before anything else of the SDK reads the base info.
     */
    public void attachBaseContext(Context base, Application app) {
        mApp = app;
        try {
            initBaseInfo(new JSONObject(readAsset(base, BASE_INFO_FILE)));
            mSDKSwitch = new Gson().fromJson(readAsset(base, SWITCH_INFO_FILE), ZGSDKSwitchInfo.class);
        } catch (Exception e) {
            ZGLog.e(TAG, "settings not read", e);
        }
    }

    /**
     * Builds the SDK config once the Application exists: its probes create the plugins.
     */
    public void onApplicationCreate(Application app) {
        mApp = app;
        getSDKConfig();
    }

    /**
     * Replaces the base info; the SDK config is built again from it on its next use.
     */
    public synchronized void initBaseInfo(JSONObject info) {
        mBaseInfo = new Gson().fromJson(info.toString(), ZGSDKBaseInfo.class);
        mSDKNameAdapter.clear();
        JSONObject names = info.optJSONObject(FIELD_SDK_NAME_ADAPTER);
        if (names != null) {
            for (Iterator<String> it = names.keys(); it.hasNext(); ) {
                String name = it.next();
                mSDKNameAdapter.put(name, names.optString(name));
            }
        }
        mSDKConfig = null;
    }

    public ZGSDKBaseInfo getBaseInfo() {
        return mBaseInfo;
    }

    /**
     * The base info with the values in force now (a switch may have moved the hosts).
     */
    public JSONObject getJSONBaseInfo() {
        try {
            return new JSONObject(new Gson().toJson(mBaseInfo));
        } catch (JSONException e) {
            return new JSONObject();
        }
    }

    public synchronized ZGSDKConfig getSDKConfig() {
        if (mSDKConfig == null) {
            mSDKConfig = new ZGSDKConfig(mApp, mBaseInfo);
        }
        return mSDKConfig;
    }

    public ZGSDKSwitchInfo getSDKSwitch() {
        return mSDKSwitch;
    }

    public void setSDKSwitch(ZGSDKSwitchInfo switchInfo) {
        mSDKSwitch = switchInfo;
    }

    public Map<String, String> getSDKNameAdapter() {
        return mSDKNameAdapter;
    }

    public void setAppId(String appId) {
        mAppId = appId;
    }

    public String getAppId() {
        return mAppId == null ? "" : mAppId;
    }

    public void setAppKey(String appKey) {
        mAppKey = appKey;
    }

    public UploadFileInfo getUploadFile() {
        return mUploadFile;
    }

    public void setUploadFile(UploadFileInfo uploadFile) {
        mUploadFile = uploadFile;
    }

    public LogFileInfo getmLogFile() {
        return mLogFile;
    }

    public void setmLogFile(LogFileInfo logFile) {
        mLogFile = logFile;
    }

    /**
     * Moves the game server. A URL ("http://127.0.0.1:18080/") replaces the host, report host and
     * upload host; a bare host name (the one that answered in DnsFallbackHttpClient) replaces the
     * host name of the host only.
     */
    public void updateHost(String host) {
        if (host.contains("://")) {
            mBaseInfo.setReportHost(host);
            mBaseInfo.setUploadHost(host);
        } else {
            Uri old = Uri.parse(mBaseInfo.getHost());
            String authority = old.getPort() < 0 ? host : host + ":" + old.getPort();
            host = old.buildUpon().encodedAuthority(authority).build().toString();
        }
        ZGLog.i(TAG, "updateHost " + host);
        mBaseInfo.setHost(host);
        LannoRiaSDK.getInstance().setHost(host);
    }

    /**
     * Saves the domain and IP lists that served the login, for ZGApp.doDomain at the next start.
     */
    public void refreshCacheDomain() {
        JSONArray domains = new JSONArray();
        try {
            for (String domain : ApiPaths.domainList) {
                domains.put(new JSONObject().put("domain", domain));
            }
        } catch (JSONException e) {
            ZGLog.e(TAG, "refreshCacheDomain", e);
        }
        domainPrefs().edit()
                .putString("do", AESUtils.encrypt(domains.toString(), DOMAIN_KEY))
                .putString("so", AESUtils.encrypt(TextUtils.join(",", ApiPaths.ipList), DOMAIN_KEY))
                .apply();
    }

    /**
     * DNS config for DnsFallbackHttpClient: the cached IP list, else the configured backup, as
     * {"v4Ips":[...]}.
     */
    public String refreshDns() {
        String ips = AESUtils.decryptByKey(domainPrefs().getString("so", null), DOMAIN_KEY);
        if (TextUtils.isEmpty(ips)) {
            ips = AESUtils.decryptByKey(mBaseInfo.getIpBackup(), DOMAIN_KEY);
        }
        JSONArray v4Ips = new JSONArray();
        if (!TextUtils.isEmpty(ips)) {
            for (String ip : ips.split(",")) {
                if (!ip.isEmpty()) {
                    v4Ips.put(ip);
                }
            }
        }
        return "{\"v4Ips\":" + v4Ips + "}";
    }

    private SharedPreferences domainPrefs() {
        return mApp.getSharedPreferences(DOMAIN_PREFS, Context.MODE_PRIVATE);
    }

    private static String readAsset(Context context, String name) throws IOException {
        try (InputStream in = context.getAssets().open(name)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int count; (count = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, count);
            }
            return out.toString("UTF-8");
        }
    }
}
