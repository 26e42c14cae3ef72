/*
 * Sets up the AnyThink ad SDK and serves as the provider singleton. Its constructor registers four
 * format plugins in sPlugins under keys 1, 2, 4 and 8. initApp prepares the process, and init
 * reads appId and key from the config. init reports 14 when the SDK starts and 15 on missing
 * credentials or failure. myLoadAdStrategy schedules format reloads with a delay that grows after
 * repeated attempts. The format classes read appId and the ads id from this instance for their
 * reports.
 */
package com.lannoria.uparpu;

import android.app.Activity;
import android.app.Application;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.WebView;

import com.anythink.core.api.ATSDK;
import com.anythink.core.api.ATSDKInitListener;
import com.anythink.core.api.NetTrafficeCallback;
import com.lannoria.plugin.zgads.AdAdapter;
import com.lannoria.plugin.zgads.AdUtils;
import com.lannoria.plugin.zgads.IAdPluginCallBack;
import com.melrevo.log.ZGLog;

import org.json.JSONObject;

public class AdSdk extends AdAdapter {

    private static final String TOP_ON_TAG = "TOP_ON";

    String appId = "";
    String appKey = "";

    /**
     * Delay in milliseconds used for every load attempt up to the threshold.
     */
    private static final int baseTime = 6 * 1000; //6秒
    /**
     * Attempt count after which each further attempt adds extra delay.
     */
    private static final int SlowDownTime = 6;

    private static AdSdk sInstance;
    public static synchronized AdSdk getInstance() {
        if(sInstance == null) {
            sInstance = new AdSdk();
        }
        return sInstance;
    }

    @Override
    public void initApp(Application application) {
        // From API 28 a WebView data directory cannot be shared across processes, so each non-main
        // process gets its own suffix named after the process.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            String processName = Application.getProcessName();
            if (!application.getPackageName().equals(processName)) {
                WebView.setDataDirectorySuffix(processName);
            }
        }
        ATSDK.integrationChecking(application);
        // SDK network logging stays on in every build.
        ATSDK.setNetworkLogDebug(true);
    }

    private AdSdk() {
        // The ads id the format classes read through getAdsId for their reports.
        mAdsId = 43;
        // Keys are the format codes; the interstitial uses 2 and the interstitial video uses 8 for
        // mAdCacheList and reports.
        sPlugins.put(1, ToponBanner.getInstance());
        sPlugins.put(2, ToponInterstitialAd.getInstance());
        sPlugins.put(4, ToponVideo.getInstance());
        sPlugins.put(8, ToponInterstitialVideo.getInstance());
    }

    @Override
    public void init(Activity context, JSONObject jsonObject, final IAdPluginCallBack callback) {
        // A null config keeps the previous values, which start as "", so a first call without
        // config fails with 15.
        if (null != jsonObject) {
            appId = jsonObject.optString("appId", "");
            appKey = jsonObject.optString("key", "");
        }
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(appKey)) {
            callback.onFinish(15, null, null);
            return ;
        }
        ZGLog.d(TOP_ON_TAG, "appId: "+appId);

        // Runs alongside init, not before it. The GDPR dialog appears only for EU traffic whose
        // data level is still UNKNOWN, and errors are ignored.
        ATSDK.checkIsEuTraffic(context.getApplicationContext(), new NetTrafficeCallback() {
            @Override
            public void onResultCallback(boolean isEU) {
                if (isEU && ATSDK.getGDPRDataLevel(context.getApplicationContext()) == ATSDK.UNKNOWN) {
                    ATSDK.showGdprAuth(context.getApplicationContext());
                }
            }

            @Override
            public void onErrorCallback(String errorMsg) {
            }
        });
        // The callback gets 14 or 15 asynchronously, only once the SDK answers.
        ATSDK.init(context, appId, appKey, new ATSDKInitListener() {
            @Override
            public void onSuccess() {
                ZGLog.d(TOP_ON_TAG, "topon init succeed!");
                callback.onFinish(14, null, null);
            }

            @Override
            public void onFail(String errorMsg) {
                ZGLog.d(TOP_ON_TAG, "topon init failed!");
                callback.onFinish(15, null, null);
            }
        });
    }

    public String getAppId(){
        return appId;
    }

    /**
     * Attempts 1 to 6 wait 6000 ms. Attempt 7 waits 6000 + 1*30000 = 36000 ms, and attempt 10
     * waits 6000 + 4*30000 = 126000 ms.
     */
    protected void myLoadAdStrategy(Activity curActivity, final Runnable runnable, int currentLoadTime) {
        if (currentLoadTime > SlowDownTime) {
            //超过6次之后，每多一次延迟增加6 * 5秒
            AdUtils.runOnWorkThread(runnable, baseTime + (currentLoadTime - SlowDownTime) * 6 * 5 * 1000);
        } else {
            AdUtils.runOnWorkThread(runnable, baseTime);
        }
    }

}
