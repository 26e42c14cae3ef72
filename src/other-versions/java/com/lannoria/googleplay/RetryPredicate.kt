/*
 * Retry rule for verification: only ServerPaymentVerifyException is retried, after a one-minute
 * delay; any other error stops retrying.
 */
package com.lannoria.googleplay

import com.melrevo.log.ZGLog
import kotlinx.coroutines.delay

// 重试策略
internal suspend fun retryPredicate(e: Throwable): Boolean {
    ZGLog.d("Google_Pay", "发生异常 $e")
    return if (e is ThirdPartySdk.ServerPaymentVerifyException) {
        ZGLog.d("Google_Pay", "需要重启验签订单 等待一分钟")
        delay(60 * 1000)
        true
    } else {
        false
    }
}
