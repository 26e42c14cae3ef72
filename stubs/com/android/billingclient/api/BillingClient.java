/* Stand-in for Google Play Billing (com.android.billingclient:billing): plain, answers unpaid. */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * The store account of this process: the purchases it owns, by product type. Nothing is paid
 * unless test code sets {@link #paid}; then a launched purchase flow buys the product. Like the
 * store, every answer comes later, on the main thread.
 */
public class BillingClient {

    /** Set by test code only: the account pays for what it buys. */
    static boolean paid;
    /** Set by test code only: a bought purchase comes with the signature of other data. */
    static boolean tampered;
    /** Set by test code only: the user picks a payment method that completes later, so a bought purchase stays pending (unpaid). */
    static boolean pending;
    /** Owned (unconsumed) purchases of the account, by product type. */
    static final Map<String, List<Purchase>> owned = new HashMap<>();

    private final PurchasesUpdatedListener mListener;
    private final Handler mMain = new Handler(Looper.getMainLooper());
    private boolean mReady;

    private BillingClient(PurchasesUpdatedListener listener) {
        mListener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static final class Builder {
        private PurchasesUpdatedListener mListener;

        public Builder enablePendingPurchases() {
            return this;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            mListener = listener;
            return this;
        }

        public BillingClient build() {
            return new BillingClient(mListener);
        }
    }

    public static final class BillingResponseCode {
        public static final int SERVICE_TIMEOUT = -3;
        public static final int FEATURE_NOT_SUPPORTED = -2;
        public static final int SERVICE_DISCONNECTED = -1;
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int SERVICE_UNAVAILABLE = 2;
        public static final int BILLING_UNAVAILABLE = 3;
        public static final int ITEM_UNAVAILABLE = 4;
        public static final int DEVELOPER_ERROR = 5;
        public static final int ERROR = 6;
        public static final int ITEM_ALREADY_OWNED = 7;
        public static final int ITEM_NOT_OWNED = 8;
    }

    public static final class SkuType {
        public static final String INAPP = "inapp";
        public static final String SUBS = "subs";
    }

    private static BillingResult result(int code) {
        return new BillingResult(code, "");
    }

    private BillingResult check() {
        return result(mReady ? BillingResponseCode.OK : BillingResponseCode.SERVICE_DISCONNECTED);
    }

    public void startConnection(BillingClientStateListener listener) {
        mMain.post(() -> {
            mReady = true;
            listener.onBillingSetupFinished(result(BillingResponseCode.OK));
        });
    }

    public boolean isReady() {
        return mReady;
    }

    public void endConnection() {
        mReady = false;
    }

    /** A copy of the purchases of one type that the account owns. */
    private static synchronized List<Purchase> owned(String type) {
        List<Purchase> list = owned.get(type);
        return list == null ? new ArrayList<>() : new ArrayList<>(list);
    }

    public void queryPurchasesAsync(String type, PurchasesResponseListener listener) {
        mMain.post(() -> listener.onQueryPurchasesResponse(check(), mReady ? owned(type) : new ArrayList<>()));
    }

    /** Every asked product is listed in the store; its price is not known here. */
    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener listener) {
        mMain.post(() -> {
            List<SkuDetails> details = new ArrayList<>();
            try {
                for (String sku : params.getSkusList()) {
                    details.add(new SkuDetails(json("productId", sku, "type", params.getSkuType())));
                }
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
            listener.onSkuDetailsResponse(check(), mReady ? details : null);
        });
    }

    /** The user leaves the flow unpaid unless {@link #paid} is set; then the product is bought. */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        BillingResult launched = check();
        if (mReady) {
            mMain.post(() -> buy(params.skuDetails, params));
        }
        return launched;
    }

    private void buy(SkuDetails sku, BillingFlowParams params) {
        for (Purchase p : owned(sku.getType())) {
            if (p.getSkus().contains(sku.getSku())) {
                mListener.onPurchasesUpdated(result(BillingResponseCode.ITEM_ALREADY_OWNED), null);
                return;
            }
        }
        if (!paid && !pending) {
            mListener.onPurchasesUpdated(result(BillingResponseCode.USER_CANCELED), null);
            return;
        }
        Purchase purchase;
        try {
            String data = json("orderId", "GPA." + UUID.randomUUID(), "productId", sku.getSku(),
                    "purchaseTime", System.currentTimeMillis(), "purchaseState", pending ? 4 : 0,
                    "purchaseToken", UUID.randomUUID().toString(),
                    "obfuscatedAccountId", params.accountId, "obfuscatedProfileId", params.profileId);
            purchase = new Purchase(data, signature(tampered ? data + " " : data));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        synchronized (BillingClient.class) {
            if (!owned.containsKey(sku.getType())) {
                owned.put(sku.getType(), new ArrayList<>());
            }
            owned.get(sku.getType()).add(purchase);
        }
        List<Purchase> bought = new ArrayList<>();
        bought.add(purchase);
        mListener.onPurchasesUpdated(result(BillingResponseCode.OK), bought);
    }

    /** The store signs the purchase data; here a digest of it stands for the signature (the server stand-in checks it). */
    public static String signature(String data) {
        try {
            return Base64.getEncoder().encodeToString(MessageDigest.getInstance("SHA-256").digest(data.getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener listener) {
        mMain.post(() -> {
            int code = mReady ? BillingResponseCode.ITEM_NOT_OWNED : BillingResponseCode.SERVICE_DISCONNECTED;
            synchronized (BillingClient.class) {
                for (List<Purchase> list : owned.values()) {
                    for (Purchase p : list) {
                        if (mReady && p.getPurchaseToken().equals(params.getPurchaseToken())) {
                            list.remove(p);
                            code = BillingResponseCode.OK;
                            break;
                        }
                    }
                }
            }
            listener.onConsumeResponse(result(code), params.getPurchaseToken());
        });
    }

    private static String json(Object... pairs) throws JSONException {
        JSONObject json = new JSONObject();
        for (int i = 0; i < pairs.length; i += 2) {
            json.put((String) pairs[i], pairs[i + 1]);
        }
        return json.toString();
    }
}
