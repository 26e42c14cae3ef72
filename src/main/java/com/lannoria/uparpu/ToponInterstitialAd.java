/*
 * Drives one interstitial placement as a singleton. init reads interstitialId, reports -8, builds
 * the ATInterstitial and starts a load. Display shows a ready ad, or reports 6 and reloads.
 * Listener events become callback codes: 1 shown, 3 closed, 4 clicked, 6 video error. The listener
 * keeps code 2 in mAdCacheList while an ad is loaded and reloads after a failed load, a close or a
 * video error. Every load goes through preLoad, which counts attempts in currentLoadTime and
 * leaves the delay to AdSdk.myLoadAdStrategy; a successful load resets the count.
 */
package com.lannoria.uparpu;

import android.app.Activity;
import android.text.TextUtils;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;
import com.anythink.interstitial.api.ATInterstitial;
import com.anythink.interstitial.api.ATInterstitialListener;
import com.lannoria.plugin.zgads.AInterstitial;
import com.lannoria.plugin.zgads.AdUtils;
import com.lannoria.plugin.zgads.IAdPluginCallBack;
import com.lannoria.plugin.zgads.MaterialBean;
import com.melrevo.log.ZGLog;

import org.json.JSONObject;

public class ToponInterstitialAd extends AInterstitial {

	private static final String TOP_ON_INTERSTITIAL = "TOP_ON_INTERSTITIAL";
	
	private String interstitialId = "";
    /**
     * Consecutive load attempts since the last successful load; it sets the backoff delay.
     */
    private int currentLoadTime = 0;
	private ATInterstitial atInterstitial = null;
	/**
	 * Latest callback given to init or display; listener events go to whichever was set last.
	 */
	private IAdPluginCallBack mCallback = null;

	private static ToponInterstitialAd sInstance;
	private ToponInterstitialAd() {
	}
	public static synchronized ToponInterstitialAd getInstance() {
		if(sInstance == null) {
			sInstance = new ToponInterstitialAd();
		}
		return sInstance;
	}

	@Override
	public void init(final Activity activity, JSONObject jsonObject, final IAdPluginCallBack callBack) {
		mCallback = callBack;
		if(null != jsonObject) {
			interstitialId = jsonObject.optString("interstitialId");
		}
		// optString gives "" for a missing key, so a config without interstitialId fails with 15
		// and builds no ad object.
		if (TextUtils.isEmpty(interstitialId)) {
			mCallback.onFinish(15, "interstitialId is null", null);
			return;
		}
		ZGLog.d(TOP_ON_INTERSTITIAL, "interstitialId:"+ interstitialId);
        // -8 is sent once the id is valid, before any ad has loaded.
        mCallback.onFinish(-8, " ad init succeed", null);
		initInterstitial(activity);
		preLoad(activity);
	}

	@Override
	public void displayInterstitialAd(final Activity activity, int posId, JSONObject jsonObject, final IAdPluginCallBack callBack) {
        mCallback = callBack;
		// Guards display before a successful init. The object is then built with whatever id is
		// stored, possibly "".
		if (atInterstitial == null) {
			ZGLog.d(TOP_ON_INTERSTITIAL, "atInterstitial is null");
			initInterstitial(activity);
		}
        if (atInterstitial.isAdReady()) {
            atInterstitial.show(activity);
        } else {
            // Not ready reports 6 at once and starts a reload, so a later display call can
            // succeed.
            mCallback.onFinish(6, " ad is not ready", null);
			preLoad(activity);
        }
	}

