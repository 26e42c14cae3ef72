/*
 * Manages one shared rewarded-video ad for the placement id given at init, and turns the ad
 * network's listener events into numeric results on the current IAdPluginCallBack. init stores the
 * callback, reports success and starts the first load through initVideo and preLoad. initVideo
 * builds the ad object and its listener, and displayVideoAd shows the ad or reports that it is not
 * ready. preLoad, the failure event and the close event form a reload loop, while mAdCacheList
 * holds 4 only while a loaded ad is waiting to be shown. The listener's closures share hadReward,
 * currentLoadTime and mCallback with the outer methods.
 */
package com.lannoria.uparpu;

import android.app.Activity;
import android.text.TextUtils;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;
import com.anythink.rewardvideo.api.ATRewardVideoAd;
import com.anythink.rewardvideo.api.ATRewardVideoListener;
import com.lannoria.plugin.zgads.AVideo;
import com.lannoria.plugin.zgads.AdUtils;
import com.lannoria.plugin.zgads.IAdPluginCallBack;
import com.lannoria.plugin.zgads.MaterialBean;
import com.melrevo.log.ZGLog;

import org.json.JSONObject;

public class ToponVideo extends AVideo {

    private static ToponVideo sInstance;
    private static final String TOP_ON_VIDEO = "TOP_ON_VIDEO";
    /**
     * Stays empty when the init JSON lacks "incentivizedId", and init then stops with code 15.
     */
    private String incentivizedId = "";// your placement id
    private IAdPluginCallBack mCallback = null;
    private ATRewardVideoAd atRewardVideoAd = null;
    /**
     * Set false when playback starts and true on onReward, so the close handler knows whether the
     * user earned the reward.
     */
    private boolean hadReward = false;
    /**
     * Counts the load attempts started since the last successful load; it is passed to
     * myLoadAdStrategy and reset to 0 on load.
     */
    private int currentLoadTime = 0;

    private ToponVideo() {

    }


    /**
     * Synchronized, so two threads calling this at once still share one instance.
     */
    public static synchronized ToponVideo getInstance() {
        if (sInstance == null) {
            sInstance = new ToponVideo();
        }
        return sInstance;
    }


    @Override
    public void init(final Activity activity, JSONObject jsonObject, IAdPluginCallBack callBack) {
        mCallback = callBack;
        if (jsonObject != null) {
            incentivizedId = jsonObject.optString("incentivizedId");
        }
        if (TextUtils.isEmpty(incentivizedId)) {
            mCallback.onFinish(15, "incentivizedId is null", null);
            return;
        }
        // Code -8 is sent before any ad is loaded, so it marks a valid configuration, not a ready
        // ad.
        mCallback.onFinish(-8,  " ad init succeed", null);
        initVideo(activity);
        preLoad(activity);
    }


