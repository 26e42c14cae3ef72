/*
 * Wraps Google Play's callback-based consume call as a channel producer. The request is sent, and
 * the producer then suspends in awaitClose. The response callback reports success to the SDK's pay
 * callback and then sends the purchase downstream.
 */
package com.lannoria.googleplay

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.ConsumeResponseListener
import com.android.billingclient.api.Purchase
import com.google.gson.Gson
import com.melrevo.log.ZGLog
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose

// 为该商品标记购买已完成
internal suspend fun ProducerScope<Purchase>.consumePurchaseProducer(
    purchase: Purchase,
    client: BillingClient,
    sdk: ThirdPartySdk
) {
    ZGLog.e("Google_Pay", "onConsumeResponse ${Gson().toJson(purchase)}")
    val consumeParams = ConsumeParams.newBuilder()
        .setPurchaseToken(purchase.purchaseToken)
        .build()
    val listener = ConsumeResponseListener { result, purchaseToken ->
        consumeResponse(purchase, sdk, this, result, purchaseToken)
    }
    client.consumeAsync(consumeParams, listener)
    // Keeps the producer open until the channel is closed; without it the producer would finish
    // before the asynchronous listener fires.
    awaitClose { }
}

// 回调告知支付流程已结束
private fun consumeResponse(
    purchase: Purchase,
    sdk: ThirdPartySdk,
    scope: ProducerScope<Purchase>,
    result: BillingResult,
    purchaseToken: String?
) {
    ZGLog.e(
        "Google_Pay",
        "onConsumeResponse:${result.responseCode}   purchaseToken:${purchase.purchaseToken}"
    )
    val paymentId = purchase.accountIdentifiers?.obfuscatedProfileId
    sdk.payCallbackWrapper.onSuccess(
        paymentId,
        sdk.buildPaySuccessJson(purchase)
    )
    scope.trySend(purchase)
}
