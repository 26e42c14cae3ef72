/* Stand-in for Google Play Billing (com.android.billingclient:billing): plain, answers unpaid. */
package com.android.billingclient.api;

public final class ConsumeParams {
    private String mPurchaseToken;

    public static Builder newBuilder() {
        return new Builder();
    }

    public String getPurchaseToken() {
        return mPurchaseToken;
    }

    public static final class Builder {
        private final ConsumeParams mParams = new ConsumeParams();

        public Builder setPurchaseToken(String purchaseToken) {
            mParams.mPurchaseToken = purchaseToken;
            return this;
        }

        /**
         * Play Billing's build() throws when no purchase token is set, but this stub builds
         * without one.
         */
        public ConsumeParams build() {
            return mParams;
        }
    }
}
