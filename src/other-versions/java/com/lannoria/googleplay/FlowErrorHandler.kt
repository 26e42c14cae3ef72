/*
 * A skip-verify exception is only logged; every other error goes to handleError.
 */
package com.lannoria.googleplay

import com.melrevo.log.ZGLog

// 处理异常
internal fun ThirdPartySdk.flowErrorHandler(e: Throwable) {
    if (e is ThirdPartySdk.ServerPaymentVerifySkipException) {
        ZGLog.d("Google_Pay", "此笔订单异常 等待新的订单结果回调")
    } else {
        handleError(e)
    }
}
