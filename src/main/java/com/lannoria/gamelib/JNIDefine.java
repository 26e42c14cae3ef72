/*
 * Maps integer action codes to method-name strings so that a numeric request code can be resolved
 * to a named operation. Every code is a plain int constant, and the static initializer fills the
 * shared SparseArray once, when the class first initializes. getMethodName is the only reader
 * here. It looks a code up by value alone, logs when nothing is mapped, and hands back the name or
 * null. Several constants share a value, and not every code has an entry, so a lookup can only
 * tell codes apart by number.
 */
package com.lannoria.gamelib;

import android.text.TextUtils;
import android.util.SparseArray;

import com.melrevo.log.ZGLog;

/**
 * Holds only static members. Callers pass one of the int codes to getMethodName and act on the
 * returned name. The constants themselves carry no behaviour beyond their numeric value.
 */
public class JNIDefine {
    /**
     * Codes are compared purely by value, so what matters to a lookup is the number, not which
     * constant name a caller wrote. Adding a new code means both declaring it here and putting it
     * into the array in the static block, or getMethodName will return null for it.
     */
    public static final int SET_PRIMARY_CLIP = 1;
    public static final int SHOW_WEB_DIALOG = 2;
    public static final int VIBRATE = 3;
    public static final int SHOW_TOAST = 4;
    /**
     * Deprecated codes such as this one have no array entry, so getMethodName(5) returns null and
     * writes the deprecation log line.
     */
    @Deprecated
    public static final int BBS = 5;
    public static final int EXIT_GAME = 6;
    public static final int GET_FORMAT_TIME = 7;
    public static final int GET_TIME = 8;
    public static final int GET_APK_VERSION = 9;
    public static final int GET_IMEI = 10;
    public static final int GET_CHANNEL = 11;
    public static final int GOTO_BROWSERS = 12;
    public static final int IS_CONNECTED = 13;
    @Deprecated
    public static final int CHECK_UPDATE = 14;
    @Deprecated
    public static final int NOTIFY_PAY = 15;
    @Deprecated
    public static final int GOTO_MORE_GAMES = 16;
    @Deprecated
    public static final int GOTO_ABOUT_GAME = 17;
    public static final int IS_MUSIC_DISABLED = 18;
    @Deprecated
    public static final int SHOW_BIND_MOBILE = 19;
    public static final int GET_OS_VERSION = 20;
	public static final int GET_DISPLAY_METRICS = 21;
    public static final int IS_WIFI_CONNECTED = 22;
    public static final int ON_ANALYTICS_EVENT = 23;
    /**
     * Shares its mapped name with PAY_BY_SDK_NAME (51): both put "newPay", so either code resolves
     * to the same method.
     */
    public static final int PAY_FAST = 24;
    @Deprecated
	public static final int GET_LAUNCHER_TYPE = 25;
    @Deprecated
	public static final int GET_ASSETS_PATH = 26;
	public static final int GET_USER_INFO = 27;
	/**
	 * Mapped to "showWebDialog", the same name as SHOW_WEB_DIALOG (2), so getMethodName returns
	 * one name for both codes.
	 */
	public static final int SHOW_FULLSCREEN_WEB = 29;
    @Deprecated
    public static final int SET_DRAWER_LOCK_MODE = 30;
    @Deprecated
    public static final int PROMOTION_BONUS = 31;
    @Deprecated
	public static final int BROKEN_BONUS = 32;
    public static final int ON_ANALYTICS_EVENT_WITH_VALUES = 33;
    public static final int SHOW_FIT_XY_WEB = 34;
    public static final int PAY_WITHOUT_UI = 35;
    public static final int GET_DISPLAY_LANGUAGE = 36;
	public static final int GET_NETWORK_TYPE_NAME = 37;
    public static final int GET_CARRIER = 38;
    public static final int ON_GAME_LOGIN = 39;
    public static final int GET_GAME_VERSION = 40;
    public static final int REPORT_GAME_DATA = 41;
    public static final int PAY_CUSTOM = 42;
    @Deprecated
	public static final int GET_PRODUCT_ADAPTER = 43;
	public static final int GOTO_DIAL = 44;
	public static final int GOTO_MMS = 45;
	@Deprecated
	public static final int START_GAME = 46;
	@Deprecated
	public static final int RETURN_MAIN_GAME = 47;
	public static final int PAY_CUSTOM_CANCEL = 48;
    @Deprecated
    public static final int IS_DRAWER_LOCKED = 49;
    public static final int GET_PAY_SUPPORT = 50;
    public static final int PAY_BY_SDK_NAME = 51;
    public static final int GOTO_IMAGE_CAPTURE = 52;
    public static final int AVATAR_DELETE_DIR = 53;
    public static final int AVATAR_SEARCH_FILE = 54;
	public static final int REPORT_NEWBIE_ROADMAP = 55;
	public static final int GET_PAY_RECOM	= 56;
	public static final int GOTO_IMAGE_PICK	= 57;
    @Deprecated
	public static final int GET_COMMON_JSON_PARAMS = 58;
	public static final int GET_COMMON_URL_PARAMS = 59;
	/**
	 * Deprecation does not remove a mapping: this code and the SEND_TO_* codes below it are still
	 * put into the array, so getMethodName(60) returns "queryGameFriendsInfo" and logs nothing.
	 */
	@Deprecated
	public static final int QUERY_GAME_FRIENDS_INFO = 60;
	@Deprecated
	public static final int SEND_TO_QQ_GAME_FRIEND = 61;
	@Deprecated
	public static final int SEND_TO_WX_GAME_FRIEND = 62;
	@Deprecated
	public static final int SEND_TO_QQ = 63;
	@Deprecated
	public static final int SEND_TO_WX = 64;
	@Deprecated
	public static final int SEND_TO_QQ_WITH_PHOTO = 65;
	@Deprecated
	public static final int SEND_TO_WX_WITH_PHOTO = 66;
    public static final int LOGIN_BY_SDK_NAME = 67;
    public static final int ON_GAME_START = 68;
    @Deprecated
    public static final int EXIT_GAME_MORE = 69;
    public static final int REPORT_GAME_DATA_NEW = 70;
    public static final int HANDLE_EXIT = 71;
    public static final int ON_FINALLY_BROKEN = 72;
    public static final int ON_GAME_ROUND = 73;
    public static final int ON_GAME_INIT = 74;
    public static final int	ON_GAME_CHECK_UPDATE_CALLBACK = 75;
    public static final int ON_GAME_PUSH = 76;
    public static final int REPORT_CLIENT_PAY = 77;
    public static final int SEND_GAME_SHARE = 78;
    public static final int LAUNCH_GAME_CENTER = 79;
    public static final int ON_GAME_CANCEL_PUSH = 80;
    public static final int SET_SCREEN_ON = 81;
    public static final int IS_VIBRATOR = 82;
    @Deprecated
	public static final int GAME_ROUND_NUMBER = 83;
	public static final int GET_DEVICE_MEMORY = 84;
    public static final int SUPPORT_PAY_LIST = 85;
    public static final int PAY_BY_NAME = 86;
    public static final int PAY_CUSTOM2 = 87;
    public static final int NEW_LOGIN = 88;
	public static final int NEW_SWITCH_ACCOUNT = 89;
	public static final int SCAN_ZEBRA_CROSSING = 90;
	public static final int GENERATE_ZEBRA_CROSSING = 91;
    public static final int WECHAT_LOGIN = 92;
	public static final int WECHAT_BIND = 93;
	public static final int GET_CONTACT = 94;
	public static final int SEND_INVITE_SMS = 95;
	public static final int SHOW_COST_INFO = 96;
	public static final int DIAL_CUSTOM_SERVICE = 97;
	public static final int GET_DEVICE_NAME = 100;
	public static final int GET_VERSION_NAME = 101;
	public static final int GET_SDK_VERSION = 102;
	/**
	 * Value 103 is also used by ON_GAME_PROTOCOL, and the array entry for 103 is "getPackageName",
	 * so a lookup with either constant returns that name.
	 */
	public static final int GET_PACKAGE_NAME = 103;
	public static final int STORAGE_AVAILABLE_BYTES = 104;

