/*
 * Holds log-file upload settings that Gson reads from JSON: a nested TXCosInfo, an int size, a
 * directory string and an int state. Across a Parcel the nested object goes first through
 * writeParcelable and is read back with TXCosInfo's class loader, followed by the three plain
 * fields in a fixed order.
 */
package com.lannoria.platform.model.logfile;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class LogFileInfo implements Parcelable {
    private static final String FIELD_TXCOS_INFO = "tXCosInfo";
    private static final String FIELD_UPFILE_SIZE = "upFileSize";
    private static final String FIELD_LOG_STATE = "logState";
    private static final String FIELD_DIR = "dir";

    @SerializedName(FIELD_TXCOS_INFO)
    private TXCosInfo mTXCosInfo;

    @SerializedName(FIELD_UPFILE_SIZE)
    private int mUpFileSize;

    @SerializedName(FIELD_DIR)
    private String mDir;

    @SerializedName(FIELD_LOG_STATE)
    private int mLogState;

    public TXCosInfo getmTXCosInfo() {
        return mTXCosInfo;
    }

    public void setmTXCosInfo(TXCosInfo mTXCosInfo) {
        this.mTXCosInfo = mTXCosInfo;
    }

    public int getmUpFileSize() {
        return mUpFileSize;
    }

    public void setmUpFileSize(int mUpFileSize) {
        this.mUpFileSize = mUpFileSize;
    }

    public String getmDir() {
        return mDir;
    }

    public void setmDir(String mDir) {
        this.mDir = mDir;
    }

    public int getmLogState() {
        return mLogState;
    }

    public void setmLogState(int mLogState) {
        this.mLogState = mLogState;
    }

    /**
     * Must follow writeToParcel's order: nested TXCosInfo, then size, dir and state. The class
     * loader lets the Parcel locate TXCosInfo's CREATOR, and a null nested value comes back as
     * null.
     */
    protected LogFileInfo(Parcel in) {
        mTXCosInfo = in.readParcelable(TXCosInfo.class.getClassLoader());
        mUpFileSize = in.readInt();
        mDir = in.readString();
        mLogState = in.readInt();
    }

    public static final Creator<LogFileInfo> CREATOR = new Creator<LogFileInfo>() {
        @Override
        public LogFileInfo createFromParcel(Parcel in) {
            return new LogFileInfo(in);
        }

        @Override
        public LogFileInfo[] newArray(int size) {
            return new LogFileInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Passes the caller's flags through to the nested object's own writeToParcel.
        dest.writeParcelable(mTXCosInfo, flags);
        dest.writeInt(mUpFileSize);
        dest.writeString(mDir);
        dest.writeInt(mLogState);
    }

    @Override
    public String toString() {
        // Uses TXCosInfo.toString() for the nested value, or "null" when it is absent.
        return "LogFileInfo{" +
                "mTXCosInfo=" + mTXCosInfo +
                ", mUpFileSize=" + mUpFileSize +
                ", mDir='" + mDir + '\'' +
                ", mLogState=" + mLogState +
                '}';
    }
}
