/* Stand-in for Google Play Billing (com.android.billingclient:billing): plain, answers unpaid. */
package com.android.billingclient.api;

public interface BillingClientStateListener {
    void onBillingSetupFinished(BillingResult billingResult);

    void onBillingServiceDisconnected();
}