    @Deprecated
	public static final int NEW_PAY = 105;
	/**
	 * 展示SDK上游广告
	 * */
	public static final int SHOW_AD = 106;
	public static final int AVATAR_STORAGE_PATH = 108;
    /**
     * Equal to GET_PACKAGE_NAME (103); likewise ON_PAY_CANCEL_BROKEN equals
     * STORAGE_AVAILABLE_BYTES (104) and ON_PAY_CUSTOM_UI equals NEW_PAY (105).
     * getMethodName(ON_GAME_PROTOCOL) therefore returns "getPackageName" without logging.
     */
    public static final int ON_GAME_PROTOCOL = 103;
    public static final int ON_PAY_CANCEL_BROKEN = 104;
    public static final int ON_PAY_CUSTOM_UI = 105;
    public static final int ON_GAME_TOKEN = 109;
    @Deprecated
	public static final int NEW_PAY_CUSTOM = 110;
    @Deprecated
	public static final int NEW_PAY_CUSTOM_CANCEL = 111;
	public static final int LOGOUT = 112;
	@Deprecated
	public static final int EXTENDED_FIELD = 113;
    @Deprecated
	public static final int INSTALLWX = 114;
    @Deprecated
	public static final int MZ_LOGIN_LOGO_CLOSE = 115;
	public static final int ON_USER_INFO_UPDATE = 116;
	public static final int OPEN_SHAKE = 118;
	public static final int CLOSE_SHAKE = 119;
	public static final int SWITCH_GAME = 120;
	public static final int GET_SUPPORT_ACCOUNT_SWITCH = 121;
	@Deprecated
	public static final int ON_PAY_CLICK = 122;
	/**
	 * Equal to SWITCH_GAME (120), and ON_SHARE_NOTIFY below equals GET_SUPPORT_ACCOUNT_SWITCH
	 * (121). Looking up either of these codes yields "switchGame" or "getSupportAccountSwitch"
	 * respectively.
	 */
	public static final int ON_RELATION_NOTIFY = 120;
    public static final int ON_SHARE_NOTIFY = 121;
    /**
     * Value 123 is shared with GUIDE_USER_COMMENT, whose entry is "guideUserComment", so that is
     * what a lookup of this code returns.
     */
    public static final int ON_JSP_PROTOCOL = 123;
	public static final int CHANGE_ORIENTATION = 124;
	public static final int SHOW_REAL_NAME_DIALOG = 125;
	public static final int SHOW_CUSTOMER_SERVICE_PAGE = 126;
	public static final int CHANGE_GAME_ID = 127;
	public static final int CAHNGE_GAME_VERSION = 128;
	public static final int CHECK_APP_INSTALL = 129;
	public static final int INSTALL_APP = 130;
	public static final int START_APP = 131;
	/**
	 * From here the ON_* codes are declared alongside request codes that often reuse the same
	 * numbers. Here 131 equals START_APP, so a lookup gives "startApk".
	 */
	public static final int ON_LOGIN_BACK            = 131;
    public static final int ON_SCAN_ZEBRA_CROSSING   = 132;
    public static final int ON_GENERATE_ZEBRA_CROSSING = 133;
    public static final int GET_DOWNLOAD_DIR = 132;
    public static final int GET_SIGNALSTRENGTH_INFO = 133;
    public static final int GET_PHONE_IP = 134;
    /**
     * Equal to GET_PHONE_IP (134), and ON_WECHAT_BIND equals CHECK_AD_STATE (135). Looking up
     * these codes yields "getPhoneIP" and "checkAdState".
     */
    public static final int ON_WECHAT_LOGIN          = 134;
    public static final int ON_WECHAT_BIND           = 135;
    public static final int CHECK_AD_STATE = 135;
    public static final int DISPLAY_AD = 136;
    public static final int ON_SEND_INVITE_SMS       = 136;
    public static final int ON_NEW_PAY               = 137;
    public static final int SHOW_WIFI_NET_SETTING = 137;
    public static final int START_APKPLUG_GAME = 138;
	/**
	 * Value 140 is also BIND_THIRD_UID, whose entry is "bindThirdUid". ON_NEW_PAY (137) similarly
	 * resolves to "showWifiNetSetting".
	 */
	public static final int ON_NEW_PAY_BACK          = 140;
    public static final int BIND_THIRD_UID = 140;
    public static final int ON_OPEN_SHAKE_CALLBACK = 141;
    public static final int CHECK_BIND_STATE = 141;
    public static final int ON_REAL_NAME_CALLBACK = 142;
    public static final int DOMAIN_LIST = 142;
    public static final int REMOVE_AD = 143;
    public static final int ON_SIGNALSTRENGTH_CALLBACK = 144;
    public static final int CHECK_DROID_APK_INSTALL = 144;
    /**
     * Equal to REMOVE_AD (143), so getMethodName(143) returns "removeAd" regardless of which
     * constant was passed.
     */
    public static final int ON_NETWORK_CHANGE = 143;
    public static final int INSTALL_DROID_APK = 145;
    public static final int UNINSTALL_DROID_APK       = 146;
    public static final int BIND_THIRD_UID_EVENT = 147;
    public static final int CHAO_SHEN_GET_IMEI = 147;
    public static final int CHECK_BIND_STATE_EVENT = 148;
    public static final int GET_BATTERY_LEVEL = 148;
    public static final int INSTALL_DROID_APK_EVENT = 150;
    /**
     * These event codes reuse 145 and 146, the values of INSTALL_DROID_APK and
     * UNINSTALL_DROID_APK, so a lookup resolves them to "installDroidApk" and "uninstallDroidApk".
     */
    public static final int AD_HAS_READY_EVENT = 145;
    public static final int AD_SHOW_RESULT_EVENT = 146;
    /**
     * 151 has no array entry, so a lookup returns null and logs.
     */
    public static final int ON_LBS_info = 151;
    public static final int GET_LBS_INFO = 153;
    public static final int GET_LOGIN_SDK_NAME = 152;
	public static final int H5_CALLBACK = 154;
    /**
     * Equal to GET_LOGIN_SDK_NAME (152). Likewise ON_PATCH (153) equals GET_LBS_INFO, and
     * MINI_APP_INFO (156) equals DO_PATCH, so each resolves to that request's name.
     */
    public static final int ON_PLAY_AD = 152;
    public static final int SHOW_LONG_TOAST = 155;
    public static final int START_PLAY_AD = 154;
    public static final int MINI_APP_CALLBACK = 155;
    public static final int MINI_APP_INFO = 156;
    public static final int ON_PATCH = 153;
    public static final int DO_PATCH = 156;
    public static final int GET_DIP = 157;
    /**
     * Shares 157 with GET_DIP, so a lookup returns "getDip".
     */
    public static final int RESOLUTION_CHANGE_WHILE_AOCC = 157;
    public static final int IS_OLD_USER_3656YOU = 162;
    public static final int GET_AD_INFO = 159;
    public static final int START_MINI_APP = 160;
	public static final int GET_MINIAPP_INFO = 163;
	public static final int START_ACTIVITY_URL = 161;
	public static final int IS_VIVO_ONLINE = 164;
	public static final int IS_SUPPORT_SHARE = 165;
	public static final int SCREEN_SHAPE_NEW = 166;

