/*
 * Numeric event codes for reporting, grouped as a main category ID with sub IDs, plus deprecated
 * static helpers that send reports. Each sub ID here begins with the digits of its category, so
 * 5001 to 5048 belong to category 5 and 34001 to category 34. The three- and four-argument
 * reportData overloads both end in the ReportManager singleton's eventReport, while the
 * no-argument one goes through RequestApi.commonReport instead.
 */
package com.lannoria.platform.define;

import com.lannoria.platform.report.ReportManager;
import com.lannoria.service.RequestApi;

public class ReportConstant {

    public static final String SDK_DELIMITER = "#";

    /**
     * Data-collection category 2; its sub IDs 2001 to 2005 follow directly below.
     */
    public static final int DATE_COLLECT_SET = 2;
    public static final int HTTP_COLLECT = 2001;
    public static final int PHONE_NUMBER_COLLECT = 2002;
    public static final int AES_RESULT = 2003;
    public static final int START_TIME = 2004;
    public static final int ERROR_MSG = 2005;

    /**
     * Task-status category 4, with sub IDs 4001 to 4003 for request, failure and success.
     */
    public static final int TASK_STATUS_SET = 4;
    public static final int REQUEST_TASK = 4001;
    public static final int TASK_FAILED = 4002;
    public static final int TASK_SUCCESS = 4003;

    /**
     * App-start category 5, which has the largest range here, running from 5001 up to 5048 and
     * including the third-party and Facebook login codes further down.
     */
    public static final int START_APP_SET = 5;
    public static final int START_APP = 5001;
    public static final int LOGIN_ACTIVITY = 5002;
    public static final int GAME_ACTIVITY = 5003;

    public static final int LOAD_SO = 5004;
    public static final int SDK_INIT = 5005;
    public static final int SDK_INIT_SUCCESS = 5006;
    public static final int SDK_INIT_FAILED = 5007;
    public static final int REQUEST_LOGIN = 5008;
    public static final int LOGIN_SUCCESS = 5009;
    public static final int LOGIN_FAILED = 5010;
    public static final int INIT_THIRT_PAY = 5011;
    public static final int INIT_PUSH_PLUGIN = 5012;
    public static final int INIT_LOCATION_PLUGIN = 5013;
    public static final int INIT_SHARE_PLUGIN = 5014;
    public static final int INIT_SCOKET_PLUGIN = 5015;
    public static final int INIT_AD_PLUGIN = 5016;
    public static final int INIT_UMENG_PLUGIN = 5017;


    public static final int LOGINTHIRD_SUCCESS = 5018;
    public static final int LOGINTHIRD_FAILER = 5019;
    public static final int LOGINTHIRD_CANCEL = 5020;
    public static final int LOGINTHIRD = 5021;

    /**
     * Declaration order does not follow value order: 5037 comes before 5036, and 5034 and 5035 are
     * declared after 5048, so look codes up by value.
     */
    public static final int LOGIN_FB_SUCCESS = 5037;
    public static final int PULL_FB_LOGIN_DIALOG = 5036;
    public static final int LOGIN_FB_CANCEL = 5038;
    public static final int LOGIN_FB_FALIED = 5039;

    public static final int GOOGLE_PLAY_REFERENCED_NO_CACHE = 5040;
    public static final int START_GET_GOOGLE_PLAY_REFERENCED = 5041;
    public static final int GET_GOOGLE_PLAY_REFERENCED_SUCCESS = 5042;

    public static final int START_GET_FB_USER_INFO = 5043;
    public static final int GET_FB_USER_INFO_SUCCESS = 5044;
    public static final int GET_FB_USER_INFO_FAILED = 5045;

    public static final int START_LOGIN_LANNORIA = 5046;
    public static final int LOGIN_LANNORIA_SUCCESS = 5047;
    public static final int LOGIN_LANNORIA_FAILED = 5048;

    /**
     * These are still category 5 values; every code in the 5xxx block stays distinct, so a new
     * code here must avoid all of them.
     */
    public static final int FB_TOKEN_EXPIRED = 5034;
    public static final int FB_TOKEN_Effective = 5035;


//==================CHECK UPDATE===========================================

    public static final int CHECK_UPDATE_SET = 3;
    /**
     * Sub IDs of the check-update category 3, running from 3001 to 3026 across download, install
     * and patch events.
     */
    public static final int REQUEST_CHECK_UPDATE = 3001;
    public static final int CHECK_UPDATE_RESULT = 3002;
    public static final int DOWNLOAD_HINT_DIALOG = 3003;
    public static final int DOWNLOAD_CANCLE = 3004;
    public static final int DOWNLOAD_STAR = 3005;
    public static final int DOWNLOAD_FAILED = 3006;
    public static final int DOWNLOAD_SUCCESS = 3007;

    public static final int INSTALL_DIALOG = 3008;
    public static final int INSTALL_SURE = 3009;
    public static final int INSTALL_CANCLE = 3010;
    public static final int INSTALL_PACKAGENAME_ERROR = 3011;
    public static final int ZG_UPDATE_TYPE_PATCH = 3012;
    public static final int ZG_UPDATE_TYPE_APK = 3013;
    public static final int ZG_UPDATE_PATCH_MD5_WRONGFUL = 3014;
    public static final int ZG_UPDATE_CREATE_NEW_APK_SUCESS = 3015;
    public static final int ZG_UPDATE_CREATE_NEW_APK_FAIL = 3016;
    public static final int ZG_UPDATE_NEW_APK_MD5 = 3017;
    public static final int ZG_UPDATE_DOWNLOAD = 3018;
    public static final int INSTALL_PACKAGENAME_START = 3019;

