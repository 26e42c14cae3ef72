// Stand-in for the TopOn (AnyThink) banner view (ad service, not rebuilt): an empty view that
// loads when the SDK has been started and shows as soon as it is loaded.
package com.anythink.banner.api;

import android.content.Context;
import android.widget.FrameLayout;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATBaseAd;
import com.anythink.core.api.AdError;

public class ATBannerView extends FrameLayout {

    private String mPlacementId;
    private ATBannerListener mListener;

    public ATBannerView(Context context) {
        super(context);
    }

    public void setPlacementId(String placementId) {
        mPlacementId = placementId;
    }

    public void setBannerAdListener(ATBannerListener listener) {
        mListener = listener;
    }

    public void loadAd() {
        new ATBaseAd(mPlacementId) {
            @Override
            protected void onLoaded() {
                mListener.onBannerLoaded();
                showAd();
            }

            @Override
            protected void onLoadFailed(AdError error) {
                mListener.onBannerFailed(error);
            }

            @Override
            protected void onShown(ATAdInfo info) {
                mListener.onBannerShow(info);
            }

            @Override
            protected void onShowFailed(AdError error) {
                mListener.onBannerFailed(error);
            }
        }.load();
    }
}
