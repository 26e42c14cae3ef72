/* Stand-in for Google Play Billing (com.android.billingclient:billing): plain, answers unpaid. */
package com.android.billingclient.api;

public final class BillingResult {
    private final int mCode;
    private final String mMessage;

    BillingResult(int code, String message) {
        mCode = code;
        mMessage = message;
    }

    public int getResponseCode() {
        return mCode;
    }

    public String getDebugMessage() {
        return mMessage;
    }
}