    /**
     * Replaces the shared atRewardVideoAd, and callers use that field rather than the return
     * value.
     */
    private ATRewardVideoAd initVideo(Activity activity) {
        ZGLog.d(TOP_ON_VIDEO, "init ad placementAd:" + incentivizedId);
        atRewardVideoAd = new ATRewardVideoAd(activity, incentivizedId);
        //监听激励视频, setAdListener是必须设置的
        atRewardVideoAd.setAdListener(new ATRewardVideoListener() {
            @Override
            public void onRewardedVideoAdLoaded() {
                ZGLog.d(TOP_ON_VIDEO, "onRewardedVideoAdLoaded");
                // The check keeps 4 from being added twice when the ad reloads while already
                // cached.
                if (!mAdCacheList.contains(4)) {
                    mAdCacheList.add(4);
                }
                // A successful load ends a retry run, so the next attempt count starts again from
                // 1.
                currentLoadTime = 0;
                loadSuccessReport(4, AdSdk.getInstance().getAdsId(), AdSdk.getInstance().getAppId(), incentivizedId, "loaded succeed!");
            }

            @Override
            public void onRewardedVideoAdFailed(AdError adError) {
                //广告加载失败回调
                ZGLog.d(TOP_ON_VIDEO, "onRewardedVideoAdFailed: " + adError.toString());
                adReport(4, AdSdk.getInstance().getAdsId(), AdSdk.getInstance().getAppId(), incentivizedId, "onRewardedVideoAdFailed: " + adError.toString(), 11);
                // Each failure starts another attempt, and currentLoadTime rises by one each time.
                preLoad(activity);
            }

            @Override
            public void onRewardedVideoAdPlayStart(ATAdInfo entity) {
                //视频开始播放的回调
                ZGLog.d(TOP_ON_VIDEO, "onRewardedVideoAdPlayStart");
                // Clears the flag left from an earlier play, so a new play cannot inherit that
                // play's reward.
                hadReward = false;
                if (mCallback != null) {
                    mCallback.onFinish(5, "start playing!", null);
                }
            }

            @Override
            public void onRewardedVideoAdPlayEnd(ATAdInfo entity) {
                //视频播放结束的回调
                ZGLog.d(TOP_ON_VIDEO, "onRewardedVideoAdPlayEnd");
                if (mCallback == null) {
                    return;
                }
                // eCPM and network id are read from the ad info and sent as extra data with code
                // 1.
                final MaterialBean materialBean = new MaterialBean();
                materialBean.setEcpm(entity.getEcpm());
                materialBean.setUnionAdsId(ToponUtils.getUnionAdsId(entity.getNetworkFirmId()));
                mCallback.onFinish(1, "start playing!", AdUtils.buildReportExtra(materialBean,
                        entity.getAdsourceId(), ""));

            }

            @Override
            public void onRewardedVideoAdPlayFailed(AdError adError, ATAdInfo entity) {
                //视频播放失败的回调
                ZGLog.d(TOP_ON_VIDEO, "onRewardedVideoAdPlayFailed :" + adError.printStackTrace());
                if (mCallback != null) {
                    mCallback.onFinish(6, "play failed", null);
                }
            }

            @Override
            public void onRewardedVideoAdClosed(ATAdInfo entity) {
                //视频广告关闭回调
                ZGLog.d(TOP_ON_VIDEO, "onRewardedVideoAdClosed");
                // Reloading first means the next ad starts loading whether or not a cancel is
                // reported.
                preLoad(activity);
                // A close with no onReward before it is reported as code 2. A rewarded play
                // already sent code 3 and gets nothing more here.
                if (!hadReward && mCallback != null) {
                    mCallback.onFinish(2, "ad was canceled", null);
                }
            }

            @Override
            public void onRewardedVideoAdPlayClicked(ATAdInfo entity) {
                //视频广告click回调
                ZGLog.d(TOP_ON_VIDEO, "onRewardedVideoAdPlayClicked");
                if (mCallback != null) {
                    mCallback.onFinish(4, "ad was clicked!", null);
                }
            }

            @Override
            public void onReward(ATAdInfo entity) {
                //视频广告播放完毕，达到发放奖励的条件
                ZGLog.d(TOP_ON_VIDEO, "onReward");
                hadReward = true;
                if (mCallback != null) {
                    mCallback.onFinish(3, "ad was played completely!", null);
                }
            }
        });
        return atRewardVideoAd;
    }

    @Override
    public void displayVideoAd(final Activity activity, int place, JSONObject jsonObject, IAdPluginCallBack callBack) {
        // Later listener events go to the callback from the most recent display call, not the one
        // given at init.
        mCallback = callBack;
        // Covers a display before init, though the placement id is then still empty.
        if (atRewardVideoAd == null) {
            ZGLog.d(TOP_ON_VIDEO, "atRewardVideoAd is null");
            initVideo(activity);
        }
        //在展示前，先判断广告是否加载好
        if (atRewardVideoAd.isAdReady()) {
            //广告已经准备好，可以直接调用广告展示
            atRewardVideoAd.show(activity);
        } else {
            //广告没有准备好，通知回调并重新加载
            mCallback.onFinish(6, " ad is not ready", null);
            // Retries at once after a not-ready result, so a later display may find an ad ready.
            preLoad(activity);
        }
    }


    private void preLoad(Activity activity) {
        ZGLog.i(TOP_ON_VIDEO, "preLoad");
        // Removing 4 first keeps the cache from claiming an ad that is about to be replaced.
        if (mAdCacheList.contains(4)) {
            mAdCacheList.removeElement(4);
        }
        if (atRewardVideoAd == null) {
            initVideo(activity);
        }
        // An ad that is already loaded is only marked cached again, and no new load starts.
        if (atRewardVideoAd.isAdReady()) {
            if (!mAdCacheList.contains(4)) {
                mAdCacheList.add(4);
            }
        } else {
            // The load runs inside the strategy's callback. For example, after two failed loads
            // the third call passes 3.
            AdSdk.getInstance().myLoadAdStrategy(activity, () -> {
                startLoadReport(4, AdSdk.getInstance().getAdsId(), AdSdk.getInstance().getAppId(), incentivizedId, "prepare to load ad");
                atRewardVideoAd.load();
            }, ++currentLoadTime);
        }
    }
}