    /**
     * The query code is mapped, but its paired result code 2010 is not, so getMethodName(2010)
     * returns null.
     */
    public static final int QUERY_SUBSCRIPTION = 174;  //query subscription status
    public static final int QUERY_SUBSCRIPTION_RESULT = 2010;

    /**
     * Not put into the array; a lookup of 2031 returns null and logs.
     */
    public static final int NOTIFY_ORIENTATION_CHANGE = 2031;
    /**
     * 显示用户隐私协议.
     **/
    public static final int SHOW_USER_PRIVACY_PROTOCOL = 188;

	/**
	 * Codes 2004 to 2007 have no entries, so resolving any of them through getMethodName yields
	 * null plus a log line.
	 */
	public static final int RESUME_NOTIFY = 2004;
	public static final int PAUSE_NOTIFY = 2005;
	public static final int HOME_BACK_NOTIFY = 2006;
	public static final int HOME_LEAVE_NOTIFY = 2007;

	/**
	 * None of the deprecated module codes (1101 to 1107) is mapped. Several pairs among them share
	 * a number, e.g. EXIT_GAME_MODULE and CHECK_MODULE_RESULT are both 1105.
	 */
	@Deprecated
	public static final int EXIT_GAME_MODULE = 1105;

    @Deprecated
    public static final int START_GAME_MODULE = 1106;

