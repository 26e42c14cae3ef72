/*
 * Starts a purchase by saving the payment info under the payment id first, then launching the
 * billing flow.
 */
package com.lannoria.googleplay

import android.app.Activity
import android.content.Context
import com.lannoria.platform.pay.ZGPayObject
import kotlinx.coroutines.flow.Flow
import org.json.JSONObject

suspend fun ThirdPartySdk.payLaunchFlow(
    productDetailsParamsList: List<Any>,
    paymentId: String,
    sdkPayInfo: JSONObject,
    payObject: ZGPayObject,
    context: Context
): Flow<PurchasesUpdate> {
    savePayInfo(paymentId, sdkPayInfo, payObject)
    // The context must be an Activity, because any other Context fails this cast with
    // ClassCastException.
    return launchBillingFlow(
        context as Activity,
        mBillingClient,
        productDetailsParamsList,
        paymentId
    )
}
