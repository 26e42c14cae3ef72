/*
 * Shared singleton collector for purchase flows; it only logs that the order-completion process
 * finished normally.
 */
package com.lannoria.googleplay

import com.android.billingclient.api.Purchase
import com.melrevo.log.ZGLog
import kotlinx.coroutines.flow.FlowCollector

object ThirdPartySdkPayCollector : FlowCollector<Purchase> {
    override suspend fun emit(value: Purchase) {
        ZGLog.d("Google_Pay", "正常结束补单流程")
    }
}
