/*
 * Pairs a billing result with its purchases; toString prints only the purchases, not the result.
 */
package com.lannoria.googleplay

import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase

class PurchasesUpdate(val result: BillingResult, val purchases: List<Purchase>){
    override fun toString(): String {
        return "purchases:${purchases}"
    }
}