    @Deprecated
	public static final int MODULE_RES_PATH = 1104;

    /**
     * 是否需要加载模块
     * 模块名
     * */
    @Deprecated
    public static final int CHECK_MODULE_UPDATE = 1101;

    /**
     * Same value as CHECK_MODULE_UPDATE (1101); neither has an entry.
     */
    @Deprecated
    public static final int LAUNCH_GAME_MODULE = 1101;

    /**
     * 是否需要加载模块
     * 模块名
     * */
    @Deprecated
    public static final int CHECK_MODULE_RESULT = 1105;

	/**
     * 模块名
     * 成功或者失败
     * */
    @Deprecated
	public static final int ON_DOWNLOAD_CALLBACK = 1102;
    @Deprecated
	public static final int UPDATE_GAME_MODULE = 1102;

    @Deprecated
	public static final int ON_MODULE_EXIT = 1103;
    @Deprecated
    public static final int PRELOAD_GAME_MODULE = 1103;

    @Deprecated
	public static final int CLOSE_MODULE_DIALOG = 1104;
    @Deprecated
	public static final int CHECK_GAME_MODULE = 1107;

    /**
     * Resolves to "isFbAccessTokenExpired" through the array.
     */
    public static final int IS_TOKEN_EXPIRE = 1119;

    public static final int JUMP_GOOGLE_PLAY = 1115;
    public static final int INVITE_FB_FRIENDS = 1118;
    public static final int GET_FACEBOOK_FRIEND_LIST = 1113;
    /**
     * Result code for GET_FACEBOOK_FRIEND_LIST (1113); only 1113 is mapped, so 2020 resolves to
     * null.
     */
    public static final int GET_FACEBOOK_FRIENDLIST_RESULT = 2020;
    public static final int GET_H5_INVITE_PARAMS = 1139;

