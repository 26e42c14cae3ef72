/*
 * Logs each purchase update it receives and then cancels the scope it was built with, stopping the
 * coroutines running in that scope.
 */
package com.lannoria.googleplay

import com.melrevo.log.ZGLog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.FlowCollector

/**
 * 收到购买结果后取消所在的协程作用域
 */
class ThirdPartySdkPayCancelCollector(private val scope: CoroutineScope) : FlowCollector<PurchasesUpdate> {
    override suspend fun emit(value: PurchasesUpdate) {
        ZGLog.d("Google_Pay", "等待回调 collect")
        scope.cancel()
    }
}
