/*
 * Queries Google Play for SKU details inside a channel producer. Each returned detail is cached in
 * the SDK's shared map by SKU, and the list is sent once. The channel is closed with a billing
 * exception when the query fails or returns nothing. Either way, the producer then suspends until
 * the channel closes.
 */
package com.lannoria.googleplay

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams
import com.android.billingclient.api.querySkuDetails
import com.melrevo.log.ZGLog
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose

internal suspend fun ProducerScope<List<SkuDetails>>.querySkuDetailFlowBlock(
    client: BillingClient,
    params: SkuDetailsParams,
) {
    val result = client.querySkuDetails(params)
    if (result.billingResult.isSuccessful) {
        ZGLog.d("Google_Pay", "skuDetails.skuDetailsList ${result.skuDetailsList}")
        val skuDetails = result.skuDetailsList
        // A successful response with a null or empty list still counts as a failure, reported as
        // item unavailable with the requested SKUs.
        if (skuDetails.isNullOrEmpty()) {
            close(
                BillingException.ItemUnavailableException(
                    result.billingResult,
                    params.skusList.toString()
                )
            )
        } else {
            // Later lookups in verifyPurchases read this map, so cached SKUs skip this query.
            skuDetails.forEach { detail ->
                ThirdPartySdk.sdkDetailMap[detail.sku] = detail
            }
            ZGLog.d("Google_Pay", "sdkDetailMap: ${ThirdPartySdk.sdkDetailMap}")

            trySend(skuDetails)
        }
    } else {
        close(
            BillingException.fromResult(
                result.billingResult,
                result.skuDetailsList.toString(),
            )
        )
    }
    awaitClose { ZGLog.d("Google_Pay", "awaitClose querySkuDetailFlow") }
}
