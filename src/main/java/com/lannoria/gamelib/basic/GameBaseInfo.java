/*
 * Holds a game's configuration and carries it two ways: Gson fills it from JSON, using the keys in
 * the FIELD_ constants through @SerializedName, and Parcelable moves it between Android
 * components. writeToParcel and the Parcel constructor handle the same 23 fields in the same fixed
 * order, so they must always be changed together. Booleans travel through the parcel as ints, 1
 * for true and 0 for false. The fields are set either by the plain setters or directly by Gson and
 * unparcelling; only setGameVersion does anything more than assign.
 */
package com.lannoria.gamelib.basic;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.lannoria.platform.ZGSDKForLannoRia;

public class GameBaseInfo implements Parcelable {

	/**
	 * Android uses this to rebuild instances on the receiving side. It hands each parcel to the
	 * Parcel constructor.
	 */
	public final static Creator<GameBaseInfo> CREATOR = new Creator<GameBaseInfo>() {
		@Override
		public GameBaseInfo createFromParcel(Parcel source) {
			return new GameBaseInfo(source);
		}

		@Override
		public GameBaseInfo[] newArray(int size) {
			return new GameBaseInfo[size];
		}
	};

	/**
	 * Gson can call this no-arg constructor, so field initializers such as autoDismissLoading =
	 * true still apply when the JSON leaves a key out.
	 */
	public GameBaseInfo() {
	}

	/**
	 * Each read must match the type and position of the write in writeToParcel. One extra or
	 * missing read shifts every later field. For example, if mEmbdeGameId were dropped,
	 * mSubChannel would get the int slot. A stored int of 1 becomes true, and any other value
	 * becomes false.
	 */
	public GameBaseInfo(Parcel source) {
		mChannel = source.readString();
		mMarketChannel = source.readString();
		mGameId = source.readInt();
		mEmbdeGameId = source.readInt();
		mSubChannel = source.readString();
		mAppId = source.readString();
		mGameVersion = source.readInt();
		mUpdateChannel = source.readString();
		mPackageName = source.readString();
		mAnalytics = source.readString();
		mPush = source.readString();
		mException = source.readString();
		mGameType = source.readString();
		mDialogStyle = source.readInt();
		mVoice = source.readString();
		mVideo = source.readString();
		mOrientation = source.readString();
		mModule = source.readInt() == 1;
		mCustomerServiceTelephone = source.readString();
		mPackageType = source.readString();
		mOpenPermissionDialog = source.readInt() == 1;
		lannoria_privacy_protocol_url = source.readString();
		autoDismissLoading = source.readInt() == 1;
	}

	/**
	 * These are the JSON key names Gson uses for the annotated fields below.
	 */
	private static final String LANNORIA_PRIVACY_PROTOCOL_URL = "lannoria_privacy_protocol_url";
	private static final String FIELD_AUTO_DISMISS_LOADING = "auto_dismiss_dialog";

	private static final String FIELD_CHANNEL = "channel";
	private static final String FIELD_MARKET_CHANNEL = "market_channel";
	private static final String FIELD_GAME_ID = "game_id";
	private static final String FIELD_EMBED_GAME_ID = "embed_game_id";
	private static final String FIELD_SUB_CHANNEL = "sub_channel";
	private static final String FIELD_APP_ID = "app_id";
	private static final String FIELD_GAME_VERSION = "game_version";
	private static final String FIELD_PACKAGE_NAME = "package_name";
	private static final String FIELD_GAME_TYPE = "game_type";
	private static final String FIELD_DIALOG_STYLE = "dialog_style";
	private static final String FIELD_VOICE = "voice"; // 声音配置开关
	private static final String FIELD_VIDEO = "video";
	private static final String FIELD_ANALYTICS = "analytics";
	private static final String FIELD_PUSH = "push";
	private static final String FIELD_ORIENTATION = "orientation";
	private static final String FIELD_EXCEPTION = "exception";
	private static final String FIELD_MODULE = "module";
	private static final String FIELD_CUSTOMER_SERVICE_TELEPHONE = "customer_service_telephone";
	private static final String FIELD_PACKAGE_TYPE = "package_type";
	private static final String FIELD_OPEN_PERMISSION_DIALOG = "open_permission_dialog";

