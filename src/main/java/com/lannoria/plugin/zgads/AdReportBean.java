/*
 * Holds the fields of one ad report, filled through setters, and build() joins them into one
 * '#'-separated string of seventeen fields in a fixed order. Null, empty or literal "null" text
 * becomes an empty field, and an unset material payload falls back to a default from MaterialBean.
 * build() also clears thirdMaterialData, so each value set for it is written by at most one
 * build() unless it is set again.
 */
package com.lannoria.plugin.zgads;

import android.text.TextUtils;

public class AdReportBean {
    private int adType;
    private String placementId;
    private String placementSubId;
    private int adsId;
    private String serialNum;
    private String msg;
    private String appExtra;
    private String extraInfo;
    private String adAppId;
    private String thirdPlacementId;
    /**
     * Cleared by build(), so it must be set again before each report that needs its own material
     * data.
     */
    private String thirdMaterialData;
    private String mediaId;
    private String subAds;
    /**
     * Written to the report as a raw number, so an unset value appears as 0.
     */
    private int uiType;
    /**
     * Kept as a string, so it goes through the same null and "null" cleaning as the other text
     * fields.
     */
    private String isHasReward;
    private String videoShowTime;

    public int getAdType() {
        return this.adType;
    }

    public void setAdType(int adType) {
        this.adType = adType;
    }

    public String getPlacementId() {
        return this.placementId;
    }

    public void setPlacementId(String placementId) {
        this.placementId = placementId;
    }

    public String getPlacementSubId() {
        return this.placementSubId;
    }

    public void setPlacementSubId(String placementSubId) {
        this.placementSubId = placementSubId;
    }

    public int getAdsId() {
        return this.adsId;
    }

    public void setAdsId(int adsId) {
        this.adsId = adsId;
    }

    public String getSerialNum() {
        return this.serialNum;
    }

    public void setSerialNum(String serialNum) {
        this.serialNum = serialNum;
    }

    public String getMsg() {
        return this.msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getAppExtra() {
        return this.appExtra;
    }

    public void setAppExtra(String appExtra) {
        this.appExtra = appExtra;
    }

    public String getExtraInfo() {
        return this.extraInfo;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    public String getAdAppId() {
        return this.adAppId;
    }

    public void setAdAppId(String adAppId) {
        this.adAppId = adAppId;
    }

    public String getThirdPlacementId() {
        return this.thirdPlacementId;
    }

    public void setThirdPlacementId(String thirdPlacementId) {
        this.thirdPlacementId = thirdPlacementId;
    }

    public int getUiType() {
        return uiType;
    }

    public void setUiType(int uiType) {
        this.uiType = uiType;
    }

    public void setIsHasReward(String isHasReward) {
        this.isHasReward = isHasReward;
    }

    public String getIsHasReward() {
        return isHasReward;
    }

    public void setVideoShowTime(String videoShowTime) {
        this.videoShowTime = videoShowTime;
    }

    public String getVideoShowTime() {
        return videoShowTime;
    }


    /**
     * Field order is the report format. adType=3, placementId="p1", every other string null and
     * every int 0 gives "3#p1##0#######0####" followed by the default material data and then "##".
     * It has 17 fields and 16 separators, and the ints are never blank.
     */
    public String build() {
        StringBuilder result = new StringBuilder(256);
        result.append(adType);
        result.append("#");
        result.append(fixStr(placementId));
        result.append("#");
        result.append(fixStr(placementSubId));
        result.append("#");
        result.append(adsId);
        result.append("#");
        result.append(fixStr(serialNum));
        result.append("#");
        result.append(fixStr(msg));
        result.append("#");
        result.append(fixStr(appExtra));
        result.append("#");
        result.append(fixStr(extraInfo));
        result.append("#");
        result.append(fixStr(adAppId));
        result.append("#");
        result.append(fixStr(thirdPlacementId));
        result.append("#");
        result.append(uiType);
        result.append("#");
        result.append(fixStr(subAds));
        result.append("#");
        result.append(fixStr(mediaId));
        result.append("#");
        // A constant empty slot that keeps the material, show-time and reward fields at positions
        // 15 to 17.
        result.append(fixStr(""));
        result.append("#");
        // Unlike the other text fields, a blank value here falls back to MaterialBean's default
        // report data instead of an empty field.
        result.append(fixThirdMaterialData(thirdMaterialData));
        result.append("#");
        result.append(fixStr(videoShowTime));
        result.append("#");
        result.append(fixStr(isHasReward));
        // material data is only reported once per set
        thirdMaterialData = "";
        return result.toString();
    }

    private String fixStr(String str) {
        // TextUtils.isEmpty covers both null and "", and the extra check also treats the
        // four-letter text "null" as empty.
        return !TextUtils.isEmpty(str) && !"null".equals(str) ? str : "";
    }

    private String fixThirdMaterialData(String thirdData) {
        // A new MaterialBean is built on every fallback, so each build() without material data
        // asks it afresh.
        return !TextUtils.isEmpty(thirdData) && !"null".equals(thirdData) ? thirdData : new MaterialBean().buildReportData();
    }

    public String getSubAds() {
        return subAds;
    }

    public String getMediaId() {
        return mediaId;
    }

    public String getThirdMaterialData() {
        return thirdMaterialData;
    }

    public void setThirdMaterialData(String thirdMaterialData) {
        this.thirdMaterialData = thirdMaterialData;
    }

    public void setMediaId(String mediaId) {
        this.mediaId = mediaId;
    }

    public void setSubAds(String subAds) {
        this.subAds = subAds;
    }


}
