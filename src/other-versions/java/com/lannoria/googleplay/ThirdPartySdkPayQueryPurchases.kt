/*
 * Returns the flow of purchases queried through the SDK's billing client.
 */
package com.lannoria.googleplay

import com.android.billingclient.api.Purchase
import kotlinx.coroutines.flow.Flow

suspend fun ThirdPartySdk.payQueryPurchases(): Flow<List<Purchase>> = queryPurchasesFlow(mBillingClient)
