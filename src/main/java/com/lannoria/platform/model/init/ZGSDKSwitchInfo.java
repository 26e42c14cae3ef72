/*
 * Carries integer switches and host strings that Gson reads from a JSON object, using the keys
 * held in the constants below, and lets the same values cross an Android Parcel. Gson builds the
 * object through the no-argument constructor, so initializers such as mHttpCollect = 1,
 * mNeedReport = 1 and privacyPolicy = 1 stand when a key is absent, while the other fields stay 0
 * or null. The Parcel constructor and writeToParcel must handle the same nineteen fields in the
 * same order. The getters and setters only read or write one field each.
 */
package com.lannoria.platform.model.init;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class ZGSDKSwitchInfo implements Parcelable {
    private static final String FIELD_RET = "ret";
    private static final String FIELD_PAY_BTN = "payBtn";
    private static final String FIELD_START_COLLECT = "startCollect";
    private static final String FIELD_HTTP_COLLECT = "httpCollect";
    private static final String FIELD_GATEWAY = "gateway";
    private static final String FIELD_HOST = "host";
    private static final String FIELD_REPORT_HOST = "reportHost";
    private static final String FIELD_UPLOAD_HOST = "uploadHost";
    private static final String FIELD_CHECK_SWITCH = "checkSwitch";
    private static final String FIELD_BIND_PHONE = "bindphone";
    private static final String FIELD_NEED_REPORT = "needReport";
    private static final String FIELD_LODIN_SHOW_PERMISSION_DIALOG = "loginShowPermissionDialog";
    private static final String FIELD_BACK_SHOW_PERMISSION_DIALOG = "backShowPermissionDialog";
    private static final String FIELD_PAYBY_SMS_SHOW_PERMISSION_DIALOG = "payBySmsShowPermissionDialog";
    private static final String FIELD_NUMBER_SHOW_PERMISSION_DIALOG = "numberShowPermissionDialog";
    private static final String FIELD_APP_REPORT = "fruitList";
    private static final String NETWORK_POLLING_REPORT = "pollReport";
    private static final String NETWORK_HTTP_SW = "httpSw";
    private static final String PRIVACY_POLICY = "privacyPolicy";

    @SerializedName(FIELD_PAY_BTN)
    private int mPayBtn;

    @SerializedName(FIELD_RET)
    private int mRet;

    /**
     * Returns mNeedReport, which is 1 unless the JSON or a setter sets it otherwise.
     */
    public int getmNeedReport() {
        return mNeedReport;
    }

    public void setmNeedReport(int mNeedReport) {
        this.mNeedReport = mNeedReport;
    }

    @SerializedName(FIELD_START_COLLECT)
    private int mStartCollect;

    @SerializedName(FIELD_HTTP_COLLECT)
    private int mHttpCollect = 1;

    /**
     * 0 makes needHttp() return true. Any other value makes it return false.
     */
    @SerializedName(FIELD_GATEWAY)
    private int mGateway = 0;

    @SerializedName(FIELD_HOST)
    private String mHost;

    @SerializedName(FIELD_REPORT_HOST)
    private String mReportHost;

    @SerializedName(FIELD_UPLOAD_HOST)
    private String mUploadHost;

    @SerializedName(FIELD_CHECK_SWITCH)
    private int mCheckSwitch = 0;

    @SerializedName(FIELD_BIND_PHONE)
    private int mBindphone;

    @SerializedName(FIELD_NEED_REPORT)
    private int mNeedReport = 1;

    @SerializedName(FIELD_LODIN_SHOW_PERMISSION_DIALOG)
    private int mloginShowPermissionDialog = 0;

    @SerializedName(FIELD_BACK_SHOW_PERMISSION_DIALOG)
    private int mbackShowPermissionDialog = 0;

    @SerializedName(FIELD_PAYBY_SMS_SHOW_PERMISSION_DIALOG)
    private int mpayBySmsShowPermissionDialog = 0;

    @SerializedName(FIELD_NUMBER_SHOW_PERMISSION_DIALOG)
    private int mnumberShowPermissionDialog = 0;

    @SerializedName(FIELD_APP_REPORT)
    private int mAppReport = 0;

    /**
     * Defaults to 1 when the privacyPolicy key is absent, like mHttpCollect and mNeedReport.
     */
    @SerializedName(PRIVACY_POLICY)
    private int privacyPolicy = 1;

    @SerializedName(NETWORK_POLLING_REPORT)
    private int networkPollingReport;

    @SerializedName(NETWORK_HTTP_SW)
    private String networkHttpSw;

    /**
     * Gson calls this, so every field keeps its declared initializer until a JSON key overwrites
     * it.
     */
    public ZGSDKSwitchInfo() {
    }

    /**
     * Reads in exactly the order writeToParcel writes. privacyPolicy comes right after mNeedReport
     * here, not in declaration order, so both methods must change together. One step out of line
     * would shift every later value into the wrong field.
     */
    public ZGSDKSwitchInfo(Parcel parcel) {
        mPayBtn = parcel.readInt();
        mRet = parcel.readInt();
        mStartCollect = parcel.readInt();
        mHttpCollect = parcel.readInt();
        mGateway = parcel.readInt();
        mHost = parcel.readString();
        mReportHost = parcel.readString();
        mUploadHost = parcel.readString();
        mCheckSwitch = parcel.readInt();
        mBindphone = parcel.readInt();
        mNeedReport = parcel.readInt();
        privacyPolicy = parcel.readInt();
        mloginShowPermissionDialog = parcel.readInt();
        mbackShowPermissionDialog = parcel.readInt();
        mpayBySmsShowPermissionDialog = parcel.readInt();
        mnumberShowPermissionDialog = parcel.readInt();
        mAppReport = parcel.readInt();
        networkPollingReport = parcel.readInt();
        networkHttpSw = parcel.readString();
    }

    /**
     * Android calls this to rebuild an instance from a Parcel and to allocate typed arrays of the
     * given size.
     */
    public static final Creator<ZGSDKSwitchInfo> CREATOR = new Creator<ZGSDKSwitchInfo>() {
        @Override
        public ZGSDKSwitchInfo createFromParcel(Parcel source) {
            return new ZGSDKSwitchInfo(source);
        }

        @Override
        public ZGSDKSwitchInfo[] newArray(int size) {
            return new ZGSDKSwitchInfo[size];
        }
    };

    public void setPayBtn(int payBtn) {
        mPayBtn = payBtn;
    }

    public int getPayBtn() {
        return mPayBtn;
    }

    public void setRet(int ret) {
        mRet = ret;
    }

    public int getRet() {
        return mRet;
    }

    public int getStartCollect() {
        return mStartCollect;
    }

    public void setStartCollect(int startCollect) {
        mStartCollect = startCollect;
    }

    public synchronized int getHttpCollect() {
        return mHttpCollect;
    }

    public void setGateway(int gateway) {
        mGateway = gateway;
    }

    /**
     * Example: with mGateway at its default 0 this returns true. After setGateway(2) it returns
     * false.
     */
    public boolean needHttp() {
        return mGateway == 0;
    }


    public void setHttpCollect(int httpCollect) {
        mHttpCollect = httpCollect;
    }

    public String getHost() {
        return mHost;
    }

    public void setHost(String host) {
        mHost = host;
    }

    public String getReportHost() {
        return mReportHost;
    }

    public void setReportHost(String reportHost) {
        mReportHost = reportHost;
    }

    public String getUploadHost() {
        return mUploadHost;
    }

    public void setUploadHost(String uploadHost) {
        this.mUploadHost = uploadHost;
    }

    public int getCheckSwitch() {
        return mCheckSwitch;
    }

    public void setCheckSwitch(int checkSwitch) {
        mCheckSwitch = checkSwitch;
    }

    public int getBindphone() {
        return mBindphone;
    }

    public void setBindphone(int bindphone) {
        mBindphone = bindphone;
    }

    public int getLoginShowPermissionDialog() {
        return mloginShowPermissionDialog;
    }

    public void setLoginShowPermissionDialog(int mloginShowPermissionDialog) {
        this.mloginShowPermissionDialog = mloginShowPermissionDialog;
    }

    public int getBackShowPermissionDialog() {
        return mbackShowPermissionDialog;
    }

    public void setBackShowPermissionDialog(int mbackShowPermissionDialog) {
        this.mbackShowPermissionDialog = mbackShowPermissionDialog;
    }

    public int getPayBySmsShowPermissionDialog() {
        return mpayBySmsShowPermissionDialog;
    }

    public void setPayBySmsShowPermissionDialog(int mpayBySmsShowPermissionDialog) {
        this.mpayBySmsShowPermissionDialog = mpayBySmsShowPermissionDialog;
    }

    public int getNumberShowPermissionDialog() {
        return mnumberShowPermissionDialog;
    }

    public void setNumberShowPermissionDialog(int mnumberShowPermissionDialog) {
        this.mnumberShowPermissionDialog = mnumberShowPermissionDialog;
    }

    public int getPrivacyPolicy() {
        return privacyPolicy;
    }

    public void setPrivacyPolicy(int privacyPolicy) {
        this.privacyPolicy = privacyPolicy;
    }

    public int getmAppReport() {
        return mAppReport;
    }

    public void setmAppReport(int mAppReport) {
        this.mAppReport = mAppReport;
    }

    public int getNetworkPollingReport() {
        return networkPollingReport;
    }

    public void setNetworkPollingReport(int networkPollingReport) {
        this.networkPollingReport = networkPollingReport;
    }

    public String getNetworkHttpSw() {
        return networkHttpSw;
    }

    @Override
    public int describeContents() {
        // Returns no content flags, since only ints and strings are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Sequence: five ints, three strings, ten ints, one string. A null host or networkHttpSw
        // string is written as null and read back as null.
        dest.writeInt(mPayBtn);
        dest.writeInt(mRet);
        dest.writeInt(mStartCollect);
        dest.writeInt(mHttpCollect);
        dest.writeInt(mGateway);
        dest.writeString(mHost);
        dest.writeString(mReportHost);
        dest.writeString(mUploadHost);
        dest.writeInt(mCheckSwitch);
        dest.writeInt(mBindphone);
        dest.writeInt(mNeedReport);
        dest.writeInt(privacyPolicy);
        dest.writeInt(mloginShowPermissionDialog);
        dest.writeInt(mbackShowPermissionDialog);
        dest.writeInt(mpayBySmsShowPermissionDialog);
        dest.writeInt(mnumberShowPermissionDialog);
        dest.writeInt(mAppReport);
        dest.writeInt(networkPollingReport);
        dest.writeString(networkHttpSw);
    }
}
