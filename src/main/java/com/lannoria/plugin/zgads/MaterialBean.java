package com.lannoria.plugin.zgads;

/**
 * What the ad network reports about a shown ad: its eCPM and the union (network) ads id.
 */
public class MaterialBean {

    private double ecpm;
    private int unionAdsId;

    public void setEcpm(double ecpm) {
        this.ecpm = ecpm;
    }

    public void setUnionAdsId(int unionAdsId) {
        this.unionAdsId = unionAdsId;
    }

    /**
     * A JSON text, so it holds no '#' of the report line it goes into.
     */
    public String buildReportData() {
        return "{\"ecpm\":" + ecpm + ",\"unionAdsId\":" + unionAdsId + "}";
    }
}
