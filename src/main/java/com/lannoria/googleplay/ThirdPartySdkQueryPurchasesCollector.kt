/*
 * Collector for queried purchases: each emitted purchase logs that the query finished and then
 * cancels the scope passed in, which stops work launched there.
 */
package com.lannoria.googleplay

import com.android.billingclient.api.Purchase
import com.melrevo.log.ZGLog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.FlowCollector

/**
 * 查询订单结束后取消所在的协程作用域
 */
class ThirdPartySdkQueryPurchasesCollector(private val scope: CoroutineScope) : FlowCollector<Purchase> {
    override suspend fun emit(value: Purchase) {
        ZGLog.d("Google_Pay", "查询订单结束")
        scope.cancel()
    }
}
