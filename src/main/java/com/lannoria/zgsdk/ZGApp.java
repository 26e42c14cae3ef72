/*
 * Application subclass that brings up the SDK when the process starts. attachBaseContext turns on
 * debug logging, installs MultiDex and prepares early helpers. onCreate then loads the domain and
 * IP lists and sets up crash handling, reporting, preferences, paths and network libraries. It
 * runs plugin start-up unless mDoAppInit is cleared. Several steps check inMainProcess, so only
 * the main process opens the session log and records timing, and only it starts third-party SDKs.
 * isAppInit and the static context are published statically, so they read as false and null until
 * onCreate has reached them.
 */
package com.lannoria.zgsdk;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.Uri;
import android.text.TextUtils;
import android.util.SparseArray;

import androidx.multidex.MultiDex;

import com.lannoria.common.utils.AdvertisingIdTools;
import com.lannoria.common.utils.LanguageUtil;
import com.lannoria.common.utils.TimeStatistics;
import com.lannoria.crash.CrashHandler;
import com.lannoria.crash.LogFileControl;
import com.lannoria.platform.ZGBaseConfigHelper;
import com.lannoria.platform.ZGHelperApp;
import com.lannoria.platform.ZGSDKForLannoRia;
import com.lannoria.platform.define.ZGSDKConfig;
import com.lannoria.platform.report.ReportManager;
import com.lannoria.plugin.ExternalPluginDispatcher;
import com.lannoria.plugin.sdk.ThirdSdkDispatcher;
import com.lannoria.plugin.sdk.ThirdSdkReflect;
import com.lannoria.plugin.zgads.AdUtils;
import com.lannoria.plugin.zgads.AdsDispatcher;
import com.lannoria.service.RequestUtils;
import com.lannoria.zgcommonlib.ZGCn;
import com.melrevo.log.ZGLog;
import com.melrevo.net.NetworkManager;
import com.melrevo.net.VolleyUtils;
import com.melrevo.security.AESUtils;
import com.melrevo.utils.AndroidUtils;
import com.melrevo.utils.BasePrefsUtils;
import com.melrevo.utils.ImageLoaderUtils;
import com.melrevo.utils.PathUtils;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONObject;

public class ZGApp extends ZGHelperApp {

