/*
 * Holds a server pay-info response. Gson fills the annotated fields from the JSON keys in the
 * constants, and the pay info arrives as a Gson JsonObject in mRawPayInfo. getPayInfo turns that
 * into an org.json JSONObject on its first call and caches it in mPayInfo, so later calls and
 * setPayInfo work on that cached copy. The Parcelable half flattens the object into a Parcel as a
 * fixed sequence of ints and strings and reads it back in the same order.
 */
package com.lannoria.platform.model.pay;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;
import com.melrevo.security.Base64Utils;
import com.melrevo.utils.JSONUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class SDKPayInfo implements Parcelable {

	/**
	 * JSON keys for the Gson mapping; FIELD_TIPS_TYPE is also the key that getPayInfo adds to the
	 * converted pay info.
	 */
	private static final String FIELD_RET = "ret";
	private static final String FIELD_PAYMENT_ID = "paymentId";
	private static final String FIELD_PAY_TYPE = "payType";
	private static final String FIELD_PAY_INFO = "payInfo";
	private static final String FIELD_CONFIRM = "confirm";
	private static final String FIELD_TIPS_TYPE = "tipsType";
	private static final String FIELD_PAY_BTN = "payBtn";
	private static final String FIELD_PAY_BY_NAME = "payByName";
	private static final String FIELD_ID_VERIFY = "idVerify";
	private static final String FIELD_IS_OFFLINE = "isoffline";

	@SerializedName(FIELD_RET)
	private int mRet;

	@SerializedName(FIELD_PAYMENT_ID)
	private String mPaymentId;

	@SerializedName(FIELD_PAY_TYPE)
	private int mPayType;

	@SerializedName(FIELD_PAY_INFO)
	private JsonObject mRawPayInfo;

	/**
	 * Converted form of mRawPayInfo, built lazily by getPayInfo or set directly through setPayInfo
	 * or the Parcel constructor.
	 */
	private JSONObject mPayInfo;

	@SerializedName(FIELD_CONFIRM)
	private boolean mConfirm;

	@SerializedName(FIELD_TIPS_TYPE)
	private int mTipsType;
	
	@SerializedName(FIELD_PAY_BTN)
	private int mPayBtn;
	 
	@SerializedName(FIELD_PAY_BY_NAME)
	private String mPayByName;

	@SerializedName(FIELD_ID_VERIFY)
	private int mIdVerify;

	@SerializedName(FIELD_IS_OFFLINE)
	private int mIsOffline;

	public void setRet(int ret) {
		mRet = ret;
	}

	public int getRet() {
		return mRet;
	}

	public void setPaymentId(String paymentId) {
		mPaymentId = paymentId;
	}

	public String getPaymentId() {
		return mPaymentId;
	}

	public void setPayType(int payType) {
		mPayType = payType;
	}

	public int getPayType() {
		return mPayType;
	}

	public void setPayInfo(JSONObject payInfo) {
		mPayInfo = payInfo;
	}

	public JSONObject getPayInfo() {
		// Conversion runs only while mPayInfo is null, so it happens at most once; if mPayInfo was
		// set from elsewhere, no base64 decoding or tipsType merge is applied to it.
		if (null == mPayInfo && null != mRawPayInfo) {
			mPayInfo = JSONUtils.string2JSON(mRawPayInfo.toString());
			// When the pay info marks enc as base64, payCode is replaced by its decoded text in
			// the platform charset and enc is removed, e.g. {enc: base64, payCode: <encoded>}
			// becomes {payCode: <decoded text>}.
			if (null != mPayInfo && "base64".equals(mPayInfo.opt("enc"))) {
				String base64Value;
				try {
					base64Value = new String(Base64Utils.decode(mPayInfo.optString("payCode")));
					mPayInfo.put("payCode", base64Value);
					mPayInfo.remove("enc");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			// A zero tipsType is not copied, so the pay info carries tipsType only when the server
			// sent a non-zero value.
			if (0 != mTipsType) {
				try {
					mPayInfo.put(FIELD_TIPS_TYPE, mTipsType);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		return mPayInfo;
	}

	public void setConfirm(boolean confirm) {
		mConfirm = confirm;
	}

	public boolean isConfirm() {
		return mConfirm;
	}

	public int getTipsType() {
		return mTipsType;
	}

	public void setTipsType(int type) {
		mTipsType = type;
	}

	public int getPayBtn() {
		return mPayBtn;
	}

	public void setPayBtn(int payBtn) {
		mPayBtn = payBtn;
	}

	public String getPayByName() {
		return mPayByName;
	}

	public void setPayByName(String payByName) {
		mPayByName = payByName;
	}

	public int getIdVerify() {
		return mIdVerify;
	}

	public void setIdVerify(int idVerify) {
		mIdVerify = idVerify;
	}

	public int getIsOffline() {
		return mIsOffline;
	}

	public void setIsOffline(int isOffline) {
		this.mIsOffline = isOffline;
	}

	/**
	 * Rebuilds instances from a Parcel through the Parcel constructor.
	 */
	public static final Creator<SDKPayInfo> CREATOR = new Creator<SDKPayInfo>() {
		@Override
		public SDKPayInfo createFromParcel(Parcel in) {
			return new SDKPayInfo(in);
		}

		@Override
		public SDKPayInfo[] newArray(int size) {
			return new SDKPayInfo[size];
		}
	};

	/**
	 * Must read in exactly the order writeToParcel writes. mRawPayInfo stays null and the pay info
	 * comes back already in converted form, so getPayInfo returns it unchanged; mConfirm is not in
	 * the parcel and keeps its default false.
	 */
	public SDKPayInfo(Parcel in) {
		mRet = in.readInt();
		mPaymentId = in.readString();
		mPayType = in.readInt();
		mPayInfo = JSONUtils.string2JSON(in.readString());
		mTipsType = in.readInt();
		mPayBtn = in.readInt();
		mPayByName = in.readString();
		mIdVerify = in.readInt();
		mIsOffline = in.readInt();
	}

	@Override
	public int describeContents() {
		// No file descriptors are written into the parcel.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(mRet);
		dest.writeString(mPaymentId);
		dest.writeInt(mPayType);
		// This writes the converted JSON if it has been built, otherwise the raw Gson text, or null
		// without either. The reader parses it with string2JSON.
		dest.writeString(null != mPayInfo ? mPayInfo.toString() : (null != mRawPayInfo ? mRawPayInfo.toString() : null));
		dest.writeInt(mTipsType);
		dest.writeInt(mPayBtn);
		dest.writeString(mPayByName);
		dest.writeInt(mIdVerify);
		dest.writeInt(mIsOffline);
	}

	public SDKPayInfo() {
	}

}
