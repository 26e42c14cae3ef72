/*
 * Final collector of the payment pipeline; it only logs each purchase's order id as finished.
 */
package com.lannoria.googleplay

import com.android.billingclient.api.Purchase
import com.melrevo.log.ZGLog
import kotlinx.coroutines.flow.FlowCollector

// 支付流程结束
internal object PaymentFinishCollector : FlowCollector<Purchase> {
    override suspend fun emit(value: Purchase) {
        ZGLog.d("Google_Pay", "订单${value.orderId}支付流程已结束")
    }
}