    /**
     * 自定义数据上传
     **/
    public static final int CUSTOM_USER_UPLOAD = 1120;
    /**
     * 启动第三方应用
     **/
    public static final int SHOW_THIRD_APP = 1121;
    /**
     * 游戏的一些数据上报
     **/
    public static final int GAME_REPORT = 1125;
    /**
     * Result code paired with GAME_REPORT (1125); unmapped, unlike 1125 which maps to
     * "reportFromGame".
     */
    public static final int RESULT_FOR_GAME_REPORT = 2029;
    /**
     * These three codes sit in the 400 range next to the analytics codes but do not collide with
     * them. 408 and 409 are mapped, while 410 maps to "gameHttpRequest" and its result 2032 is
     * unmapped.
     */
    public static final int BUGLY_ERROR_STACK_REPORT = 408;
    public static final int USER_ACCOUNT_CANCELLATION = 409;
    public static final int GAME_HTTP_REQUEST = 410;
    public static final int GAME_HTTP_REQUEST_RESULT = 2032;

    /**
     * 各游戏自己实现的弹提示框.
     * */
    public static final int DISMISS_LOADING_DIALOG = 1123;

    /**
     * 引导用户评分
     **/
    public static final int GUIDE_USER_COMMENT = 123;
    /**
     * 文件解压
     **/
    public static final int UNZIP_FILE = 1117;
    /**
     * The 20xx result and notify codes declared here have no array entries, so getMethodName
     * returns null for each.
     */
    public static final int RESULT_UNZIP_FILE = 2023;
    public static final int SEND_INVITE_PARAMS = 2024;
    public static final int SEND_PUSH_MESSAGE = 2025;
    public static final int SEND_FACEBOOK_TOKEN_STATUS = 2027;
    public static final int GET_INVITE_FACEBOOK_FRIEND = 2030;
    /**
     * 1137 maps to "getProductInfo"; its result code 2042 is unmapped.
     */
    public static final int GET_PRODUCT_INFO = 1137;
    public static final int RESULT_QUERY_PRODUCT_INFO = 2042;
    /**
     * The analytics codes occupy 400 to 406, with BUY at 403 and USE at 404, and all seven are
     * mapped. Declaration order has no effect on the array, which is keyed only by value.
     */
    public static final int  ON_ANALYTICS_START_LEVEL        = 400;
    public static final int  ON_ANALYTICS_FAIL_LEVEL         = 401;
    public static final int  ON_ANALYTICS_FINISH_LEVEL       = 402;
    public static final int  ON_ANALYTICS_USE                = 404;
    public static final int  ON_ANALYTICS_BUY                = 403;
    public static final int  ON_ANALYTICS_BONUS              = 405;
    public static final int  ON_ANALYTICS_REPORT_ERROR       = 406;

    /**
     * Resolves to "getApkExtensionArea".
     */
    public static final int GET_APK_AREA = 1140;
    /**
     * 修改用户信息
     **/
    public static final int MODIFY_USER_INFORMATION = 1133;
    /**
     * 修改用户信息返回结果
     **/
    public static final int RESULT_MODIFY_USER_INFORMATION = 2038;
    /**
     * 获取外部应用信息
     **/
    public static final int GET_THIRD_APK_INFO = 1135;

