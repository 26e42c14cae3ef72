/*
 * Holds SDK configuration: login and pay channels, service and backup hosts, plugin names, market
 * type, privacy flags and similar values. Gson fills it through the @SerializedName keys kept in
 * the FIELD_ constants, and the setters fill it from code. It can also travel between Android
 * components as a Parcelable: writeToParcel() writes all 27 fields in one fixed sequence, the
 * Parcel constructor reads them back in exactly that sequence, and CREATOR links the two for the
 * framework. Booleans travel as the ints 1 and 0.
 */
package com.lannoria.platform.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class ZGSDKBaseInfo implements Parcelable {

    /**
     * Each constant's string value, not its Java name, is the JSON key Gson matches through the
     * annotations below. Changing a value changes which key fills the field, and a missing key
     * leaves the field at its default.
     */
    private static final String FIELD_SDK_VERSION = "sdk_version";
    private static final String FIELD_SDK_DEFAULT = "sdk_default";
    private static final String FIELD_SDK_SUPPORT = "sdk_support";
    private static final String FIELD_PAY_SUPPORT = "pay_support";
    private static final String FIELD_PAY_DEFAULT = "pay_default";
    private static final String FIELD_PAY_SELECT = "pay_select";
    private static final String FIELD_PAY_AFTER = "pay_after";
    private static final String FIELD_OFFLINE = "offline";
    private static final String FIELD_HOST = "host";
    private static final String FIELD_REPORT_HOST = "report_host";
    private static final String FIELD_UPLOAD_HOST = "upload_host";
    private static final String FIELD_BIND_MOBILE = "bind_mobile";
    private static final String FIELD_SHARE = "share";
    private static final String FIELD_MM_REPORT = "mm_report";
    private static final String FIELD_APKTOOLS_VERSION = "atv";
    private static final String FIELD_EXT_PLUGIN = "ext_plugin";
    private static final String FIELD_ADS_PLUGIN = "adsplugin";
    private static final String FIELD_CUSTOMER_SERVICE_TELEPHONE = "customer_service_telephone";
    private static final String FIELD_LOADING_SKIN = "loading_skin";

    private static final String FIELD_HT_BACKUP = "ht_backup";
    private static final String FIELD_IP_BACKUP = "ip_backup";
    private static final String FIELD_MARKET_TYPE = "market_type";
    private static final String FIELD_PUSH = "push";
    private static final String FIELD_ANALYTICS = "analytics";

    private static final String FIELD_IS_HIDE_PRIVACY_STATE = "is_hide_privacy_state";
    private static final String FIELD_IS_HIDE_PRIVACY_DIALOG = "is_hide_privacy_dialog";
    /**
     * Gson looks up this short key literally; the field it fills has no setter.
     */
    private static final String FIELD_APK_EXTENSION_AREA = "rA";

    /**
     * The framework calls createFromParcel() to rebuild an instance from data that writeToParcel()
     * produced, and newArray() to allocate typed arrays for bulk unparcelling.
     */
    public static final Creator<ZGSDKBaseInfo> CREATOR = new Creator<ZGSDKBaseInfo>() {
        @Override
        public ZGSDKBaseInfo createFromParcel(Parcel source) {
            return new ZGSDKBaseInfo(source);
        }

        @Override
        public ZGSDKBaseInfo[] newArray(int size) {
            return new ZGSDKBaseInfo[size];
        }
    };

    /**
     * sdk 版本号
     */
    @SerializedName(FIELD_SDK_VERSION)
    private int mSdkVersion;

    /**
     * 默认的登录渠道
     */
    @SerializedName(FIELD_SDK_DEFAULT)
    private String mSdkDefault;

    /**
     * 支持的登录渠道
     */
    @SerializedName(FIELD_SDK_SUPPORT)
    private String mSdkSupport;

    /**
     * 支持的支付渠道
     */
    @SerializedName(FIELD_PAY_SUPPORT)
    private String mPaySupport;

    /**
     * 默认的支付渠道
     */
    @SerializedName(FIELD_PAY_DEFAULT)
    private String mPayDefault;

    /**
     * 是否让用户选择支付渠道
     */
    @SerializedName(FIELD_PAY_SELECT)
    private boolean mPaySelect;

    /**
     * 支付后的行为
     */
    @SerializedName(FIELD_PAY_AFTER)
    private boolean mPayAfter;

    /**
     * 离线支付
     */
    @SerializedName(FIELD_OFFLINE)
    private boolean mOffline;

    /**
     * "数据服务接口URL"
     */
    @SerializedName(FIELD_HOST)
    private String  mHost;

    /**
     * "游戏服务上报接口URL"
     */
    @SerializedName(FIELD_REPORT_HOST)
    private String mReportHost;

    /**
     * "上传地址"
     */
    @SerializedName(FIELD_UPLOAD_HOST)
    private String mUploadHost;

    /**
     * 是否绑定手机
     */
    @SerializedName(FIELD_BIND_MOBILE)
    private boolean mBindMobile;

    /**
     * 要展示的socail分享奖励信息
     */
    @SerializedName(FIELD_SHARE)
    private String mShare;

    /**
     * Read and written through isMmReport() and setMmReport(), and carried in the Parcel as 1 or 0
     * right after mShare.
     */
    @SerializedName(FIELD_MM_REPORT)
    private boolean mmReport;

    /**
     * ATV 的版本
     */
    @SerializedName(FIELD_APKTOOLS_VERSION)
    private int mATV;

    /**
     * 客服电话
     */
    @SerializedName(FIELD_CUSTOMER_SERVICE_TELEPHONE)
    private String mCustomerServiceTelephone;

    /**
     * 用于更改加载页面的背景
     */
    @SerializedName(FIELD_LOADING_SKIN)
    private int mLoadingSkin;

    /**
     * 第三方插件
     */
    @SerializedName(FIELD_EXT_PLUGIN)
    private String mExtPlugin;

    /**
     * 广告插件
     */
    @SerializedName(FIELD_ADS_PLUGIN)
    private String mAdsPlugin = "";

    /**
     * Like the other string fields, this may be null. writeString() and readString() carry a null
     * through the Parcel as null.
     */
    @SerializedName(FIELD_HT_BACKUP)
    private String mHtBackup;

    @SerializedName(FIELD_IP_BACKUP)
    private String mIpBackup;

    /**
     * Stays 0 when the JSON omits market_type or the no-arg constructor is used; getMarketType()
     * returns it unchanged.
     */
    @SerializedName(FIELD_MARKET_TYPE)
    private int mMarketType;

    @SerializedName(FIELD_PUSH)
    private String mPush;

    /**
     * Filled from the JSON key analytics and exposed through getAnalyticsSdk().
     */
    @SerializedName(FIELD_ANALYTICS)
    private String analyticsSdk;

    /**
     * 是否隐藏用户隐私协议弹窗状态和链接
     */
    @SerializedName(FIELD_IS_HIDE_PRIVACY_STATE)
    private boolean isHidePrivacyState;

    /**
     * Paired with isHidePrivacyState. Both default to false when the JSON omits them, and both are
     * parcelled one after the other, state first.
     */
    @SerializedName(FIELD_IS_HIDE_PRIVACY_DIALOG)
    private boolean isHidePrivacyDialog;

    /**
     * apkExtensionArea has no setter, so it is filled only by Gson or from a Parcel.
     */
    @SerializedName(FIELD_APK_EXTENSION_AREA)
    private String apkExtensionArea;

    public int getmLoadingSkin() {
        return mLoadingSkin;
    }

    public void setmLoadingSkin(int mLoadingSkin) {
        this.mLoadingSkin = mLoadingSkin;
    }

    public void setSdkVersion(int sdkVersion) {
        this.mSdkVersion = sdkVersion;
    }

    public int getSdkVersion() {
        return mSdkVersion;
    }

    public void setSdkDefault(String sdkDefault) {
        this.mSdkDefault = sdkDefault;
    }

    public String getSdkDefault() {
        return mSdkDefault;
    }

    public void setSdkSupport(String sdkSupport) {
        this.mSdkSupport = sdkSupport;
    }

    public String getSdkSupport() {
        return mSdkSupport;
    }

    public void setPaySupport(String paySupport) {
        this.mPaySupport = paySupport;
    }

    public String getPaySupport() {
        return mPaySupport;
    }

    public void setPayDefault(String payDefault) {
        this.mPayDefault = payDefault;
    }

    public String getPayDefault() {
        return mPayDefault;
    }

    public void setPaySelect(boolean isPaySelect) {
        this.mPaySelect = isPaySelect;
    }

    public boolean isPaySelect() {
        return mPaySelect;
    }

    public void setPayAfter(boolean isPayAfter) {
        this.mPayAfter = isPayAfter;
    }

    public boolean isPayAfter() {
        return mPayAfter;
    }

    public void setOffline(boolean isOffLine) {
        this.mOffline = isOffLine;
    }

    public boolean isOffline() {
        return mOffline;
    }

    public void setHost(String host) {
        this.mHost = host;
    }

    public String getHost() {
        return mHost;
    }

    /**
     * Leaves every field at its Java default except mAdsPlugin, which starts as an empty string.
     * Gson can use this constructor when it deserialises, so that default survives if the JSON has
     * no adsplugin key.
     */
    public ZGSDKBaseInfo() {

    }

    public String getReportHost() {
        return mReportHost;
    }

    public void setReportHost(String reportHost) {
        this.mReportHost = reportHost;
    }

    public String getUploadHost() {
        return mUploadHost;
    }

    public void setUploadHost(String uploadHost) {
        this.mUploadHost = uploadHost;
    }

    /**
     * Reads the fields in the exact sequence writeToParcel() writes them. Adding, removing or
     * moving a field in only one of the two methods shifts every later value, so that an int could
     * be read where a string was written.
     */
    public ZGSDKBaseInfo(Parcel in) {
        super();
        mSdkVersion = in.readInt();
        mSdkDefault = in.readString();
        mSdkSupport = in.readString();
        mPaySupport = in.readString();
        mPayDefault = in.readString();
        // A boolean reads as true only when the int is 1, matching the 1/0 encoding
        // writeToParcel() uses.
        mPaySelect = in.readInt() == 1;
        mPayAfter = in.readInt() == 1;
        mOffline = in.readInt() == 1;
        mHost = in.readString();
        mReportHost = in.readString();
        mUploadHost = in.readString();
        mBindMobile = in.readInt() == 1;
        mShare = in.readString();
        mmReport = in.readInt() == 1;
        mATV = in.readInt() ;
        mCustomerServiceTelephone = in.readString();
        mLoadingSkin = in.readInt();
        // readString() returns null when a null was written, which replaces the empty-string
        // default from the field declaration.
        mAdsPlugin = in.readString();
        mHtBackup = in.readString();
        mMarketType = in.readInt();
        mPush = in.readString();
        analyticsSdk = in.readString();
        mIpBackup = in.readString();
        isHidePrivacyState = in.readInt() == 1;
        isHidePrivacyDialog = in.readInt() == 1;
        apkExtensionArea = in.readString();
        // mExtPlugin is read last even though it is declared earlier. What must match is its
        // position in the stream, and that is last in writeToParcel() too.
        mExtPlugin = in.readString();
    }

    /**
     * 是否绑定手机
     */
    public boolean isBindMobile() {
        return mBindMobile;
    }

    /**
     * 是否绑定手机
     */
    public void setBindMobile(boolean bindMobile) {
        mBindMobile = bindMobile;
    }
    /**
     * 要展示的socail分享奖励信息
     */
    public String getShare() {
        return mShare;
    }

    /**
     * 要展示的socail分享奖励信息
     */
    public void setShare(String share) {
        mShare = share;
    }

    public boolean isMmReport() {
        return mmReport;
    }

    public void setMmReport(boolean mmReport) {
        this.mmReport = mmReport;
    }

    public int getATV() {
        return mATV;
    }

    public void setATV(int atv) {
        this.mATV = atv;
    }

    public String getExtPlugin() {
        return mExtPlugin;
    }

    public void setExtPlugin(String mExtPlugin) {
        this.mExtPlugin = mExtPlugin;
    }

    public String getAdsPlugin() {
        return mAdsPlugin;
    }

    public void setAdsPlugin(String adsPlugin) {
        this.mAdsPlugin = adsPlugin;
    }

    public String getHtBackup() {
        return mHtBackup;
    }

    public void setHtBackup(String htBackup) {
        this.mHtBackup = htBackup;
    }

    public String getIpBackup() {
        return mIpBackup;
    }

    public void setIpBackup(String ipBackup) {
        this.mIpBackup = ipBackup;
    }

    public void setCustomerServiceTelephone(String customerService) {
        mCustomerServiceTelephone = customerService;
    }

    public String getCustomerServiceTelephone() {
        return mCustomerServiceTelephone;
    }

    /**
     * 对话框样式
     */
    public int getDialogStyle() {
        // Always returns 0; no field backs this value, and it is not parcelled.
        return 0;
    }

    /**
     * 应用市场
     */
    public int getMarketType() {
        return mMarketType;
    }

    public void setMarketType(int marketType) {
        mMarketType = marketType;
    }

    public void setPush(String push) {
        mPush = push;
    }

    public String getPush() {
        return mPush;
    }

    public String getAnalyticsSdk() {
        return analyticsSdk;
    }

    public void setAnalyticsSdk(String analyticsSdk) {
        this.analyticsSdk = analyticsSdk;
    }

    public boolean isHidePrivacyState() {
        return isHidePrivacyState;
    }

    public void setHidePrivacyState(boolean hidePrivacyState) {
        isHidePrivacyState = hidePrivacyState;
    }

    public boolean isHidePrivacyDialog() {
        return isHidePrivacyDialog;
    }

    public void setHidePrivacyDialog(boolean hidePrivacyDialog) {
        isHidePrivacyDialog = hidePrivacyDialog;
    }

    public String getApkExtensionArea() {
        return apkExtensionArea;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mSdkVersion);
        dest.writeString(mSdkDefault);
        dest.writeString(mSdkSupport);
        dest.writeString(mPaySupport);
        dest.writeString(mPayDefault);
        // writeInt() carries each boolean as 1 for true and 0 for false, and the constructor
        // decodes it by comparing with 1.
        dest.writeInt(mPaySelect ? 1 : 0);
        dest.writeInt(mPayAfter ? 1 : 0);
        dest.writeInt(mOffline ? 1 : 0);
        dest.writeString(mHost);
        dest.writeString(mReportHost);
        dest.writeString(mUploadHost);
        dest.writeInt(mBindMobile ? 1 : 0);
        dest.writeString(mShare);
        dest.writeInt(mmReport ? 1 : 0);
        dest.writeInt(mATV);
        dest.writeString(mCustomerServiceTelephone);
        dest.writeInt(mLoadingSkin);
        dest.writeString(mAdsPlugin);
        dest.writeString(mHtBackup);
        dest.writeInt(mMarketType);
        dest.writeString(mPush);
        dest.writeString(analyticsSdk);
        dest.writeString(mIpBackup);
        dest.writeInt(isHidePrivacyState ? 1 : 0);
        dest.writeInt(isHidePrivacyDialog ? 1 : 0);
        // The last two writes, apkExtensionArea and then mExtPlugin, are also the last two reads
        // in the constructor. Any new field must take the same position in both methods.
        dest.writeString(apkExtensionArea);
        dest.writeString(mExtPlugin);
    }
}
