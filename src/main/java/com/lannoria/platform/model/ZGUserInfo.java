/*
 * Holds the logged-in user as Gson fills it from the @SerializedName keys, and lets it travel
 * between Android components as a Parcelable. writeToParcel and the Parcel constructor share one
 * fixed order of six strings, and CREATOR joins them. Only the username can be changed after the
 * object is built. The other fields come from JSON or a parcel.
 */
package com.lannoria.platform.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * The logged-in user, mapped by Gson from the login JSON of the server and kept in ZGSDK.
 */
public class ZGUserInfo implements Parcelable {

    /**
     * Gson matches on this key, not on the field name, so renaming the field leaves the JSON
     * mapping unchanged.
     */
    @SerializedName("userId")
    private String mUserId;

    @SerializedName("username")
    private String mUsername;

    @SerializedName("password")
    private String mPassword;

    @SerializedName("mobile")
    private String mMobile;

    @SerializedName("nickName")
    private String mNickName;

    /**
     * Key of the request cipher once the user is logged in (GzipEnc).
     */
    @SerializedName("signKey")
    private String mSignKey;

    /**
     * Android looks up this public static field by name to rebuild instances; createFromParcel
     * passes the parcel to the protected constructor.
     */
    public static final Creator<ZGUserInfo> CREATOR = new Creator<ZGUserInfo>() {
        @Override
        public ZGUserInfo createFromParcel(Parcel source) {
            return new ZGUserInfo(source);
        }

        @Override
        public ZGUserInfo[] newArray(int size) {
            return new ZGUserInfo[size];
        }
    };

    /**
     * Gson can build the object through this constructor before it sets the fields.
     */
    public ZGUserInfo() {
    }

    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    protected ZGUserInfo(Parcel in) {
        mUserId = in.readString();
        mUsername = in.readString();
        mPassword = in.readString();
        mMobile = in.readString();
        mNickName = in.readString();
        mSignKey = in.readString();
    }

    public String getUserId() {
        return mUserId;
    }

    public String getUsername() {
        return mUsername;
    }

    public void setUsername(String username) {
        mUsername = username;
    }

    public String getPassword() {
        return mPassword;
    }

    public String getMobile() {
        return mMobile;
    }

    public String getNickName() {
        return mNickName;
    }

    public String getSignKey() {
        return mSignKey;
    }

    @Override
    public int describeContents() {
        // 0 because only strings are written, with no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A new field must be appended here and read at the same place in the Parcel constructor,
        // or every later field shifts.
        dest.writeString(mUserId);
        dest.writeString(mUsername);
        dest.writeString(mPassword);
        dest.writeString(mMobile);
        dest.writeString(mNickName);
        dest.writeString(mSignKey);
    }
}
