/*
 * Logs the throwable that ended a purchase flow early, without emitting or rethrowing anything.
 */
package com.lannoria.googleplay

import com.android.billingclient.api.Purchase
import com.melrevo.log.ZGLog
import kotlinx.coroutines.flow.FlowCollector

suspend fun FlowCollector<Purchase>.payOnErrorLogger(e: Throwable) {
    ZGLog.d("Google_Pay", "提前结束补单流程:$e")
}
