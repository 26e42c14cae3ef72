/*
 * Picks the item-details query. The product-details API is used when the billing client reports
 * that feature as supported; otherwise the SKU API is used. Both are given parameters built from
 * the same JSON.
 */
package com.lannoria.googleplay

import com.android.billingclient.api.BillingClient
import com.melrevo.log.ZGLog
import kotlinx.coroutines.flow.Flow
import org.json.JSONObject

suspend fun ThirdPartySdk.payQueryDetails(sdkPayInfo: JSONObject): Flow<List<Any>> =
    if (mBillingClient.isFeatureSupported(BillingClient.FeatureType.PRODUCT_DETAILS).isSuccessful()) {
        ZGLog.d("Google_Pay", "使用Product")
        queryProductFlow(mBillingClient, sdkPayInfo.toProductParams())
    } else {
        ZGLog.d("Google_Pay", "使用Sku")
        querySkuDetailFlow(mBillingClient, sdkPayInfo.toSkuParams())
    }
