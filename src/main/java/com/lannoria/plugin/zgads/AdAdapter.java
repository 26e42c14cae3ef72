package com.lannoria.plugin.zgads;

import android.app.Activity;
import android.app.Application;
import android.util.SparseArray;

import com.lannoria.platform.define.ReportConstant;
import com.lannoria.platform.report.ReportManager;

import java.util.Vector;

import org.json.JSONObject;

/**
 * Base of an ad plug-in (the SDK, e.g. uparpu.AdSdk, with its ad types in sPlugins: 1 banner,
 * 2 interstitial, 4 rewarded video, 8 interstitial video) and of those ad types themselves.
 */
public abstract class AdAdapter {

    /** Report sub ids of event set 14 (AD_REPORT); 11, a load failure, comes from the plug-ins. */
    private static final int REPORT_START_LOAD = 9;
    private static final int REPORT_LOAD_SUCCESS = 10;

    protected int mAdsId;
    protected final SparseArray<AdAdapter> sPlugins = new SparseArray<>();
    /** Ad types of this plug-in that have an ad loaded. */
    protected final Vector<Integer> mAdCacheList = new Vector<>();

    public void initApp(Application application) {
    }

    public abstract void init(Activity activity, JSONObject jsonObject, IAdPluginCallBack callBack);

    /**
     * Starts the SDK and, once it reports 14, every ad type with the same init info.
     */
    public void initAd(final Activity activity, final JSONObject jsonObject, final IAdPluginCallBack callBack) {
        init(activity, jsonObject, (code, msg, data) -> {
            callBack.onFinish(code, msg, data);
            if (code == 14) {
                for (int i = 0; i < sPlugins.size(); i++) {
                    sPlugins.valueAt(i).init(activity, jsonObject, callBack);
                }
            }
        });
    }

    public int getAdsId() {
        return mAdsId;
    }

    public void displayAd(Activity activity, int place, JSONObject jsonObject, IAdPluginCallBack callBack) {
        callBack.onFinish(6, "ad type can not be displayed", null);
    }

    public void removeAd(Activity activity, JSONObject jsonObject, IAdPluginCallBack callBack) {
        callBack.onFinish(6, "ad type can not be removed", null);
    }

    protected void startLoadReport(int adType, int adsId, String appId, String placementId, String msg) {
        adReport(adType, adsId, appId, placementId, msg, REPORT_START_LOAD);
    }

    protected void loadSuccessReport(int adType, int adsId, String appId, String placementId, String msg) {
        adReport(adType, adsId, appId, placementId, msg, REPORT_LOAD_SUCCESS);
    }

    protected void adReport(int adType, int adsId, String appId, String placementId, String msg, int code) {
        AdReportBean bean = new AdReportBean();
        bean.setAdType(adType);
        bean.setAdsId(adsId);
        bean.setAdAppId(appId);
        bean.setThirdPlacementId(placementId);
        bean.setMsg(msg);
        ReportManager.getInstance().eventReport(ReportConstant.AD_REPORT, code, bean.build());
    }
}
