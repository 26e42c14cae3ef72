/*
 * Drives one interstitial video placement as a singleton, using code 8 for mAdCacheList and
 * reports. Its load, display and backoff flow matches the interstitial, with preLoad counting
 * attempts and AdSdk choosing the delay. It also tracks whether the video played to its end. Video
 * end reports 3 and sets playFinished. A close without that end reports 2, and a show clears the
 * flag again.
 */
package com.lannoria.uparpu;

import android.app.Activity;
import android.text.TextUtils;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;
import com.anythink.interstitial.api.ATInterstitial;
import com.anythink.interstitial.api.ATInterstitialListener;
import com.lannoria.plugin.zgads.AInterstitialVideo;
import com.lannoria.plugin.zgads.AdUtils;
import com.lannoria.plugin.zgads.IAdPluginCallBack;
import com.lannoria.plugin.zgads.MaterialBean;
import com.melrevo.log.ZGLog;

import org.json.JSONObject;

public class ToponInterstitialVideo extends AInterstitialVideo {

	private static final String TAG = "TOP_ON_INTERSTITIAL_VIDEO";

	private String interstitialVideoId = "";
    /**
     * Consecutive load attempts since the last successful load; it sets the backoff delay.
     */
    private int currentLoadTime = 0;
	private ATInterstitial atInterstitial = null;
	/**
	 * Latest callback from init or display; listener events go to whichever was set last.
	 */
	private IAdPluginCallBack mCallback = null;
	/**
	 * True only between a video end and the next show; it tells a finished play from an early
	 * close.
	 */
	private boolean playFinished = false;

	private static ToponInterstitialVideo sInstance;
	private ToponInterstitialVideo() {
	}
	public static synchronized ToponInterstitialVideo getInstance() {
		if(sInstance == null) {
			sInstance = new ToponInterstitialVideo();
		}
		return sInstance;
	}

	@Override
	public void init(final Activity activity, JSONObject jsonObject,final IAdPluginCallBack callBack) {
		mCallback = callBack;
		if(null != jsonObject) {
			interstitialVideoId = jsonObject.optString("interstitialVideoId");
		}
		// A missing key gives "" from optString, so the config is rejected with 15 and no ad
		// object is built.
		if (TextUtils.isEmpty(interstitialVideoId)) {
			mCallback.onFinish(15, "interstitialId is null", null);
			return;
		}
        // -8 is sent once the id is valid, before any load completes.
        mCallback.onFinish(-8, " ad init succeed", null);
		initInterstitialVideo(activity);
		preLoad(activity);
	}

	@Override
	public void displayInterstitialVideoAd(final Activity activity, int posId, JSONObject jsonObject, final IAdPluginCallBack callBack) {
        mCallback = callBack;
		// Guards display before a successful init, building the object with whatever id is stored.
		if (atInterstitial == null) {
			ZGLog.i(TAG, "atInterstitial is null");
			initInterstitialVideo(activity);
		}
        if (atInterstitial.isAdReady()) {
            atInterstitial.show(activity);
        } else {
            // Not ready reports 6 and schedules a reload.
            mCallback.onFinish(6, " ad is not ready", null);
			preLoad(activity);
        }
	}