	private void initInterstitial(final Activity activity) {
		ZGLog.d(TOP_ON_INTERSTITIAL, "init ad placementAd:"+ atInterstitial);
		// Each call replaces the ad object and its listener, and the previous object is dropped.
		atInterstitial = new ATInterstitial(activity, interstitialId);
		atInterstitial.setAdListener(new ATInterstitialListener() {
			@Override
			public void onInterstitialAdLoaded() {
				ZGLog.d(TOP_ON_INTERSTITIAL, "onInterstitialAdLoaded");
				// The check keeps code 2 from being added twice.
				if (!mAdCacheList.contains(2)) {
					mAdCacheList.add(2);
				}
				// Resets the backoff so the next failure waits only the base delay again.
				currentLoadTime = 0;
				loadSuccessReport(2, AdSdk.getInstance().getAdsId(), AdSdk.getInstance().getAppId(), interstitialId, "loaded succeed!");
			}
			@Override
			public void onInterstitialAdLoadFail(AdError adError) {
				ZGLog.d(TOP_ON_INTERSTITIAL, "onInterstitialAdLoadFail "+adError.printStackTrace());
				adReport(2, AdSdk.getInstance().getAdsId(), AdSdk.getInstance().getAppId(), interstitialId, "onInterstitialAdLoadFail "+adError.printStackTrace(),11);
				// Reloads with the next attempt count, so repeated failures wait longer each time.
				preLoad(activity);//重新load
			}

			@Override
			public void onInterstitialAdClicked(ATAdInfo atAdInfo) {
				ZGLog.d(TOP_ON_INTERSTITIAL, "onInterstitialAdClicked");
				if (mCallback != null) {
					mCallback.onFinish(4, null, null);
				}
			}

			@Override
			public void onInterstitialAdShow(ATAdInfo atAdInfo) {
				ZGLog.d(TOP_ON_INTERSTITIAL, "onInterstitialAdShow");
				if (mCallback == null) return;
				MaterialBean materialBean = new MaterialBean();
				materialBean.setEcpm(atAdInfo.getEcpm());
				// An unmapped network firm id gives -1.
				materialBean.setUnionAdsId(ToponUtils.getUnionAdsId(atAdInfo.getNetworkFirmId()));
				mCallback.onFinish(1, "onInterstitialAdShow", AdUtils.buildReportExtra(materialBean, atAdInfo.getAdsourceId(), ""));
			}

			@Override
			public void onInterstitialAdClose(ATAdInfo atAdInfo) {
				ZGLog.d(TOP_ON_INTERSTITIAL, "onInterstitialAdClose");
				if(mCallback!=null) {
					mCallback.onFinish(3, null, null);
				}
				// A shown ad is used up, so a reload starts after every close.
				preLoad(activity);
			}

			@Override
			public void onInterstitialAdVideoStart(ATAdInfo atAdInfo) {
				ZGLog.d(TOP_ON_INTERSTITIAL, "onInterstitialAdVideoStart");
			}

			@Override
			public void onInterstitialAdVideoEnd(ATAdInfo atAdInfo) {
				ZGLog.d(TOP_ON_INTERSTITIAL, "onInterstitialAdVideoEnd");
			}

			@Override
			public void onInterstitialAdVideoError(AdError adError) {
				ZGLog.d(TOP_ON_INTERSTITIAL, "onInterstitialAdVideoError: "+adError.printStackTrace());
				if(mCallback!=null) {
					mCallback.onFinish(6, null, null);
				}
				preLoad(activity);
			}
		});
	}

	private void preLoad(final Activity activity) {
		// Code 2 counts as not cached until a loaded ad proves otherwise.
		if (mAdCacheList.contains(2)) {
			mAdCacheList.removeElement(2);
		}
		if (atInterstitial == null) {
			initInterstitial(activity);
		}
		if (atInterstitial.isAdReady()) {
			if (!mAdCacheList.contains(2)) {
				mAdCacheList.add(2);
			}
		} else {
            // Incremented before scheduling; a seventh straight attempt waits 36000 ms.
            currentLoadTime++;
            // The lambda reads atInterstitial when it runs, so it loads whichever object is
            // current then.
            Runnable runnable = () -> {
                startLoadReport(2, AdSdk.getInstance().getAdsId(), AdSdk.getInstance().getAppId(), interstitialId, "prepare to load "+TOP_ON_INTERSTITIAL+" ad");
                atInterstitial.load();
            };
            AdSdk.getInstance().myLoadAdStrategy(activity, runnable, currentLoadTime);
		}
	}
}
