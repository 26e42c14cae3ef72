/*
 * Runs a product-details query on the IO dispatcher and turns the first product into billing flow
 * params. The producer then either sends those params as a one-element list or closes its channel
 * with a BillingException, and stays suspended until the channel closes.
 */
package com.lannoria.googleplay

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.queryProductDetails
import com.google.gson.Gson
import com.melrevo.log.ZGLog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.withContext

suspend fun ThirdPartySdk.queryProductFlowBlock(
    scope: ProducerScope<List<BillingFlowParams.ProductDetailsParams>>,
    params: QueryProductDetailsParams,
    billingClient: BillingClient
) {
    ZGLog.d("Google_Pay", "QueryProductDetailsParams:${Gson().toJson(params)}")
    val result = withContext(Dispatchers.IO) {
        billingClient.queryProductDetails(params)
    }
    // A failed result closes the channel with the matching BillingException.
    if (result.billingResult.isSuccessful()) {
        val productDetails = result.productDetailsList
        ZGLog.d("Google_Pay", "QueryProductDetailsParams:${productDetails?.firstOrNull()?.javaClass}")
        ZGLog.d("Google_Pay", "productDetails:${Gson().toJson(productDetails)}")
        // A successful result that carries no products is still treated as a failure and closes
        // the channel with ItemUnavailableException.
        if (productDetails.isNullOrEmpty()) {
            scope.close(BillingException.ItemUnavailableException(result.billingResult, "$params"))
        } else {
            val productParams = BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(
                productDetails[0]
            )
            // Only the first product is used. Subscriptions also need an offer token, which is
            // taken from that product's first offer.
            if (productDetails.isSub()) {
                val offerDetail = productDetails[0].subscriptionOfferDetails
                val offerToken = offerDetail?.get(0)?.offerToken.toString()
                ZGLog.d("Google_Pay", "subscriptionOfferDetails:$offerDetail")
                ZGLog.d("Google_Pay", "offsetToken:$offerToken")
                productParams.setOfferToken(offerToken)
            }
            // trySend does not suspend, and this single list is the only value the producer sends.
            scope.trySend(listOf(productParams.build()))
        }
    } else {
        scope.close(BillingException.fromResult(result.billingResult))
    }
    // awaitClose keeps the producer alive after the send or close, so the flow ends only when the
    // channel is closed or the collector cancels.
    scope.awaitClose { }
}
