/*
 * Network listener that settles one purchase's server verification on a producer channel. A
 * verified result sends the purchase, while a missing ret, a timeout or a network error closes the
 * channel with ServerPaymentVerifyException.
 */
package com.lannoria.googleplay

import com.android.billingclient.api.Purchase
import com.melrevo.log.ZGLog
import com.melrevo.net.INetworkListener
import kotlinx.coroutines.channels.ProducerScope
import org.json.JSONObject

class VerifyListener(
    private val scope: ProducerScope<Purchase>,
    private val purchase: Purchase
) : INetworkListener {

    override fun onFinished(data: JSONObject?) {
        ZGLog.d("Google_Pay", "reportPayResult result: $data")
        val ret = data?.optString("ret")
        val status = data?.optString("status")
        val purchaseState = data?.optString("purchaseState")
        // Null data makes ret null, so it is treated like a timeout.
        if (ret.isNullOrEmpty() || status.equals("timeout")) {
            scope.close(ThirdPartySdk.ServerPaymentVerifyException())
        } else {
            // A purchaseState of "4" closes the channel with ServerPaymentVerifySkipException
            // instead of sending the purchase.
            if (purchaseState.equals("4")) {
                scope.close(ThirdPartySdk.ServerPaymentVerifySkipException())
            } else {
                scope.trySend(purchase)
            }
        }
    }

    override fun onError(msg: String?) {
        ZGLog.d("Google_Pay", "reportPayResult result: $msg")
        scope.close(ThirdPartySdk.ServerPaymentVerifyException())
    }
}
