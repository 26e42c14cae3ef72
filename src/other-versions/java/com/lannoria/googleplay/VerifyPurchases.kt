/*
 * Verifies each purchase inside a Purchase channel producer. SKU details come from the shared
 * cache or, on a miss, from the server pay info and a SKU detail query. They are then passed to
 * the SDK's verification. An empty purchase list or missing pay info closes the channel with an
 * error.
 */
package com.lannoria.googleplay

import com.android.billingclient.api.Purchase
import com.android.billingclient.api.SkuDetails
import com.melrevo.log.ZGLog
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose
import kotlin.jvm.internal.Ref

/**
 * 校验购买的所有商品。将在该方法中调用支付信息获取。
 */
internal suspend fun ProducerScope<Purchase>.verifyPurchases(
    purchases: List<Purchase>,
    sdk: ThirdPartySdk
) {
    ZGLog.d("Google_Pay", "verifyPurchase")
    if (purchases.isEmpty()) {
        close(ThirdPartySdk.BillingPurchaseEmptyException())
    } else {
        purchases.forEach { purchase ->
            var sku = ""
            // Only the first SKU of a purchase is used for the cache and preference lookups below.
            if (purchase.skus.size > 0) {
                sku = purchase.skus[0]
            }
            ZGLog.e("Google_Pay", "handle purchase sku = $sku")
            val paymentId = purchase.accountIdentifiers?.obfuscatedProfileId
            // The callback URL is read from preferences under the SKU-prefixed key. It falls back
            // to the default when the key or the preferences object is absent.
            val cbUrl = sdk.sp?.getString(
                "${sku}_cbUrl",
                "http://pay-callback.example/v4/pcb/googlePlay/nopr"
            ) ?: "http://pay-callback.example/v4/pcb/googlePlay/nopr"
            val skuDetails = Ref.ObjectRef<SkuDetails>()
            /**
             * 没有存储sku信息,先去请求数据
             */
            if (ThirdPartySdk.sdkDetailMap[sku] == null) {
                // On a cache miss, PurchaseVerifyCollector runs verification when the query emits;
                // a null pay info closes the channel instead.
                sdk.getPayInfo(paymentId)?.also { info ->
                    val client = sdk.mBillingClient
                    sdk.querySkuDetailFlow(
                        client = client,
                        params = sdk.toSkuParams(info),
                    ).collect(PurchaseVerifyCollector(skuDetails, sdk, this, paymentId, cbUrl, purchase))
                } ?: close(ThirdPartySdk.ServerPaymentVerifyException())
            } else {
                skuDetails.element = ThirdPartySdk.sdkDetailMap[sku]
                sdk.handleVerify(this, skuDetails?.element, paymentId, cbUrl, purchase)
            }
        }
    }

    awaitClose { ZGLog.d("Google_Pay", "awaitClose handleConsumablePurchasesFlow") }
}