	/**
	 * Defaults to true when the JSON has no "auto_dismiss_dialog" key, as long as Gson built the
	 * object through the no-arg constructor.
	 */
	@SerializedName(FIELD_AUTO_DISMISS_LOADING)
	private boolean autoDismissLoading = true;

	@SerializedName(FIELD_CHANNEL)
	private String mChannel;

	@SerializedName(FIELD_MARKET_CHANNEL)
	private String mMarketChannel;

	@SerializedName(FIELD_GAME_ID)
	private int mGameId;
	@SerializedName(FIELD_EMBED_GAME_ID)
	private int mEmbdeGameId;

	@SerializedName(FIELD_SUB_CHANNEL)
	private String mSubChannel;

	@SerializedName(FIELD_APP_ID)
	private String mAppId;

	@SerializedName(FIELD_GAME_VERSION)
	private int mGameVersion;

	private String mUpdateChannel;

	@SerializedName(FIELD_PACKAGE_NAME)
	private String mPackageName;

	@SerializedName(FIELD_ANALYTICS)
	private String mAnalytics;

	@SerializedName(FIELD_PUSH)
	private String mPush;

	@SerializedName(FIELD_EXCEPTION)
	private String mException;

	@SerializedName(FIELD_GAME_TYPE)
	private String mGameType;

	@SerializedName(FIELD_DIALOG_STYLE)
	private int mDialogStyle;

	@SerializedName(FIELD_VOICE)
	private String mVoice;

	@SerializedName(FIELD_VIDEO)
	private String mVideo;

	@SerializedName(FIELD_ORIENTATION)
	private String mOrientation;

	@SerializedName(FIELD_MODULE)
	private boolean mModule;

	@SerializedName(FIELD_CUSTOMER_SERVICE_TELEPHONE)
	private String mCustomerServiceTelephone;

	@SerializedName(FIELD_PACKAGE_TYPE)
	private String mPackageType;

	@SerializedName(FIELD_OPEN_PERMISSION_DIALOG)
	private boolean mOpenPermissionDialog;

	@SerializedName(LANNORIA_PRIVACY_PROTOCOL_URL)
	private String lannoria_privacy_protocol_url;

	public void setChannel(String mChannel) {
		this.mChannel = mChannel;
	}

	public String getChannel() {
		return mChannel;
	}

	public void setAnalytics(String mAnalytics) {
		this.mAnalytics = mAnalytics;
	}

	public String getAnalytics() {
		return mAnalytics;
	}

	public void setPush(String mPush) {
		this.mPush = mPush;
	}

	public String getPush() {
		return mPush;
	}

	public void setException(String mException) {
		this.mException = mException;
	}

	public String getException() {
		return mException;
	}

	public String getGameType() {
		return mGameType;
	}

	public void setGameType(String mGameType) {
		this.mGameType = mGameType;
	}

	public void setMarketChannel(String mMarketChannel) {
		this.mMarketChannel = mMarketChannel;
	}

	public String getMarketChannel() {
		return mMarketChannel;
	}

	public void setGameId(int mGameId) {
		this.mGameId = mGameId;
	}

	public int getGameId() {
		return mGameId;
	}

	public int getEmbdeGameId() {
		return mEmbdeGameId;
	}

	public void setEmbdeGameId(int mEmbdeGameId) {
		this.mEmbdeGameId = mEmbdeGameId;
	}

	public void setSubChannel(String mSubChannel) {
		this.mSubChannel = mSubChannel;
	}

	public String getSubChannel() {
		return mSubChannel;
	}