    public static final int DOWNLOAD_RUNNING = 3020;
    public static final int DOWNLOAD_TWO_CONFIRMATION_DIALOG = 3021;
    public static final int DOWNLOAD_TWO_CONFIRMATION_DIALOG_CANCLE = 3022;
    public static final int DOWNLOAD_TWO_CONFIRMATION_DIALOG_SURE = 3023;

    public static final int INSTALL_TWO_CONFIRMATION_DIALOG = 3024;
    public static final int INSTALL_TWO_CONFIRMATION_DIALOG_CANCLE = 3025;
    public static final int INSTALL_TWO_CONFIRMATION_DIALOG_SURE = 3026;


//========================SMS======================================

    public static final int SMS_PERMISSION_DIALOG = 7;
    /**
     * Sub IDs 7001 to 7005 belong to the SMS permission dialog category 7 declared just above.
     */
    public static final int SMS_PERMISSION_DIALOG_ZG_SURE = 7001;
    public static final int SMS_PERMISSION_DIALOG_ZG_CANCEL = 7002;
    public static final int SMS_PERMISSION_DIALOG_ZG_SMS = 7003;
    public static final int SMS_PERMISSION_DIALOG_ZG_BACK = 7004;
    public static final int SMS_PERMISSION_DIALOG_ZG_LOGIN = 7005;


    public static final int SMS_SEND_REPORT_ZG = 8;
    /**
     * Category 8 separates SMS sending by whether the device API level is below 23 or at least 23.
     */
    public static final int SMS_SEND_SDK_INT_VERSION_LESS_THAN_23 = 8001;
    public static final int SMS_SEND_SDK_INT_VERSION_GREAT_THAN_OR_EQUAL_23 = 8002;
    public static final int SMS_SEND_SECOND_SEND_MMWX = 8003;
    public static final int SMS_SEND_INITSMS_JSON_NULL_MMWX = 8004;


//=====================CYADS=============================

    public static final int CY_ADS_REPORT_ZG = 9;
    /**
     * Category 9 sub IDs 9001 to 9006 pair a start, a failure and a success for both download and
     * install.
     */
    public static final int CY_ADS_REPORT_ZG_START_DOWLOAD = 9001;
    public static final int CY_ADS_REPORT_ZG_DOWLOAD_FAILE = 9002;
    public static final int CY_ADS_REPORT_ZG_DOWLOAD_SUCCESS = 9003;
    public static final int CY_ADS_REPORT_ZG_START_INSTALL = 9004;
    public static final int CY_ADS_REPORT_ZG_INSTALL_FAIL = 9005;
    public static final int CY_ADS_REPORT_ZG_INSTALL_SUCCESS = 9006;

//=====================HTTP_REPORT_STUFF=============================
    public static final int HTTP_REPORT_STUFF = 34;
    /**
     * Category 34 sub IDs are not consecutive: 34001, 34003, 34004 and 34008, each tagged with its
     * own value in the trailing comment.
     */
    public static final int RESPOND_HEAD_VERIFY_FAILED = 34001; // 34001
    public static final int SOCKET_CONNECTED_FAILED = 34003; //34003
    public static final int HOST_POLLING_FAILED = 34004; //34004
    public static final int TEST_URL_TIME_REPORT = 34008;

//=====================ALL_INSTALLED_APPLICATION_MESSAGE===========================================
    public static final int ALL_INSTALLED_APPLICATION_MESSAGE = 12001;
    /**
     * The category constant 12 is declared after its only sub ID 12001; both are plain constants,
     * so the order has no effect.
     */
    public static final int APPLICATION_MESSAGE_REPORT = 12;

//=====================DROIDPLUGIN_LANNORIA===========================================
    public static final int DROIDPLUGIN_LANNORIA_REPORT = 13;
    /**
     * Sub IDs 13001 to 13005 for category 13, covering start, login outcomes and a pay attempt.
     */
    public static final int DROIDPLUGIN_LANNORIA_START = 13001;
    public static final int DROIDPLUGIN_LANNORIA_LOGIN = 13002;
    public static final int DROIDPLUGIN_LANNORIA_LOGIN_FAILED = 13003;
    public static final int DROIDPLUGIN_LANNORIA_LOGIN_SUCCESS = 13004;
    public static final int DROIDPLUGIN_LANNORIA_PAY_ATTEMPT = 13005;

//=====================AD_REPORT===========================================
    public static final int AD_REPORT = 14;

//=====================GAME_COMMON_REPORT_PRESENT===========================================
    public static final int GAME_COMMON_REPORT = 15;
    /**
     * Category 14 above has no sub IDs in this class; 15001 is the only sub ID of category 15.
     */
    public static final int GAME_COMMON_REPORT_DOWNLOAD = 15001;
//=====================GOOGLE_PLAY_REFERRER===========================================
    public static final int GOOGLE_PLAY_REFERRER = 20;
    /**
     * The only sub ID of category 20.
     */
    public static final int GOOLE_PLAY_INSTALL = 20001;

    /**
     * Sends a common report through a new RequestApi created on every call, bypassing
     * ReportManager.
     */
    @Deprecated
    public static void reportData() {
        RequestApi requestApi = new RequestApi();
        requestApi.commonReport();
    }

    /**
     * Delegates to the four-argument overload with isSave set to true, passing the codes and
     * payload through unchanged.
     */
    @Deprecated
    public static void reportData(int mainID, int subID, String reportData) {
        reportData(mainID, subID, reportData, true);
    }

    /**
     * Hands the main ID, sub ID and payload string to the ReportManager singleton's eventReport.
     */
    @Deprecated
    public static void reportData(int mainID, int subID, String reportData, boolean isSave) {
        ReportManager.getInstance().eventReport(mainID, subID, reportData);
    }
}
