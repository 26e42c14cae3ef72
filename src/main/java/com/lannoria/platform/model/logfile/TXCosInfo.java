/*
 * Holds a set of temporary storage credentials (an id, a key and a session token), start and
 * expiry times as ints, and a bucket name. Gson fills these fields from the key constants below.
 * The class only stores these values: no method here compares the two times or derives anything
 * from them. Across a Parcel it travels as six values in a fixed order, three strings, two ints
 * and one string, and both LogFileInfo and UploadFileInfo nest it that way.
 */
package com.lannoria.platform.model.logfile;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * 腾讯云提供的用于logfile的临时cos信息
 */
public class TXCosInfo implements Parcelable {
    /**
     * JSON keys; the Java field names differ from them, so trace a JSON property by these
     * constants.
     */
    private static final String FIELD_SECRET_ID = "tmpSecretId";
    private static final String FIELD_SECRET_KEY = "tmpSecretKey";
    private static final String FIELD_SESSION_TOKEN = "sessionToken";
    private static final String FIELD_EXPIRE = "expiredTime";
    private static final String FIELD_START = "startTime";
    private static final String FIELD_BUCKET = "bucket";

    @SerializedName(FIELD_SECRET_ID)
    private String mSecretId;

    @SerializedName(FIELD_SECRET_KEY)
    private String mSecretKey;

    @SerializedName(FIELD_SESSION_TOKEN)
    private String mSessionToken;

    /**
     * Kept as an int, exactly as received; nothing here converts or checks it.
     */
    @SerializedName(FIELD_EXPIRE)
    private int mExpiredTime;

    @SerializedName(FIELD_START)
    private int mStartTime;

    @SerializedName(FIELD_BUCKET)
    private String mBucket;

    public String getmSecretId() {
        return mSecretId;
    }

    public void setmSecretId(String mSecretId) {
        this.mSecretId = mSecretId;
    }

    public String getmSecretKey() {
        return mSecretKey;
    }

    public void setmSecretKey(String mSecretKey) {
        this.mSecretKey = mSecretKey;
    }

    public String getmSessionToken() {
        return mSessionToken;
    }

    public void setmSessionToken(String mSessionToken) {
        this.mSessionToken = mSessionToken;
    }

    public int getmExpiredTime() {
        return mExpiredTime;
    }

    public void setmExpiredTime(int mExpiredTime) {
        this.mExpiredTime = mExpiredTime;
    }

    public int getmStartTime() {
        return mStartTime;
    }

    public void setmStartTime(int mStartTime) {
        this.mStartTime = mStartTime;
    }

    public String getmBucket() {
        return mBucket;
    }

    public void setmBucket(String mBucket) {
        this.mBucket = mBucket;
    }

    /**
     * Reads id, key, token, expiry, start, then bucket, which is the order writeToParcel writes. A
     * field added to one side must go at the same position on the other.
     */
    protected TXCosInfo(Parcel in) {
        mSecretId = in.readString();
        mSecretKey = in.readString();
        mSessionToken = in.readString();
        mExpiredTime = in.readInt();
        mStartTime = in.readInt();
        mBucket = in.readString();
    }

    /**
     * Used by readParcelable in LogFileInfo and UploadFileInfo to rebuild the nested credentials.
     */
    public static final Creator<TXCosInfo> CREATOR = new Creator<TXCosInfo>() {
        @Override
        public TXCosInfo createFromParcel(Parcel in) {
            return new TXCosInfo(in);
        }

        @Override
        public TXCosInfo[] newArray(int size) {
            return new TXCosInfo[size];
        }
    };

    @Override
    public int describeContents() {
        // Returns no content flags; only strings and ints are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order must match the Parcel constructor above. A null string field is written as null
        // and read back as null.
        dest.writeString(mSecretId);
        dest.writeString(mSecretKey);
        dest.writeString(mSessionToken);
        dest.writeInt(mExpiredTime);
        dest.writeInt(mStartTime);
        dest.writeString(mBucket);
    }


    @Override
    public String toString() {
        // Lists all six fields, with the string values wrapped in single quotes.
        return "TXCosInfo{" +
                "mSecretId='" + mSecretId + '\'' +
                ", mSecretKey='" + mSecretKey + '\'' +
                ", mSessionToken='" + mSessionToken + '\'' +
                ", mExpiredTime=" + mExpiredTime +
                ", mStartTime=" + mStartTime +
                ", mBucket='" + mBucket + '\'' +
                '}';
    }
}
