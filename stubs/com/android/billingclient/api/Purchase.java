/* Stand-in for Google Play Billing (com.android.billingclient:billing): plain, answers unpaid. */
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/** A purchase, read from its JSON (orderId, productId, purchaseToken, obfuscatedProfileId ...). */
public class Purchase {
    private final String mOriginalJson;
    private final String mSignature;
    private final JSONObject mJson;

    public Purchase(String jsonPurchaseInfo, String signature) throws JSONException {
        mOriginalJson = jsonPurchaseInfo;
        mSignature = signature;
        mJson = new JSONObject(jsonPurchaseInfo);
    }

    public String getOrderId() {
        return mJson.optString("orderId");
    }

    /**
     * Play Billing also reads a "productIds" array, but this stub reads only the single
     * "productId" field.
     */
    public ArrayList<String> getSkus() {
        ArrayList<String> skus = new ArrayList<>();
        if (mJson.has("productId")) {
            skus.add(mJson.optString("productId"));
        }
        return skus;
    }

    /** PENDING while the purchase is not yet paid (purchaseState 4 in its data), else PURCHASED. */
    public int getPurchaseState() {
        return mJson.optInt("purchaseState") == 4 ? PurchaseState.PENDING : PurchaseState.PURCHASED;
    }

    public static final class PurchaseState {
        public static final int PURCHASED = 1;
        public static final int PENDING = 2;
    }

    public String getPurchaseToken() {
        return mJson.optString("purchaseToken");
    }

    public String getOriginalJson() {
        return mOriginalJson;
    }

    public String getSignature() {
        return mSignature;
    }

    public AccountIdentifiers getAccountIdentifiers() {
        return new AccountIdentifiers(mJson.optString("obfuscatedProfileId", null));
    }

    public static final class AccountIdentifiers {
        private final String mProfileId;

        AccountIdentifiers(String profileId) {
            mProfileId = profileId;
        }

        public String getObfuscatedProfileId() {
            return mProfileId;
        }
    }

    @Override
    public String toString() {
        return "Purchase. Json: " + mOriginalJson;
    }
}
