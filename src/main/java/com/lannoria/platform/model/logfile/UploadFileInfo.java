/*
 * Holds a TXCosInfo and an array of UploadConfig entries that Gson reads from the txCosInfo and
 * cfg keys. It looks up one config by service string. Each lookup scans the array in order and
 * returns the first entry whose service matches, or null. A null or empty request falls back to
 * the entry whose service is "1". Across a Parcel it writes the nested TXCosInfo first and then
 * the config array.
 */
package com.lannoria.platform.model.logfile;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.util.Arrays;

/**
 * 日志v2上传请求回应数据
 */
public class UploadFileInfo implements Parcelable {

    /**
     * 腾讯提供的临时云存储密钥
     */
    private static final String FIELD_TXCOS_INFO = "txCosInfo";
    /**
     * 各业务的上传配置
     */
    private static final String FIELD_CONFIG = "cfg";

    @SerializedName(FIELD_TXCOS_INFO)
    private TXCosInfo mTXCosInfo;

    @SerializedName(FIELD_CONFIG)
    private UploadConfig[] mUpFileConfigs;

    public TXCosInfo getTXCosInfo() {
        return mTXCosInfo;
    }

    public void setTXCosInfo(TXCosInfo txCosInfo) {
        this.mTXCosInfo = txCosInfo;
    }


    public void setUpFileConfig(UploadConfig[] cfg) {
        mUpFileConfigs = cfg;
    }

    /**
     * Example: with configs for services "1" and "2", the call ("2") returns the second entry,
     * ("") the first and ("3") null. When services repeat, the first match in the array wins. The
     * for-each loop throws NullPointerException if mUpFileConfigs is null, and a null element
     * throws on getService().
     */
    public UploadConfig getUpFileConfig(String service) {
        if (TextUtils.isEmpty(service)) {
            return getUpFileConfig();
        }
        for (UploadConfig cfg : mUpFileConfigs) {
            if (service.equals(cfg.getService())) {
                return cfg;
            }
        }
        return null;
    }

    /**
     * Only an entry with service "1" counts as the default, and with none it returns null.
     */
    public UploadConfig getUpFileConfig() {
        for (UploadConfig cfg : mUpFileConfigs) {
            if ("1".equals(cfg.getService())) {
                return cfg;
            }
        }

        return null;
    }

    protected UploadFileInfo(Parcel in) {
        mTXCosInfo = in.readParcelable(TXCosInfo.class.getClassLoader());
        // readParcelableArray returns a Parcelable[], which cannot be cast directly
        Parcelable[] configs = in.readParcelableArray(UploadConfig.class.getClassLoader());
        // Copying into UploadConfig[].class gives a typed array. A null array that was written
        // comes back as null rather than an empty array.
        mUpFileConfigs = configs == null ? null : Arrays.copyOf(configs, configs.length, UploadConfig[].class);

    }

    public static final Creator<UploadFileInfo> CREATOR = new Creator<UploadFileInfo>() {
        @Override
        public UploadFileInfo createFromParcel(Parcel in) {
            return new UploadFileInfo(in);
        }

        @Override
        public UploadFileInfo[] newArray(int size) {
            return new UploadFileInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(mTXCosInfo, flags);
        // The array goes after the nested credentials, which is the order the Parcel constructor
        // reads them in.
        dest.writeParcelableArray(mUpFileConfigs, flags);
    }

    @Override
    public String toString() {
        // The label printed is LogFileInfoV2, not the class name, and the configs are printed with
        // Arrays.toString.
        return "LogFileInfoV2{" +
                "mTXCosInfo=" + mTXCosInfo +
                ", mUpFileConfig=" + Arrays.toString(mUpFileConfigs) +
                '}';
    }
}
