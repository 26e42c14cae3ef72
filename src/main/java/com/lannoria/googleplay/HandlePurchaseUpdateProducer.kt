/*
 * Turns one billing update into a producer of its purchase list. The list is sent only on OK with
 * purchases; otherwise the channel is closed with a BillingException chosen case by case.
 */
package com.lannoria.googleplay

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.Purchase
import com.melrevo.log.ZGLog
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose

// 返回处理后的订单
internal suspend fun ProducerScope<List<Purchase>>.handlePurchaseUpdateProducer(update: PurchasesUpdate) {
    ZGLog.d("Google_Pay", "handlePurchaseUpdate $update ${update.purchases.isNotEmpty()}")
    if (update.result.responseCode == BillingClient.BillingResponseCode.OK && update.purchases.isNotEmpty()) {
        trySend(update.purchases)
    } else if (update.result.responseCode == BillingClient.BillingResponseCode.USER_CANCELED) {
        close(BillingException.UserCanceledException(update.result))
    } else if (update.purchases.isEmpty()) {
        close(BillingException.EmptyPurchaseException(update.result))
    } else {
        close(BillingException.fromResult(update.result))
    }
    awaitClose { }
}
