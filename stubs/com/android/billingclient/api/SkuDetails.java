/* Stand-in for Google Play Billing (com.android.billingclient:billing): plain, answers unpaid. */
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

/** A store product, read from its JSON (productId, type, price_amount_micros, price_currency_code, price). */
public class SkuDetails {
    private final JSONObject mJson;

    public SkuDetails(String json) throws JSONException {
        mJson = new JSONObject(json);
    }

    public String getSku() {
        return mJson.optString("productId");
    }

    public String getType() {
        return mJson.optString("type");
    }

    public long getPriceAmountMicros() {
        return mJson.optLong("price_amount_micros");
    }

    public String getPriceCurrencyCode() {
        return mJson.optString("price_currency_code");
    }

    public String getPrice() {
        return mJson.optString("price");
    }
}
