package com.lannoria.googleplay

import com.android.billingclient.api.Purchase
import kotlinx.coroutines.flow.Flow

// 消耗该笔已校验的订单,标记该商品已被购买
internal fun ThirdPartySdk.consumeFlow(purchase: Purchase): Flow<Purchase> =
    consumePurchase(mBillingClient, purchase)
