/*
 * Hands consumption of a purchase to consumePurchase with the SDK's billing client and returns its
 * flow.
 */
package com.lannoria.googleplay

import com.android.billingclient.api.Purchase
import kotlinx.coroutines.flow.Flow

suspend fun ThirdPartySdk.payConsumePurchase(purchase: Purchase): Flow<Purchase> =
    consumePurchase(mBillingClient, purchase)