	/**
	 * There is no setter. The value comes only from JSON or a parcel.
	 */
	public String getAppId() {
		return mAppId;
	}

	/**
	 * Besides storing the value, this also publishes it to ZGSDKForLannoRia as "gameVersion". Gson
	 * deserialization writes the field directly and does not trigger that.
	 */
	public void setGameVersion(int mGameVersion) {
		this.mGameVersion = mGameVersion;
		ZGSDKForLannoRia.addAppExtInfo("gameVersion", mGameVersion);
	}

	public int getGameVersion() {
		return mGameVersion;
	}

	public void setUpdateChannel(String mUpdateChannel) {
		this.mUpdateChannel = mUpdateChannel;
	}

	public String getUpdateChannel() {
		return mUpdateChannel;
	}

	public String getPackageName() {
		return mPackageName;
	}

	public void setPackageName(String packageName) {
		this.mPackageName = packageName;
	}

	public int getDialogStyle() {
		return mDialogStyle;
	}

	public void setDialogStyle(int mDialogStyle) {
		this.mDialogStyle = mDialogStyle;
	}

	public String getVoice() {
		return mVoice;
	}

	public String getVideo() {
		return mVideo;
	}

	public void setVideo(String video) {
		this.mVideo = video;
	}

	public void setVoice(String voice) {
		this.mVoice = voice;
	}

	public String getOrientation() {
		return mOrientation;
	}

	public void setOrientation(String orientation) {
		this.mOrientation = orientation;
	}

	public boolean isModule() {
		return mModule;
	}

	public void setModule(boolean isModule) {
		this.mModule = isModule;
	}

	public void setCustomerServiceTelephone(String customerServiceTelephone) {
		this.mCustomerServiceTelephone = customerServiceTelephone;
	}

	public String getCustomerServiceTelephone() {
		return mCustomerServiceTelephone;
	}

	public String getPackageType() {
		return mPackageType;
	}

	public void setPackageType(String packageType) {
		this.mPackageType = packageType;
	}

	public boolean isOpenPermissionDialog() {
		return mOpenPermissionDialog;
	}

	public void setOpenPermissionDialog(boolean openPermissionDialog) {
		this.mOpenPermissionDialog = openPermissionDialog;
	}

	public void setLannoriaPrivacyProtocolUrl(String url) {
		lannoria_privacy_protocol_url = url;
	}

	public String getLannoriaPrivacyProtocolUrl() {
		return lannoria_privacy_protocol_url;
	}

	public boolean isAutoDismissLoading() {
		return autoDismissLoading;
	}

	public void setAutoDismissLoading(boolean autoDismissLoading) {
		this.autoDismissLoading = autoDismissLoading;
	}

	/**
	 * Returns 0 because the parcel holds only strings and ints, with no file descriptors.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(mChannel);
		dest.writeString(mMarketChannel);
		dest.writeInt(mGameId);
		dest.writeInt(mEmbdeGameId);
		dest.writeString(mSubChannel);
		dest.writeString(mAppId);
		dest.writeInt(mGameVersion);
		dest.writeString(mUpdateChannel);
		dest.writeString(mPackageName);
		dest.writeString(mAnalytics);
		dest.writeString(mPush);
		dest.writeString(mException);
		dest.writeString(mGameType);
		dest.writeInt(mDialogStyle);
		dest.writeString(mVoice);
		dest.writeString(mVideo);
		dest.writeString(mOrientation);
		// Booleans are written as 1 or 0 and read back by comparing with 1.
		dest.writeInt(mModule ? 1 : 0);
		dest.writeString(mCustomerServiceTelephone);
		dest.writeString(mPackageType);
		dest.writeInt(mOpenPermissionDialog ? 1 : 0);
		dest.writeString(lannoria_privacy_protocol_url);
		dest.writeInt(autoDismissLoading ? 1 : 0);

	}

}
