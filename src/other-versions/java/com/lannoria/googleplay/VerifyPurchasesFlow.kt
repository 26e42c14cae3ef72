package com.lannoria.googleplay

import com.android.billingclient.api.Purchase
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.retry

// 验证该笔订单是否合法
internal fun ThirdPartySdk.verifyPurchasesFlow(purchases: List<Purchase>): Flow<Purchase> =
    verifyPurchase(purchases).retry(3L, ::retryPredicate)