    private static final String TAG = "ZGApp";
    /**
     * Set true only when onCreate itself runs doZGSDKPlguinInit; it stays false when mDoAppInit is
     * cleared, even if plugin init runs later through another caller.
     */
    public static boolean isAppInit = false;
    /**
     * Clearing this skips plugin start-up in onCreate.
     */
    protected boolean mDoAppInit = true;
    /**
     * Guards doZGSDKPlguinInit so the plugins are started at most once per process.
     */
    private boolean mPluginInitDone;
    /**
     * Passed to ZGBaseConfigHelper in onCreate, together with mAppKey; both are null unless a
     * subclass assigns them before then.
     */
    protected String mAppId;
    protected String mAppKey;
    private static boolean notFirstInitAndGame = true;
    /**
     * Set as the last step of onCreate; getContext returns null until then.
     */
    private static Context context;
    @Override
    protected void attachBaseContext(Context base) {
        // Debug logging is switched on before anything else logs.
        ZGLog.setDebugModel();
        super.attachBaseContext(base);

        // MultiDex must be installed in attachBaseContext, before code in secondary dex files is
        // loaded, so that the calls after it can reach those classes.
        MultiDex.install(this);
        ZGCn.initZGCommon();
        AdvertisingIdTools.initGaid(base);
        ZGBaseConfigHelper.getInstance().attachBaseContext(base, this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        ZGLog.i("ZGINIT", "start initApp");
        // The SDK singleton gets the application context before any other start-up step.
        ZGSDK.getInstance().setContext(this);
        // Domain and IP lists are handed to VolleyUtils here, before initLibs sets up
        // NetworkManager.
        doDomain();
        // Computed once and reused for the log and timing checks; doZGSDKPlguinInit asks again
        // itself.
        boolean isInMain = inMainProcess();

        ZGBaseConfigHelper.getInstance().onApplicationCreate(this);
        CrashHandler.getInstance().init(this);
        if (isInMain) {
            // The session log that ZGLog writes and crashes are appended to; sub-processes use its path.
            LogFileControl.openWirte(this);
        }

        ZGBaseConfigHelper.getInstance().setAppId(mAppId);
        ZGBaseConfigHelper.getInstance().setAppKey(mAppKey);

        // Starts a background delete and returns at once, so the deletion may still be running
        // while later steps execute.
        cleanLogCacheFile(this);
        ReportManager.getInstance().ReportManagerInit(this);
        ReportManager.getInstance().getSwitchDataFromCache(this);

        //这里是暂时用于 游戏本地缓存做区分的
        BasePrefsUtils.getInstance().init(this, ZGSDKForLannoRia.getSpecialConfig().get("game_type") + "_game");


        PathUtils.getInstance().init(this);
        initLibs();
        // Records the platform init time only in the main process.
        appendTime("platInit", isInMain);

        if (mDoAppInit) {
            doZGSDKPlguinInit();
            isAppInit = true;
        }
        // The customer-service helper starts after plugins, whether or not plugin init ran here.
        initAICustom();
        LanguageUtil.changeAppLanguageN(this);
        context = this;
    }

    /**
     * Third-party SDKs are initialised only in the main process. Ad plugins and external plugins
     * are initialised in every process. It runs once: GameApp.doPlguinInit calls it again after
     * onCreate.
     */
    protected void doZGSDKPlguinInit() {
        if (mPluginInitDone) {
            return;
        }
        // The flag is set before any work, so a plugin that throws is not retried by a later call.
        mPluginInitDone = true;
        ReportManager.getInstance().eventReport(5, 5001, "");

        if (inMainProcess()) {
            // Each name in the configured init list gets its own dispatcher, started in list
            // order.
            ArrayList<String> initSdkList = ZGBaseConfigHelper.getInstance().getSDKConfig().getInitSdkList();
            for (int nIndex = 0; nIndex < initSdkList.size() ; nIndex++){
                String sdkName = initSdkList.get(nIndex);
                new ThirdSdkDispatcher(sdkName).initApp(this);
            }
        }
        // Ad plugins start only when an ads plugin is named in the base info.
        if (!TextUtils.isEmpty(ZGBaseConfigHelper.getInstance().getBaseInfo().getAdsPlugin())){
            ZGSDKConfig sdkConfig = ZGBaseConfigHelper.getInstance().getSDKConfig();
            if (sdkConfig != null && sdkConfig.getAdsIdAlias() != null) {
                SparseArray<String> adsIdAlias = sdkConfig.getAdsIdAlias();
                // SparseArray is walked by index, with keyAt giving each key; aliases with empty
                // ids are skipped.
                for (int i = 0; i < adsIdAlias.size(); i++) {
                    String adsId = adsIdAlias.get(adsIdAlias.keyAt(i));
                    if (TextUtils.isEmpty(adsId)) {
                        continue;
                    }
                    new AdsDispatcher(adsId).initApp(this);
                }
            }
        }
        //外部SDK初始化在初始化广告之后执行
        ExternalPluginDispatcher.getInstance().initApp(this);
    }


    private void initLibs() {
        // ZGLog is readied before network and image loading start.
        ZGLog.initApp(this);

        //http
        NetworkManager.getInstance().init(this);
        // Socket setup takes the request parameter builder and runs only after
        // NetworkManager.init.
        NetworkManager.getInstance().initSocket(RequestUtils.getSocketHttpParamBuilder());

        //imageloader
        ImageLoaderUtils.init(this);
    }

    private void initAICustom() {
        // The reflected initApp is looked up by parameter type Application, with this app as the
        // argument.
        Class[] argsClass = { Application.class };
        Object[] argsObj = { this };
        try {
            // Any exception, including an absent helper, is logged and swallowed so onCreate
            // carries on.
            ThirdSdkReflect.invokeOnNamedInstance("aihelp", "initApp", argsClass, argsObj);
        } catch (Exception e) {
            ZGLog.e("CUSTOMER", "no customer helper; e:" + e.toString());
        }
    }

    private void doDomain(){
        String decodeStr = null;

        // Stored domain and IP lists come from the private DAFFODILS preferences under keys "do"
        // and "so"; each falls back to its encrypted backup in base info.
        SharedPreferences sharedPreferences = getSharedPreferences("DAFFODILS", Context.MODE_PRIVATE);
        String encryptedDomains = sharedPreferences.getString("do", null);
        decodeStr = AESUtils.decryptByKey(encryptedDomains, "YOUR_AES_KEY_PLACEHOLDER");
        // An empty decryption result moves on to the backup.
        if (TextUtils.isEmpty(decodeStr)){
            decodeStr = AESUtils.decryptByKey(ZGBaseConfigHelper.getInstance().getBaseInfo().getHtBackup(), "YOUR_AES_KEY_PLACEHOLDER");
        }
        if (!TextUtils.isEmpty(decodeStr)){
            VolleyUtils.doDomainList(decodeStr);
        } else {
            String host = ZGBaseConfigHelper.getInstance().getBaseInfo().getHost();
            // The host setting is a URL; its host name loses its first label: "api.example.com"
            // gives "example.com". With no dot, indexOf returns -1 and the whole name is kept.
            if (Uri.parse(host).getHost() != null) {
                host = Uri.parse(host).getHost();
            }
            String domainList = host.substring(host.indexOf(".") + 1);
            VolleyUtils.doDomainList("[{\"domain\":" + JSONObject.quote(domainList) + "}]");
        }

        String encryptedIps = sharedPreferences.getString("so", null);
        decodeStr = AESUtils.decryptByKey(encryptedIps, "YOUR_AES_KEY_PLACEHOLDER");
        if (TextUtils.isEmpty(decodeStr)){
            decodeStr = AESUtils.decryptByKey(ZGBaseConfigHelper.getInstance().getBaseInfo().getIpBackup(), "YOUR_AES_KEY_PLACEHOLDER");
        }
        // IP lists have no host-derived fallback: when both sources decrypt to empty, doIpList is
        // not called.
        if (!TextUtils.isEmpty(decodeStr)){
            VolleyUtils.doIpList(decodeStr);
        }
    }

    private void appendTime(String name, boolean isInMain){
        if (isInMain) {
            TimeStatistics.appendTime(name);
        }
    }

    /**
     * Whether the current process is the application's main process
     */
    protected boolean inMainProcess() {
        String packageName = this.getPackageName();
        String processName = AndroidUtils.getProcessName(this, android.os.Process.myPid());
        // A secondary process named like "pkg:remote" differs from the package name and gives
        // false, as does a null process name.
        if (processName != null && processName.equals(packageName)) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onTerminate() {
        // These memory and lifecycle callbacks only log and then defer to the superclass.
        ZGLog.e(TAG, "ZGApp onTerminate");
        super.onTerminate();
    }

    @Override
    public void onLowMemory() {
        ZGLog.e(TAG, "ZGApp onLowMemory");
        super.onLowMemory();
    }

    @Override
    public void onTrimMemory(int level) {
        ZGLog.e(TAG, "ZGApp onTrimMemory level = " + level);
        super.onTrimMemory(level);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Runs on a worker thread so onCreate does not wait on disk I/O. The report files go first,
     * since a directory that holds files is not deleted.
     */
    private void cleanLogCacheFile(Context context) {
        AdUtils.runOnWorkThread(() -> {
            File file = new File(context.getCacheDir(), "zgReport");
            if (file.exists()) {
                File[] files = file.listFiles();
                // listFiles returns null when the directory can't be listed; the loop condition
                // checks that before indexing.
                for (int i = 0; files != null && i < files.length; i++) {
                    files[i].delete();
                }
                file.delete();
            }
        });
    }

    public static Context getContext() {
        return context;
    }
}
