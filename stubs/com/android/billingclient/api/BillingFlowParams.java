/* Stand-in for Google Play Billing (com.android.billingclient:billing): plain, answers unpaid. */
package com.android.billingclient.api;

public final class BillingFlowParams {
    SkuDetails skuDetails;
    String accountId;
    String profileId;

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        private final BillingFlowParams mParams = new BillingFlowParams();

        public Builder setSkuDetails(SkuDetails skuDetails) {
            mParams.skuDetails = skuDetails;
            return this;
        }

        public Builder setObfuscatedAccountId(String accountId) {
            mParams.accountId = accountId;
            return this;
        }

        public Builder setObfuscatedProfileId(String profileId) {
            mParams.profileId = profileId;
            return this;
        }

        /**
         * Unlike Play Billing, whose build() throws when no SkuDetails was set, this build()
         * accepts a missing product.
         */
        public BillingFlowParams build() {
            return mParams;
        }
    }
}