    /**
     * Shared lookup table from code to method name, filled once in the static block below and read
     * by getMethodName. SparseArray keeps its int keys sorted and finds them by binary search, so
     * insertion order does not matter. A put with an existing key replaces the earlier name.
     */
    public static SparseArray<String> array = new SparseArray<>();
    /**
     * These constants are declared after the array yet used in the static block. That works
     * because static final ints with literal initializers are compile-time constants and already
     * hold their values before any static initializer runs.
     */
    public static final int CHANGE_APPLICATION_LANGUAGE = 1141;
    public static final int GET_APPLICATION_LANGUAGE = 1142;
    public static final int GET_WINDOW_SAFE_SPACE= 1143;
    static {
        // The puts run during class initialization, which completes before any other thread can
        // observe the class. So the table is full before the first getMethodName call returns.
        array.put(GET_IMEI, "getImei");
        array.put(GET_CARRIER, "getCarrier");
        array.put(GET_OS_VERSION, "getOSVersion");
        array.put(GET_DEVICE_MEMORY, "getDeviceMemory");
        array.put(GET_DEVICE_NAME, "getDeviceName");
        array.put(GET_DISPLAY_METRICS, "getDisplayMetrics");
        array.put(GET_PACKAGE_NAME, "getPackageName");
        array.put(STORAGE_AVAILABLE_BYTES, "getStorageAvailableBytes");
        array.put(GET_TIME, "getTime");
        array.put(GET_FORMAT_TIME, "getFormatTime");
        array.put(GET_DISPLAY_LANGUAGE, "getDisplayLanguage");
        array.put(GOTO_MMS, "gotoMMS");
        array.put(GOTO_DIAL, "gotoDial");
        array.put(GOTO_BROWSERS, "gotoBrowser");
        array.put(GOTO_IMAGE_CAPTURE, "gotoImageCapture");
        array.put(GOTO_IMAGE_PICK, "gotoImagePick");
        array.put(IS_CONNECTED, "isConnected");
        array.put(IS_WIFI_CONNECTED, "isWifiConnected");
        array.put(GET_NETWORK_TYPE_NAME, "getNetworkTypeName");
        array.put(VIBRATE, "vibrate");
        array.put(IS_VIBRATOR, "isVibrate");
        array.put(SHOW_TOAST, "showToast");
        array.put(SET_PRIMARY_CLIP, "setPrimaryClip");
        array.put(SHOW_FIT_XY_WEB, "showFitXYWeb");
        // Both web codes are given the same name, so the caller receives "showWebDialog" for 2 and
        // for 29 alike.
        array.put(SHOW_WEB_DIALOG, "showWebDialog");
        array.put(SHOW_FULLSCREEN_WEB, "showWebDialog");
        array.put(GET_CHANNEL, "getChannel");
        array.put(GET_USER_INFO, "getUserInfo");
        array.put(GET_APK_VERSION, "getApkVersion");
        array.put(GET_GAME_VERSION, "getGameVersion");
        array.put(GET_PAY_RECOM, "getPayRecom");
        array.put(GET_PAY_SUPPORT, "getPaySupport");
        // PAY_FAST and PAY_BY_SDK_NAME below both map to "newPay".
        array.put(PAY_FAST, "newPay");
        array.put(PAY_WITHOUT_UI, "payWithoutUi");
        array.put(PAY_BY_SDK_NAME, "newPay");
        array.put(PAY_CUSTOM, "payCustom");
        array.put(PAY_CUSTOM2, "payCustom2");
        array.put(PAY_CUSTOM_CANCEL, "payCustomCancel");
        array.put(SUPPORT_PAY_LIST, "supportPayList");
        array.put(PAY_BY_NAME, "payByName");
        array.put(LOGIN_BY_SDK_NAME, "loginBySDK");
        array.put(NEW_LOGIN, "newLogin");
        array.put(NEW_SWITCH_ACCOUNT, "newSwitchAccount");
        array.put(LOGOUT, "logout");
        array.put(SCAN_ZEBRA_CROSSING, "scanZebraCrossing");
        array.put(GENERATE_ZEBRA_CROSSING, "generateZebraCrossing");
        array.put(WECHAT_LOGIN, "weChatLogin");
        array.put(WECHAT_BIND, "weChatBind");
        // Key 140 is also ON_NEW_PAY_BACK, and 141 and 142 are also ON_OPEN_SHAKE_CALLBACK and
        // ON_REAL_NAME_CALLBACK. Those callbacks therefore resolve to these names.
        array.put(BIND_THIRD_UID, "bindThirdUid");
        array.put(CHECK_BIND_STATE, "checkBindState");
        array.put(DOMAIN_LIST, "getDomainList");
        array.put(REPORT_GAME_DATA, "reportGameData");
        array.put(REPORT_GAME_DATA_NEW, "reportGameDataNew");
        array.put(REPORT_NEWBIE_ROADMAP, "reportNewbieRoadmap");
        array.put(REPORT_CLIENT_PAY, "reportClientPay");
        array.put(SEND_GAME_SHARE, "sendGameShare");
        array.put(SHOW_AD, "showAd");
        array.put(GET_COMMON_URL_PARAMS, "getCommonUrlParams");
        array.put(ON_ANALYTICS_EVENT, "onAnalyticsEvent");
        array.put(ON_ANALYTICS_EVENT_WITH_VALUES, "onAnalyticsEventWithValues");
        array.put(ON_ANALYTICS_USE, "onAnalyticsUse");
        array.put(ON_ANALYTICS_BUY, "onAnalyticsBuy");
        array.put(ON_ANALYTICS_BONUS, "onAnalyticsBonus");
        array.put(ON_ANALYTICS_START_LEVEL, "onAnalyticsStartLevel");
        array.put(ON_ANALYTICS_FAIL_LEVEL, "onAnalyticsFailLevel");
        array.put(ON_ANALYTICS_FINISH_LEVEL, "onAnalyticsFinishLevel");
        array.put(LAUNCH_GAME_CENTER, "launchGameCenter");
        array.put(ON_ANALYTICS_REPORT_ERROR, "onAnalyticsReportError");
        array.put(ON_GAME_START, "onGameStart");
        array.put(ON_GAME_LOGIN, "onGameLogin");
        array.put(ON_GAME_ROUND, "onGameRound");
        array.put(ON_FINALLY_BROKEN, "onFinallyBroken");
        array.put(ON_GAME_INIT, "onGameInit");
        array.put(ON_GAME_CHECK_UPDATE_CALLBACK, "onGameCheckUpdateCallback");
        array.put(ON_GAME_PUSH, "onGamePush");
        array.put(ON_GAME_CANCEL_PUSH, "onGameCancelPush");
        array.put(HANDLE_EXIT, "handleExit");
        array.put(EXIT_GAME, "exitGame");
        array.put(IS_MUSIC_DISABLED, "isMusicDisabled");
        array.put(SET_SCREEN_ON, "setScreenOn");
        array.put(AVATAR_DELETE_DIR, "avatarDeleteDir");
        array.put(AVATAR_SEARCH_FILE, "avatarSearchFile");
        array.put(QUERY_GAME_FRIENDS_INFO, "queryGameFriendsInfo");
        array.put(SEND_TO_QQ_GAME_FRIEND, "sendToQQGameFriend");
        array.put(SEND_TO_WX_GAME_FRIEND, "sendToWXGameFriend");
        array.put(SEND_TO_QQ, "sendToQQ");
        array.put(SEND_TO_WX, "sendToWX");
        array.put(SEND_TO_QQ_WITH_PHOTO, "sendToQQWithPhoto");
        array.put(SEND_TO_WX_WITH_PHOTO, "sendToWXWithPhoto");

        array.put(GET_VERSION_NAME, "getApkVersionName");
        array.put(GET_SDK_VERSION, "getSdkVersion");
        array.put(GET_CONTACT, "getContact");
        array.put(SEND_INVITE_SMS, "sendInviteSms");
        array.put(SHOW_COST_INFO, "showCostInfo");
        array.put(DIAL_CUSTOM_SERVICE, "dialCustomService");

        array.put(OPEN_SHAKE, "openShake");
        array.put(CLOSE_SHAKE, "closeShake");
        array.put(SWITCH_GAME, "switchGame");
        array.put(GET_SUPPORT_ACCOUNT_SWITCH, "getSupportAccountSwitch");

        array.put(CHANGE_ORIENTATION, "changeOrientation");
        array.put(SHOW_REAL_NAME_DIALOG, "showRealNameDialog");
        array.put(SHOW_CUSTOMER_SERVICE_PAGE, "showCustomerServicePage");
        array.put(CHANGE_GAME_ID, "changeGameId");
        array.put(CAHNGE_GAME_VERSION, "changeGameVersion");
        array.put(CHECK_APP_INSTALL, "checkApkInstall");
        array.put(INSTALL_APP, "installApk");
        array.put(START_APP, "startApk");

        array.put(GET_DOWNLOAD_DIR, "getDownloadDir");
        array.put(GET_SIGNALSTRENGTH_INFO, "getSignalStrengthInfo");
        array.put(GET_PHONE_IP, "getPhoneIP");
        array.put(SHOW_WIFI_NET_SETTING, "showWifiNetSetting");
        array.put(START_APKPLUG_GAME, "startApkplugGame");

        array.put(CHECK_DROID_APK_INSTALL, "checkDroidApkInstall");
        array.put(INSTALL_DROID_APK, "installDroidApk");
        array.put(UNINSTALL_DROID_APK, "uninstallDroidApk");
        // Key 147 is also BIND_THIRD_UID_EVENT, and 148 on the next line is also
        // CHECK_BIND_STATE_EVENT, so those event codes resolve to "getImeiByChaoShen" and
        // "getBatteryLevel".
        array.put(CHAO_SHEN_GET_IMEI, "getImeiByChaoShen");
        array.put(GET_BATTERY_LEVEL, "getBatteryLevel");
        array.put(GET_LOGIN_SDK_NAME, "getLoginSdkName");



		array.put(GET_LBS_INFO, "getLBSInfo");

		// Key 154 is also H5_CALLBACK, and 155 on the next line is also MINI_APP_CALLBACK. Looking
		// up those callbacks returns "startPlayAd" and "showLongToast".
		array.put(START_PLAY_AD, "startPlayAd");
		array.put(SHOW_LONG_TOAST, "showLongToast");
		array.put(DO_PATCH, "dopatch");


		// Keys 135 and 136 are also ON_WECHAT_BIND and ON_SEND_INVITE_SMS.
		array.put(CHECK_AD_STATE, "checkAdState");
		array.put(DISPLAY_AD, "displayAd");
		array.put(REMOVE_AD, "removeAd");

		array.put(GET_AD_INFO, "getAdInfo");


        array.put(START_MINI_APP, "startMiniApp");
		array.put(GET_MINIAPP_INFO,"getMiniAppInfo");
		array.put(START_ACTIVITY_URL,"startActivityUrl");

		array.put(GET_DIP, "getDip");

		array.put(IS_OLD_USER_3656YOU, "isOldUser365you");

		array.put(IS_VIVO_ONLINE, "isVivoOnline");

		array.put(IS_SUPPORT_SHARE, "isSupportShare");

		array.put(SCREEN_SHAPE_NEW, "getScreenShape");

		array.put(QUERY_SUBSCRIPTION, "querySubscription");

		array.put(SHOW_USER_PRIVACY_PROTOCOL, "showUserPrivacyProtocol");

        array.put(GET_FACEBOOK_FRIEND_LIST, "getFBFriendList");
        array.put(JUMP_GOOGLE_PLAY, "jumpToGooglePlayAppStore");
        array.put(INVITE_FB_FRIENDS, "inviteFbFriends");
        array.put(IS_TOKEN_EXPIRE, "isFbAccessTokenExpired");
        array.put(CUSTOM_USER_UPLOAD, "customUploadData");
        array.put(GUIDE_USER_COMMENT, "guideUserComment");
        array.put(SHOW_THIRD_APP, "goToThirdApp");
        array.put(GAME_REPORT, "reportFromGame");
        array.put(UNZIP_FILE, "unzipFile");
        array.put(BUGLY_ERROR_STACK_REPORT,"buglyErrorStackReport");
        array.put(GET_THIRD_APK_INFO, "getTargetApkInfo");
        array.put(GET_PRODUCT_INFO,"getProductInfo");
        array.put(GET_H5_INVITE_PARAMS,"getH5InviteParams");
        array.put(MODIFY_USER_INFORMATION,"modifyUserInfo");
        array.put(GAME_HTTP_REQUEST,"gameHttpRequest");
        array.put(GET_APK_AREA, "getApkExtensionArea");
        array.put(DISMISS_LOADING_DIALOG, "dismissOriginalLoadingDialog");

        array.put(CHANGE_APPLICATION_LANGUAGE,"changeApplicationLanguage");
        array.put(GET_APPLICATION_LANGUAGE,"getApplicationLanguage");
        array.put(GET_WINDOW_SAFE_SPACE,"getWindowSafeSpace");
        array.put(USER_ACCOUNT_CANCELLATION, "userAccountCancellation");

    }

    /**
     * Resolves an action code to its registered method name, or null when the code has no entry.
     */
    public static String getMethodName(int action) {
        // SparseArray.get returns null for a key that was never put, for example 2004.
        String methodName = array.get(action);
        // TextUtils.isEmpty treats both null and "" as empty, so a missing entry takes this
        // branch. A mapped code always has a non-empty name, since every put here uses a literal.
        if (TextUtils.isEmpty(methodName)) {
            // Logs for any unmapped code, not only deprecated ones. For 2004 the message reads
            // "action2004 is Deprecated", with no space after "action".
            ZGLog.i("JNIDEFINE", "action" + action + " is Deprecated");
        }
        // Returns null for unmapped codes after logging, so callers must handle a null name
        // themselves.
        return methodName;
    }



}
