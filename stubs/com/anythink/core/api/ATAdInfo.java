// Stand-in for the TopOn (AnyThink) description of a shown ad.
package com.anythink.core.api;

public class ATAdInfo {

    private final double mEcpm;
    private final int mNetworkFirmId;
    private final String mAdsourceId;

    public ATAdInfo(double ecpm, int networkFirmId, String adsourceId) {
        mEcpm = ecpm;
        mNetworkFirmId = networkFirmId;
        mAdsourceId = adsourceId;
    }

    public double getEcpm() {
        return mEcpm;
    }

    public int getNetworkFirmId() {
        return mNetworkFirmId;
    }

    public String getAdsourceId() {
        return mAdsourceId;
    }
}
