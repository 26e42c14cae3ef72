package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** Test helper: the only code that sets the Billing stand-in's account to paid, tampers its signatures, leaves its purchases pending, gives it purchases and resets it. */
public final class TestBilling {
    private TestBilling() {
    }

    public static void setPaid(boolean paid) {
        BillingClient.paid = paid;
    }

    /** Purchases bought from now on stay pending: the user pays later, outside the app. */
    public static void setPending(boolean pending) {
        BillingClient.pending = pending;
    }

    /** Purchases bought from now on carry a signature that does not match their data. */
    public static void setTampered(boolean tampered) {
        BillingClient.tampered = tampered;
    }

    /** The unconsumed purchases of a product type ("inapp", "subs"), live. */
    public static List<Purchase> owned(String type) {
        synchronized (BillingClient.class) {
            return BillingClient.owned.computeIfAbsent(type, k -> new ArrayList<>());
        }
    }

    /** The account owns a purchase that the store completed while the app did not listen. */
    public static Purchase own(String type, String productId, String paymentId) throws JSONException {
        String data = new JSONObject().put("orderId", "GPA.test-" + productId).put("productId", productId)
                .put("purchaseToken", "token-" + paymentId).put("obfuscatedProfileId", paymentId).toString();
        Purchase p = new Purchase(data, BillingClient.signature(data));
        synchronized (BillingClient.class) {
            owned(type).add(p);
        }
        return p;
    }

    public static void reset() {
        synchronized (BillingClient.class) {
            BillingClient.paid = false;
            BillingClient.tampered = false;
            BillingClient.pending = false;
            BillingClient.owned.clear();
        }
    }
}
