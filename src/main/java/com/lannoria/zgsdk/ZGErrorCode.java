package com.lannoria.zgsdk;

/**
 * No unified process, Each Callbacks in SDKs and service Callback, have separate ErrorCode system.
 */
public enum ZGErrorCode {

    /**
     * Unknown system errors
     */
    ERROR(-1),

    /**
     *  operate succeed
     */
    SUCCEED(1),

    /**
     *  operate cancel
     */
    CANCEL(2),


    /* login flow */
    LOGIN_FAILURE(3), //登录失败
    /**
     * The codes are not in declaration order, for example 1015 sits before 1005. Compare with
     * getCode rather than ordinal().
     */
    LOGIN_CANCLE(4), //登录取消

    SWITCH_ACCOUNT_CANCLE(5), //切换账号取消 --- 预留
    SWITCH_ACCOUNT_FAILURE(6), //切换账号失败  --- 预留

    LOGIN_SDK_FAILURE(7), //SDK异常

    BIND_ERROR(8),


    /* pay flow ================begin=============== */

    /**
     * Sms param parsing abnormal
     */
    SMS_PAY_ILLEGAL_ARGUMENT(1001),

    /**
     *  SMS sending
     */
    SMS_PAY(1002),

    /**
     *  SMS send failed state
     */
    SMS_SENT_FAILURE(1003),

    /**
     * 用户主动取消短信支付，按返回键，关闭窗口
     */
    DIALOG_PAY_CANCEL(1004),

    /* 使用SDK充值或购买 */

    /* 初始化参数错误 */
    SDK_INIT_ILLEGAL_ARGUMENT(1015),

    /**
     *  plat pay sdk
     */
    SDK_PAY(1005),

    /**
     *  用户主动取消平台支付，按返回键，关闭支付界面
     */
    SDK_PAY_CANCEL(1006),

    /**
     *  sdk pay failure
     */
    SDK_PAY_FAILURE(1010),

    /**
     *  sdk pay Params error
     */
    SDK_PAY_ILLEGAL_ARGUMENT(1007),

    /**
     *  support, order id paying
     */
    SDK_PAY_PROCESSING(1008),

    /**
     *  未知错误,支付情况不明
     */
    SDK_PAY_UNKNOWN_ERROR(1009),

    /* 使用平台币购买道具 */

    /**
     * 使用平台币购买时，平台币不足，充值超时（第三方返回失败在取消时）
     */
    PLATCOIN_PAY_FAILURE(1011),

    /* 传统web支付结果 */
    WEB_PAY_FAILURE(1012),

    /* 调用短信支付SDK */
    INVOKE_SMS_PAY(1013),

    /* 请求权限被拒绝, 为sms permission */
    SMS_PAY_PERMISSION_DENIED(1014),

    /**用户取消请求 */
    PAY_CANCEL(1016),

    /**无用信息，未开始下单 */
    PAY_USELESS(1017),

    /**支付参数错误 ，支付扩展参数错误 */
    PAY_PARAM_ERROR(1018),

    /**一般错误，请使用result中的message字段来决定提示的错误信息 */
    PAY_ERROR(1019),

    /**平台验证成功，给予用户购买的虚拟商品 */
    PAY_VERIFY_SUCCESS(1022),

    /**平台验证失败，不给予用户购买的虚拟商品*/
    PAY_VERIFY_FAILURE(1023),

    /* 支付回调超时 */
    PAY_CALLBACK_TIMEOUT(1028),

    /**支付成功，google支付发起请求 */
    PAY_GOOGLE_PAYMENT_SUCCESS(1029),

    /* pay flow ================end================= */
    PAY_UNKNOWN,


    /* MM+ 计费相关，iab 单独一段 */

    /**申请证书失败(调用ss失败) */
    MMPLUS_APPLY_CERT_FAILURE(1100),
    /**认证失败(BC Auth) */
    MMPLUS_AUTH_FAILURE(1101),
    /**获取动态验证码题目接口失败 */
    MMPLUS_GET_DY_QUEST_FAILURE(1102),
    /**获取动态验证码答案接口失败 */
    MMPLUS_GET_DY_ANSWER_FAILURE(1103),
    /**校验动态验证码失败 */
    MMPLUS_GET_CHECK_ANSWER_FAILURE(1104),

    /**MMYASUO-prepay */
    MMYASUO_PRE_PAY_FAILURE(1105),
    /**
     * The MM-prefixed codes use their own 1100–1107 block.
     */
    MMYASUO_PRE_PAY_SUCCESS(1106),
    MMYASUO_PAY_DIALOG_SHOW(1107),

    /**H5支付停留时间，用于APP返回H5时,APP记录H5支付的停留时间 */
    H5_PAY_USE_TIME(1020),

    /**H5支付弹窗关闭 */
    H5_PAY_DIALOG_DISMISS(1021),

    /**
     * Game pay and promote results use the 1201–1206 block.
     */
    GAME_PAY(1201),
    GAME_PAY_CONFIRM(1202),
    GAME_PAY_CANCEL(1203),
    PROMOTE_ABORT(1204),
    PROMOTE_CANCEL(1205),
    PROMOTE_FAILED(1206),

    /* cmdTask攔截錯誤 */
    CMD_TASK_FAILED(1301),

    /**更新遊戲失敗 */
    UPDATE_GAME_FAILED(1302),

    /**網絡有問題 */
    NETWORK_ERROR(1303),
    /**服務器狀態異常 */
    SERVER_ERROR(1304),

    /**
     * Overseas SDK and Google Play errors use the 1501–1511 range.
     */
    ABROAD_SDK_GM_CONFIG_ERROR(1501),

    SDK_SERVER_PAY_ERROR(1502),

    GOOGLE_GM_CONFIG_ERROR(1503),
    PULL_GOOGLE_PAY_ERROR(1504),
    VERIFY_PAY_RESULT_ERROR(1505),
    LINK_GOOGLE_PLAY_ERROR(1506),

    GOOGLE_PLAY_DIALOG_PAY_ERROR(1510),
    GOOGLE_PLAY_SUPPLEMENT(1511),

    //no pay url
    PAYMENT_URL_ERROR(1601),
    /**
     * The last constant ends the list with a semicolon. New constants go before it.
     */
    RAZER_PAY_ERROR(1602);

    private int code;

    /**
     * Constants built with this constructor, such as PAY_UNKNOWN, keep the int default, so getCode
     * returns 0 for them.
     */
    ZGErrorCode(){}

    /**
     * Define by business
     */
    ZGErrorCode(int code) {
        this.code = code;
    }

    /**
     * Every explicit code in this enum is distinct, but no lookup from code back to a constant is
     * defined here.
     */
    public int getCode() {
        return code;
    }
}
