package com.lannoria.googleplay

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingResult
import com.melrevo.log.ZGLog
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.isActive

/**
 * Turns connection callbacks into the producer channel. Every failure path ends the connection
 * before closing the channel, so no client is left connected without a collector.
 */
class ServiceConnectionListener(
    private val sdk: ThirdPartySdk,
    private val client: BillingClient,
    private val scope: ProducerScope<BillingClient>
) : BillingClientStateListener {
    /**
     * Callback indicating that the Google Play Billing connection was terminated.
     * Ends the connection and closes the flow.
     */
    override fun onBillingServiceDisconnected() {
        ZGLog.d("Google_Pay", "client onBillingServiceDisconnected")
        // A disconnect always closes the flow with an error; collectors need a new flow to
        // reconnect.
        sdk.endConnectionIfConnected(client)
        scope.close(BillingException.BillingServiceDisconnectedException())
    }

    /**
     * Called when the setup completes.
     *
     * @param result [com.android.billingclient.api.BillingResult]
     *
     * `ResponseCode.OK` The setup finished successfully and the client is sent to the collector.
     *
     * `other codes` The connection is ended and the flow is closed with a [BillingException].
     */
    override fun onBillingSetupFinished(result: BillingResult) {
        // If the collector is already gone, the connection is released even when setup succeeded,
        // since nobody would receive the client.
        if (scope.isActive) {
            if (result.responseCode == BillingClient.BillingResponseCode.OK) {
                ZGLog.d("Google_Pay", "client onBillingSetupFinished success")
                // trySend is used because this callback is not a suspending context.
                scope.trySend(client)
            } else {
                ZGLog.d(
                    "Google_Pay",
                    "client onBillingSetupFinished failure:${result.responseCode}"
                )
                sdk.endConnectionIfConnected(client)
                scope.close(BillingException.fromResult(result))
            }
        } else {
            ZGLog.d("Google_Pay", "client isNotActive")
            sdk.endConnectionIfConnected(client)
            scope.close(BillingException.fromResult(result))
        }
    }
}
