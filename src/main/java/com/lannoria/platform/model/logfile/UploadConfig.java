/*
 * Describes upload limits for one service. It holds a directory, a service id, size and count
 * limits, a remaining count, image and video type strings and a duration, all filled by Gson from
 * the key constants. UploadFileInfo picks one of these from its array by comparing getService()
 * with a requested string. consumeCount lowers the remaining count in place. Across a Parcel, mDir
 * goes before mService, the reverse of declaration order, and the constructor and writeToParcel
 * must keep that sequence identical.
 */
package com.lannoria.platform.model.logfile;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class UploadConfig implements Parcelable {
    private static final String FIELD_DIR = "dir";
    private static final String FIELD_SERVICE = "service";
    /**
     * The JSON keys size, count and duration feed mLimitedSize, mLimitedCount and
     * mLimitedDuration. The field names add a prefix the keys lack.
     */
    private static final String FIELD_LIMITED_SIZE = "size";
    private static final String FIELD_LIMITED_COUNT = "count";
    private static final String FIELD_REMAIN_COUNT = "remainCount";
    private static final String FIELD_IMG = "img";
    private static final String FIELD_VIDEO = "video";
    private static final String FIELD_DURATION = "duration";

    /**
     * Matched by UploadFileInfo against the requested service string, and "1" is the default entry
     * it looks for.
     */
    @SerializedName(FIELD_SERVICE)
    private String mService;

    @SerializedName(FIELD_DIR)
    private String mDir;

    @SerializedName(FIELD_LIMITED_SIZE)
    private int mLimitedSize;

    @SerializedName(FIELD_LIMITED_COUNT)
    private int mLimitedCount;

    @SerializedName(FIELD_REMAIN_COUNT)
    private int mRemainCount;

    @SerializedName(FIELD_IMG)
    private String mImgType;

    @SerializedName(FIELD_VIDEO)
    private String mVideoType;

    @SerializedName(FIELD_DURATION)
    private int mLimitedDuration;

    /**
     * Reads mDir first, then mService, the reverse of field declaration order, to match
     * writeToParcel. Swapping either side alone would put the directory into the service field.
     */
    protected UploadConfig(Parcel in) {
        mDir = in.readString();
        mService = in.readString();
        mLimitedSize = in.readInt();
        mLimitedCount = in.readInt();
        mRemainCount = in.readInt();
        mImgType = in.readString();
        mVideoType = in.readString();
        mLimitedDuration = in.readInt();
    }

    public String getDir() {
        return mDir;
    }

    public void setDir(String dir) {
        this.mDir = dir;
    }

    public String getService() {
        return mService;
    }

    public void setService(String service) {
        this.mService = service;
    }

    public int getLimitedSize() {
        return mLimitedSize;
    }

    public void setLimitedSize(int limitedSize) {
        this.mLimitedSize = limitedSize;
    }

    public int getLimitedCount() {
        return mLimitedCount;
    }

    public void setLimitedCount(int limitedCount) {
        this.mLimitedCount = limitedCount;
    }

    public int getRemainCount() {
        return mRemainCount;
    }

    public void setRemainCount(int remainCount) {
        this.mRemainCount = remainCount;
    }

    /**
     * Subtracts with no lower bound. Example: a remaining count of 3 after consumeCount(5) is -2,
     * and a negative argument raises the count.
     */
    public void consumeCount(int count) {
        mRemainCount -= count;
    }

    public String getImgType() {
        return mImgType;
    }

    public void setImgType(String imgType) {
        this.mImgType = imgType;
    }

    public String getVideoType() {
        return mVideoType;
    }

    public void setVideoType(String videoType) {
        this.mVideoType = videoType;
    }

    public int getLimitedDuration() {
        return mLimitedDuration;
    }

    public void setLimitedDuration(int limitedDuration) {
        this.mLimitedDuration = limitedDuration;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Sequence: two strings, three ints, two strings, one int. Any change here must be
        // repeated in the Parcel constructor.
        dest.writeString(mDir);
        dest.writeString(mService);
        dest.writeInt(mLimitedSize);
        dest.writeInt(mLimitedCount);
        dest.writeInt(mRemainCount);
        dest.writeString(mImgType);
        dest.writeString(mVideoType);
        dest.writeInt(mLimitedDuration);
    }

    @Override
    public String toString() {
        return "UploadConfig{" +
                "mDir='" + mDir + '\'' +
                ", mService='" + mService + '\'' +
                ", mLimitedSize=" + mLimitedSize +
                ", mLimitedCount=" + mLimitedCount +
                ", mRemainCount=" + mRemainCount +
                ", mImgType='" + mImgType + '\'' +
                ", mVideoType='" + mVideoType + '\'' +
                ", mLimitedDuration=" + mLimitedDuration +
                '}';
    }

    @Override
    public int describeContents() {
        // Returns no content flags; only strings and ints are written.
        return 0;
    }

    /**
     * Used by UploadFileInfo's readParcelableArray to rebuild each array element.
     */
    public static final Creator<UploadConfig> CREATOR = new Creator<UploadConfig>() {
        @Override
        public UploadConfig createFromParcel(Parcel in) {
            return new UploadConfig(in);
        }

        @Override
        public UploadConfig[] newArray(int size) {
            return new UploadConfig[size];
        }
    };
}
