/*
 * Turns a Google Play Billing result into a typed exception, with one subclass per response code,
 * so callers can catch specific failures. fromResult picks the subclass from result.responseCode.
 * Each subclass keeps the original result, and its code and debug message also form the exception
 * message.
 */
package com.lannoria.googleplay

import com.android.billingclient.api.BillingClient.BillingResponseCode
import com.android.billingclient.api.BillingResult

//google billing 错误码
abstract class BillingException private constructor(val result: BillingResult) :
    java.lang.Exception("Billing exception, code: ${result.responseCode}, message: ${result.debugMessage}") {

    class ServiceTimeoutException(result: BillingResult) : BillingException(result) // -3
    class FeatureNotSupportedException(result: BillingResult) : BillingException(result) // -2
    class ServiceDisconnectedException(result: BillingResult) : BillingException(result) //-1
    class UserCanceledException(result: BillingResult) : BillingException(result) //1
    class ServiceUnavailableException(result: BillingResult) : BillingException(result) //2
    class BillingUnavailableException(result: BillingResult) : BillingException(result) //3
    /**
     * Only this subclass carries extra data, which is passed through from fromResult and is empty
     * when callers leave it out.
     */
    class ItemUnavailableException(result: BillingResult,val data:String) : BillingException(result) //4
    class DeveloperErrorException(result: BillingResult) : BillingException(result) //5
    class FatalErrorException(result: BillingResult) : BillingException(result) //6
    class ItemAlreadyOwnedException(result: BillingResult) : BillingException(result) //7
    class ItemNotOwnedException(result: BillingResult) : BillingException(result) //8

    /**
     * fromResult never returns these two; callers can only build them directly, with whatever
     * result they hold.
     */
    class SlowPurchaseException(result: BillingResult) : BillingException(result) // 自定义
    class EmptyPurchaseException(result: BillingResult) : BillingException(result) // 自定义
    /**
     * Returned for every code fromResult does not list, including OK (0), so a success result also
     * maps here.
     */
    class UnknownException(result: BillingResult):BillingException(result)
    /**
     * Extends plain Exception rather than BillingException and holds no result, so a catch of
     * BillingException does not catch it.
     */
    class BillingServiceDisconnectedException: Exception()

    companion object {
        /**
         * Matches on response code only. For example, code 7 gives ItemAlreadyOwnedException,
         * while data is used only for code 4 and ignored otherwise.
         */
        fun fromResult(result: BillingResult,data:String=""): BillingException {
            return when (result.responseCode) {
                BillingResponseCode.FEATURE_NOT_SUPPORTED -> FeatureNotSupportedException(result)
                BillingResponseCode.SERVICE_DISCONNECTED-> ServiceDisconnectedException(result)
                BillingResponseCode.USER_CANCELED -> UserCanceledException(result)
                BillingResponseCode.SERVICE_UNAVAILABLE ->ServiceUnavailableException(result)
                BillingResponseCode.BILLING_UNAVAILABLE -> BillingUnavailableException(result)
                BillingResponseCode.ITEM_UNAVAILABLE -> ItemUnavailableException(result,data)
                BillingResponseCode.DEVELOPER_ERROR -> DeveloperErrorException(result)
                BillingResponseCode.ERROR -> FatalErrorException(result)
                BillingResponseCode.ITEM_ALREADY_OWNED -> ItemAlreadyOwnedException(result)
                BillingResponseCode.ITEM_NOT_OWNED -> ItemNotOwnedException(result)
                BillingResponseCode.SERVICE_TIMEOUT -> ServiceTimeoutException(result)
                else -> UnknownException(result)
            }
        }
    }

}
