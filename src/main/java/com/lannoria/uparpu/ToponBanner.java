/*
 * Shows one banner ad at a time for the ad plugin layer through a single shared instance. init
 * stores the placement id from the config JSON and answers 15 when it is empty, -8 otherwise.
 * displayAd replaces any current banner with a new view pinned to the bottom of the activity's
 * content and loads it, reporting load, failure and show through its listener. removeAd and a
 * failed load both detach the view through removeBanner, the one place the field is cleared.
 */
package com.lannoria.uparpu;

import android.app.Activity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.anythink.banner.api.ATBannerListener;
import com.anythink.banner.api.ATBannerView;
import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;
import com.lannoria.plugin.zgads.AdAdapter;
import com.lannoria.plugin.zgads.AdUtils;
import com.lannoria.plugin.zgads.IAdPluginCallBack;
import com.lannoria.plugin.zgads.MaterialBean;
import com.melrevo.log.ZGLog;

import org.json.JSONObject;

/**
 * Banner plugin (ad type 1) built on ATBannerView. A displayed banner sits at the bottom of the
 * activity's content until removeAd takes it away.
 */
public class ToponBanner extends AdAdapter {

    private static final String TAG = "TOP_ON_BANNER";

    private static ToponBanner sInstance;
    /**
     * A null config in init keeps the id of an earlier init, while a config without bannerId sets
     * it to empty and init answers 15.
     */
    private String bannerId = "";
    private ATBannerView mBannerView;

    private ToponBanner() {
    }

    public static synchronized ToponBanner getInstance() {
        if (sInstance == null) {
            sInstance = new ToponBanner();
        }
        return sInstance;
    }

    @Override
    public void init(Activity activity, JSONObject jsonObject, IAdPluginCallBack callBack) {
        if (jsonObject != null) {
            bannerId = jsonObject.optString("bannerId");
        }
        if (TextUtils.isEmpty(bannerId)) {
            callBack.onFinish(15, "bannerId is null", null);
            return;
        }
        callBack.onFinish(-8, " ad init succeed", null);
    }

    @Override
    public void displayAd(Activity activity, int place, JSONObject jsonObject, final IAdPluginCallBack callBack) {
        // Detaches and drops any earlier banner first, so a second display call never stacks two
        // views in the content.
        removeBanner();
        mBannerView = new ATBannerView(activity);
        mBannerView.setPlacementId(bannerId);
        mBannerView.setBannerAdListener(new ATBannerListener() {
            @Override
            public void onBannerLoaded() {
                ZGLog.d(TAG, "onBannerLoaded");
                loadSuccessReport(1, AdSdk.getInstance().getAdsId(), AdSdk.getInstance().getAppId(), bannerId, "loaded succeed!");
            }

            @Override
            public void onBannerFailed(AdError adError) {
                ZGLog.d(TAG, "onBannerFailed " + adError.printStackTrace());
                adReport(1, AdSdk.getInstance().getAdsId(), AdSdk.getInstance().getAppId(), bannerId, "onBannerFailed " + adError.printStackTrace(), 11);
                // The failed view leaves the screen and the field is cleared before the game hears
                // code 6.
                removeBanner();
                callBack.onFinish(6, "banner failed", null);
            }

            @Override
            public void onBannerShow(ATAdInfo atAdInfo) {
                MaterialBean materialBean = new MaterialBean();
                materialBean.setEcpm(atAdInfo.getEcpm());
                materialBean.setUnionAdsId(ToponUtils.getUnionAdsId(atAdInfo.getNetworkFirmId()));
                callBack.onFinish(1, "onBannerShow", AdUtils.buildReportExtra(materialBean, atAdInfo.getAdsourceId(), ""));
            }
        });
        ViewGroup content = activity.findViewById(android.R.id.content);
        // Full width, content height and bottom gravity in the FrameLayout params lay the banner
        // along the bottom edge of the content.
        content.addView(mBannerView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        startLoadReport(1, AdSdk.getInstance().getAdsId(), AdSdk.getInstance().getAppId(), bannerId, "prepare to load banner");
        mBannerView.loadAd();
    }

    @Override
    public void removeAd(Activity activity, JSONObject jsonObject, IAdPluginCallBack callBack) {
        // Any held view counts, loaded or not, so removing a banner that is still loading answers
        // 3.
        boolean shown = mBannerView != null;
        removeBanner();
        callBack.onFinish(shown ? 3 : 6, shown ? "banner removed" : "no banner shown", null);
    }

    private void removeBanner() {
        // A view with no parent is only dropped, not removed again.
        if (mBannerView != null && mBannerView.getParent() != null) {
            ((ViewGroup) mBannerView.getParent()).removeView(mBannerView);
        }
        mBannerView = null;
    }
}