	private void initInterstitialVideo(final Activity activity) {
		ZGLog.i(TAG, "init ad placementAd:"+ atInterstitial);
		// Replaces any earlier ad object and listener.
		atInterstitial = new ATInterstitial(activity, interstitialVideoId);
		atInterstitial.setAdListener(new ATInterstitialListener() {
			@Override
			public void onInterstitialAdLoaded() {
				ZGLog.i(TAG, "onInterstitialAdLoaded");
				if (!mAdCacheList.contains(8)) {
					mAdCacheList.add(8);
				}
				// Resets the backoff after a successful load.
				currentLoadTime = 0;
				loadSuccessReport(8, AdSdk.getInstance().getAdsId(), AdSdk.getInstance().getAppId(), interstitialVideoId, "loaded succeed!");
			}
			@Override
			public void onInterstitialAdLoadFail(AdError adError) {
				ZGLog.i(TAG, "onInterstitialAdLoadFail "+adError.printStackTrace());
				adReport(8, AdSdk.getInstance().getAdsId(), AdSdk.getInstance().getAppId(), interstitialVideoId, "onInterstitialAdLoadFail "+adError.printStackTrace(),11);
				// Each failed load schedules another with a longer delay.
				preLoad(activity);//重新load
			}

			@Override
			public void onInterstitialAdClicked(ATAdInfo atAdInfo) {
				ZGLog.i(TAG, "onInterstitialAdClicked");
				if (mCallback != null) {
					mCallback.onFinish(4, null, null);
				}
			}

			@Override
			public void onInterstitialAdShow(ATAdInfo atAdInfo) {
				ZGLog.i(TAG, "onInterstitialAdShow");
				// Cleared on every show so an end from an earlier play cannot hide an early close.
				playFinished = false;
				if (mCallback == null) return;
				MaterialBean materialBean = new MaterialBean();
				materialBean.setEcpm(atAdInfo.getEcpm());
				// -1 is stored when the network firm id has no mapping.
				materialBean.setUnionAdsId(ToponUtils.getUnionAdsId(atAdInfo.getNetworkFirmId()));
				mCallback.onFinish(1, "ToponInterstitialVideo onInterstitialAdShow", AdUtils.buildReportExtra(materialBean, atAdInfo.getAdsourceId(), ""));
			}

			@Override
			public void onInterstitialAdClose(ATAdInfo atAdInfo) {
				ZGLog.i(TAG, "onInterstitialAdClose");
				// The reload starts before the close is reported, since the shown ad is used up.
				preLoad(activity);
				// A close before the video ended reports 2. After a full play only the earlier 3
				// is sent.
				if (!playFinished) {
					if (mCallback != null) {
						mCallback.onFinish(2, null, null);
					}
				}
			}

			@Override
			public void onInterstitialAdVideoStart(ATAdInfo atAdInfo) {
				ZGLog.i(TAG, "onInterstitialAdVideoStart");
			}

			@Override
			public void onInterstitialAdVideoEnd(ATAdInfo atAdInfo) {
				ZGLog.i(TAG, "onInterstitialAdVideoEnd");
				// Set before the report, so a close that follows sends no second event.
				playFinished = true;
				if (mCallback != null) {
					mCallback.onFinish(3, null, null);
				}
			}

			@Override
			public void onInterstitialAdVideoError(AdError adError) {
				ZGLog.i(TAG, "onInterstitialAdVideoError: "+adError.printStackTrace());
				if(mCallback!=null) {
					mCallback.onFinish(6, null, null);
				}
				preLoad(activity);
			}
		});
	}

	private void preLoad(final Activity activity) {
		ZGLog.i(TAG, "preLoad");
		// Code 8 counts as not cached until a loaded ad proves otherwise.
		if (mAdCacheList.contains(8)) {
			mAdCacheList.removeElement(8);
		}
		if (atInterstitial == null) {
			initInterstitialVideo(activity);
		}
		if (atInterstitial.isAdReady()) {
			if (!mAdCacheList.contains(8)) {
				mAdCacheList.add(8);
			}
		} else {
            // Counted before scheduling; attempts past six add 30000 ms each.
            currentLoadTime++;
            Runnable runnable = () -> {
                startLoadReport(8, AdSdk.getInstance().getAdsId(), AdSdk.getInstance().getAppId(), interstitialVideoId, "prepare to load "+TAG+" ad");
                // Uses the object current when the runnable runs, not the one present when it was
                // queued.
                atInterstitial.load();
            };
            AdSdk.getInstance().myLoadAdStrategy(activity, runnable, currentLoadTime);
		}
	}
	
}
