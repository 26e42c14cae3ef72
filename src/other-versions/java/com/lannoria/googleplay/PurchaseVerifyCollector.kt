/*
 * Collects the SKU detail list from the query flow and stores its first entry in the shared ref.
 * It then passes that entry, the purchase, the payment id and the callback URL it was built with
 * to the SDK's verification on the purchase channel.
 */
package com.lannoria.googleplay

import com.android.billingclient.api.Purchase
import com.android.billingclient.api.SkuDetails
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.flow.FlowCollector
import kotlin.jvm.internal.Ref

class PurchaseVerifyCollector(
    private val skuDetails: Ref.ObjectRef<SkuDetails>,
    private val sdk: ThirdPartySdk,
    private val scope: ProducerScope<Purchase>,
    private val paymentId: String?,
    private val cbUrl: String,
    private val purchase: Purchase
) : FlowCollector<List<SkuDetails>> {
    override suspend fun emit(value: List<SkuDetails>) {
        // Writing into the ref lets verifyPurchases hold the same detail object that verification
        // receives.
        skuDetails.element = value[0]

        sdk.handleVerify(
            scope = scope,
            skuDetails = skuDetails.element,
            paymentId = paymentId,
            cbUrl = cbUrl,
            purchase = purchase
        )

        if (skuDetails.element == null) {
            scope.close(ThirdPartySdk.ServerPaymentVerifyException())
        }
    }
}
