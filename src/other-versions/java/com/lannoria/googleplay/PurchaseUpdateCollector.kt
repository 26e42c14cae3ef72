/*
 * Launches each billing update's pipeline as its own coroutine in the process lifecycle scope, so
 * emit returns at once and updates may run concurrently.
 */
package com.lannoria.googleplay

import androidx.lifecycle.ProcessLifecycleOwner
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch

// 支付流程结果回调
internal class PurchaseUpdateCollector(private val sdk: ThirdPartySdk) :
    FlowCollector<PurchasesUpdate> {
    override suspend fun emit(value: PurchasesUpdate) {
        ProcessLifecycleOwner.get().lifecycleScope.launch {
            sdk.collectPurchaseUpdates(value)
        }
    }
}
