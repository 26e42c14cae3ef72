/*
 * Chains one billing update through handlePurchaseUpdate, verifyPurchasesFlow and consumeFlow;
 * catch hands any upstream error to flowErrorHandler.
 */
package com.lannoria.googleplay

import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flatMapConcat

// 处理支付结果回调
internal suspend fun ThirdPartySdk.collectPurchaseUpdates(update: PurchasesUpdate) {
    handlePurchaseUpdate(update)
        .flatMapConcat { verifyPurchasesFlow(it) }
        .flatMapConcat { consumeFlow(it) }
        .catch { flowErrorHandler(it) }
        .collect(PaymentFinishCollector)
}
