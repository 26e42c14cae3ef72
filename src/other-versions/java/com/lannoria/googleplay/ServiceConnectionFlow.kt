/*
 * Emits the billing client once it is connected: at once if it is already ready, otherwise after
 * ServiceConnectionListener reports setup success.
 */
package com.lannoria.googleplay

import com.android.billingclient.api.BillingClient
import com.melrevo.log.ZGLog
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose

/**
 * 启动与 Google Play 的连接。
 * 如果连接已经准备就绪，则立即向收集者发送消息
 */
internal suspend fun ProducerScope<BillingClient>.startServiceConnectionBlock(
    client: BillingClient,
    sdk: ThirdPartySdk
) {
    ZGLog.d("Google_Pay", "client flow start")
    if (client.isReady) {
        ZGLog.d("Google_Pay", "client isReady")
        trySend(client)
    } else {
        // The listener either sends the client or closes this scope.
        client.startConnection(ServiceConnectionListener(sdk, client, this))
    }

    // Keeps the producer alive until the channel closes.
    awaitClose { ZGLog.d("Google_Pay", "awaitClose startServiceConnectionFlow") }
}
