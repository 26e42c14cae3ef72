package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** Test helper: the only code that sets the Billing stand-in's account to paid, gives it purchases and resets it. */
public final class TestBilling {
    private TestBilling() {
    }

    public static void setPaid(boolean paid) {
        BillingClient.paid = paid;
    }

    /** The unconsumed purchases of a product type ("inapp", "subs"), live. */
    public static List<Purchase> owned(String type) {
        synchronized (BillingClient.class) {
            return BillingClient.owned.computeIfAbsent(type, k -> new ArrayList<>());
        }
    }

    /** The account owns a purchase that the store completed while the app did not listen. */
    public static Purchase own(String type, String productId, String paymentId) throws JSONException {
        Purchase p = new Purchase(new JSONObject().put("orderId", "GPA.test-" + productId).put("productId", productId)
                .put("purchaseToken", "token-" + paymentId).put("obfuscatedProfileId", paymentId).toString(), "sig");
        synchronized (BillingClient.class) {
            owned(type).add(p);
        }
        return p;
    }

    public static void reset() {
        synchronized (BillingClient.class) {
            BillingClient.paid = false;
            BillingClient.owned.clear();
        }
    }
}
