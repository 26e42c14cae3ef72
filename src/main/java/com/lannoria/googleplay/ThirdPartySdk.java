/*
 * Connects the host SDK's payment plugin to the Google Play Billing library. It opens a billing
 * connection, checks for unfinished purchases, launches purchase flows and looks up product
 * prices. Each purchased item is reported to a callback server with timed retries before it is
 * consumed. A single instance holds the BillingClient, a SharedPreferences store and the current
 * caller's pay callback, and payment outcomes go through one wrapper that forwards to that caller
 * and then clears it. A pay call runs in order: ensure a connection, restore any purchased copy of
 * the same product, and only if none was restored query the product details and launch the flow,
 * whose result then arrives in onPurchasesUpdated.
 */
package com.lannoria.googleplay;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.lannoria.common.utils.ZGJsonBuilder;
import com.lannoria.platform.pay.ZGPayObject;
import com.lannoria.plugin.sdk.IPayCallback;
import com.lannoria.plugin.sdk.IPluginCallback;
import com.lannoria.plugin.sdk.IPluginV2Callback;
import com.lannoria.plugin.sdk.ThirdSdkAdapter;
import com.lannoria.report.PayReportManager;
import com.lannoria.zgsdk.ZGErrorCode;
import com.lannoria.zgsdk.ZGSDK;
import com.melrevo.log.ZGLog;
import com.melrevo.net.INetworkListener;
import com.melrevo.utils.JSONUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registered as the BillingClient's listener in init, so every purchase flow outcome lands in
 * onPurchasesUpdated of this instance.
 */
public class ThirdPartySdk extends ThirdSdkAdapter implements PurchasesUpdatedListener {
    private static final String TAG = "Google_Pay";
    /**
     * Fallback callback address, used whenever no productId + "_cbUrl" entry exists in
     * preferences, for example for a purchase restored after that entry was cleaned.
     */
    private static final String defCallbackUrl = "http://pcb.payhost.example/v4/pcb/googlePlay/nopr";
    /**
     * Lazily created singleton; the type passed on the first getInstance call is the one kept and
     * later types are ignored.
     */
    private static ThirdPartySdk sInstance;
    /**
     * Is setup done?
     */
    private boolean mIsServiceConnected;
    /**
     * Built in init; every other method that uses it assumes init has already run.
     */
    private BillingClient mBillingClient;

    /**
     * Single exit for payment outcomes: it forwards to mPayCallback and then sets that field to
     * null, so after the first outcome later ones are dropped until pay stores a new callback.
     */
    IPayCallback payCallbackWrapper;

    /**
     * Callback of the latest pay call; replaced on each call and cleared by the wrapper after any
     * outcome.
     */
    private IPayCallback mPayCallback;
    /**
     * Preferences named "GooglePlay". Keys are productId + "_cbUrl" for the callback URL,
     * productId alone for the subscribe flag, and the paymentPayId for the saved order JSON.
     */
    SharedPreferences sp;

    /**
     * synchronized so that concurrent first calls still create only one instance.
     */
    public synchronized static ThirdPartySdk getInstance(String type) {
        if (sInstance == null) {
            sInstance = new ThirdPartySdk(type);
        }
        return sInstance;
    }

    private ThirdPartySdk(String type) {
        super(type);
        // Replaces the type the superclass set; this value is passed as the report type in
        // buildPaySuccessJson.
        mType = 859;
    }

    @Override
    public void init(final Context context, final IPluginCallback callback, JSONObject initInfo) {
        ZGLog.e(TAG, "init:" + initInfo);
        // Opened before any billing call because the purchase query callbacks and the pay path
        // read and write it.
        sp = context.getSharedPreferences("GooglePlay", Context.MODE_PRIVATE);
        // enablePendingPurchases lets pending purchases be delivered; they arrive with a state
        // other than PURCHASED and are treated as still processing.
        mBillingClient = BillingClient.newBuilder(context).enablePendingPurchases().setListener(this).build();
        // The final action clears mPayCallback after each outcome, so a late result cannot reach
        // the caller of an earlier pay.
        payCallbackWrapper = buildPayCallback(() -> {
            mPayCallback = null;
        });
        // On the first successful setup, purchased in-app items left over from earlier sessions
        // are restored with no product filter.
        startServiceConnection(() -> {
            //一次请求查询
            ZGLog.e(TAG, "Setup successful. Querying inventory.");
            queryPurchases();
        });
        // Reports success at once; the connection completes asynchronously and a setup failure
        // goes through the pay wrapper instead.
        callback.onFinished(ZGErrorCode.SUCCEED, "");
    }

    /**
     * 建立GP连接
     *
     * @param executeOnSuccess 建立连接成功时要处理的事物
     */
    public void startServiceConnection(final Runnable executeOnSuccess) {
        mBillingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                int billingResponseCode = billingResult.getResponseCode();
                ZGLog.e(TAG, "Setup finished. Response code: " + billingResponseCode);
                if (billingResponseCode == BillingClient.BillingResponseCode.OK) {
                    // Set before the pending task runs so that executeServiceRequest calls made
                    // inside it run directly instead of connecting again.
                    mIsServiceConnected = true;
                    if (executeOnSuccess != null) {
                        executeOnSuccess.run();
                    }
                } else {
                    // Reaches a caller only if a pay is in progress; otherwise mPayCallback is
                    // null and only the clearing runs.
                    payCallbackWrapper.onError(ZGErrorCode.LINK_GOOGLE_PLAY_ERROR, "pay error code = " + billingResult.getResponseCode());
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                // Makes the next executeServiceRequest start a new connection rather than use the
                // dropped one.
                mIsServiceConnected = false;
                ZGLog.e(TAG, "onBillingServiceDisconnected: false");
                payCallbackWrapper.onError(ZGErrorCode.LINK_GOOGLE_PLAY_ERROR, "google play service Disconnected");
            }
        });
    }

    /**
     * 1、检测账号是否有未支付成功的订单
     * 2、消耗型商品没有消耗的话会在这里进行消耗
     */
    public void queryPurchases() {
        // No filter and no follow-up actions, so every purchased in-app item found is restored and
        // verified.
        queryPurchases(null, null, null);
    }

    /**
     * 1、检测账号是否有未支付成功的订单
     * 2、消耗型商品没有消耗的话会在这里进行消耗
     *
     * @param executeIfEmpty      没有待补的单时要执行的事务
     * @param productIdToQuery    要指定查询的商品ID
     * @param executeIfQueryEmpty 存在待补订单时，处理完后要执行的事务
     */
    public void queryPurchases(Runnable executeIfEmpty, final String productIdToQuery, Runnable executeIfQueryEmpty) {
        // Only in-app purchases are checked here; subscriptions are listed separately by
        // querySubscription.
        executeServiceRequest(() -> mBillingClient.queryPurchasesAsync(BillingClient.SkuType.INAPP, new PurchasesResponseListener() {
            @Override
            public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> list) {
                ZGLog.e(TAG, "queryPurchasesAsync:" + list);
                boolean restored = false;
                if (list.size() > 0) {
                    for (Purchase local : list) {
                        String localSku;
                        // Only the first SKU of a purchase serves as its product id; an empty SKU
                        // list gives "", which matches no filter and finds no stored URL, so the
                        // default one is used.
                        if (local.getSkus().size() > 0) {
                            localSku = local.getSkus().get(0);
                        } else {
                            localSku = "";
                        }
                        ZGLog.e(TAG, String.format("productId = %s sku = %s", productIdToQuery, localSku));
                        // With a filter, purchases of other products are skipped and left for a
                        // later unfiltered query.
                        if (productIdToQuery != null && !localSku.equals(productIdToQuery)) {
                            continue;
                        }
                        // Pending purchases are not restored yet; a later query picks them up once
                        // their state is PURCHASED.
                        if (local.getPurchaseState() != Purchase.PurchaseState.PURCHASED) {
                            continue;
                        }
                        // The profile id holds the paymentPayId set in launchPayResult, which
                        // links the purchase back to its saved order.
                        String userId = local.getAccountIdentifiers().getObfuscatedProfileId();
                        String cbUrl = sp.getString(localSku + "_cbUrl", defCallbackUrl);
                        // The wrapper forwards this only when a pay is in progress and the saved
                        // order still exists, since buildPaySuccessJson returns null otherwise.
                        payCallbackWrapper.onSuccess(userId, buildPaySuccessJson(local));
                        // Starts server verification with four attempts; consumption happens only
                        // after the server answers.
                        retryPayResultRequest(local, userId, cbUrl, 4);
                        restored = true;
                    }
                    // Runs only when at least one purchase was restored. Example: paying for
                    // product A while an old purchased A exists restores A and skips the new flow;
                    // if only an old B exists, B is skipped and executeIfEmpty launches the flow
                    // for A.
                    if (restored && executeIfQueryEmpty != null) {
                        executeIfQueryEmpty.run();
                    }
                }
                // Also runs for an empty list, which is the normal path for a first purchase.
                if (!restored && executeIfEmpty != null) {
                    executeIfEmpty.run();
                }
            }
        }));
    }

    /**
     * Lists subscription SKUs; the result is the list's toString, so two items give a string like
     * "[a, b]".
     */
    public void querySubscription(IPluginCallback callbcak) {
        ZGLog.e(TAG, "google--->querySubscription");
        executeServiceRequest(new Runnable() {
            @Override
            public void run() {
                mBillingClient.queryPurchasesAsync(BillingClient.SkuType.SUBS, new PurchasesResponseListener() {
                    @Override
                    public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> list) {
                        ZGLog.e(TAG, "querySubscription queryPurchasesAsync:" + list);
                        // No subscriptions yields ERROR rather than SUCCEED with an empty list.
                        if (list.size() > 0) {
                            List<String> subsIds = new ArrayList<>();
                            for (Purchase local : list) {
                                String localSku;
                                if (local.getSkus().size() > 0) {
                                    localSku = local.getSkus().get(0);
                                } else {
                                    localSku = "";
                                }
                                ZGLog.e(TAG, "订阅类ID:" + localSku);
                                // Every returned purchase is added, whatever its purchase state.
                                subsIds.add(localSku);
                            }
                            callbcak.onFinished(ZGErrorCode.SUCCEED, subsIds.toString());
                        } else {
                            callbcak.onFinished(ZGErrorCode.ERROR, "暂无订阅道具");
                        }
                    }
                });
            }
        });
    }

    /**
     * 补单逻辑-消耗商品
     */
    public void consumeAsync(String purchaseToken) {
        // Consuming lets a consumable product be bought again; until then a new flow for it fails
        // with ITEM_ALREADY_OWNED.
        ConsumeParams consumeParams = ConsumeParams.newBuilder().setPurchaseToken(purchaseToken).build();
        final ConsumeResponseListener listener = new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(BillingResult billingResult, String consumedToken) {
                // The result is only logged; if consumption fails, the purchase stays owned and
                // the next queryPurchases restores and verifies it again.
                ZGLog.e(TAG, "onConsumeResponse:" + billingResult.getResponseCode() + "   purchaseToken:" + purchaseToken);
            }
        };
        executeServiceRequest(() -> mBillingClient.consumeAsync(consumeParams, listener));
    }

    /**
     * @param get 检测GP连接状态，并继续执行get
     */
    private void executeServiceRequest(Runnable get) {
        // The flag is set only by a successful setup and cleared on disconnect or in onDestroy.
        if (mIsServiceConnected) {
            get.run();
        } else {
            // If billing service was disconnected, we try to reconnect 1 time.
            startServiceConnection(get);
        }
    }

    /**
     * Minimal hook the wrapper runs after forwarding each outcome.
     */
    private interface TempFun {
        void onFinal();
    }

    /**
     * 创建统一出口方法
     *
     * @param finalFunction 调用完回调后再进行调用
     */
    private IPayCallback buildPayCallback(TempFun finalFunction) {
        return new IPayCallback() {
            @Override
            public void onSuccess(String extensions, JSONObject payResult) {
                // A null payResult, meaning no saved order was found, is not forwarded, but the
                // callback is still cleared.
                if (mPayCallback != null && payResult != null) {
                    mPayCallback.onSuccess(extensions, payResult);
                }
                finalFunction.onFinal();
            }

            @Override
            public void onError(ZGErrorCode error, String msg) {
                if (mPayCallback != null) {
                    mPayCallback.onError(error, msg);
                }
                finalFunction.onFinal();
            }

            @Override
            public void onCancel() {
                if (mPayCallback != null) {
                    mPayCallback.onCancel();
                }
                finalFunction.onFinal();
            }
        };
    }

    @Override
    public void pay(final Context context, final IPayCallback callback, final JSONObject payInfo, final String paymentPayId, final ZGPayObject payObj) {
        // Stored before the asynchronous chain starts so the wrapper can reach this caller.
        mPayCallback = callback;
        executeServiceRequest(new Runnable() {
            @Override
            public void run() {
                // The productId filter limits the restore check to this product; the real payment
                // starts only if none of its purchases was restored.
                queryPurchases(() -> payInServiceConnected(context, payCallbackWrapper, payInfo, paymentPayId, payObj)
                        , payInfo.optString("productId")
                        , new Runnable() {
                            @Override
                            public void run() {
                                // Sent straight to the caller, not through the wrapper, so
                                // mPayCallback is not touched here.
                                callback.onError(ZGErrorCode.PULL_GOOGLE_PAY_ERROR, "这次订单用于补单");
                            }
                        });
            }
        });
    }


    private void payInServiceConnected(final Context context, final IPayCallback callback, final JSONObject payInfo, final String paymentPayId, final ZGPayObject payObj) {
        ZGLog.e(TAG, "google pay" + paymentPayId + payInfo + payObj.getPayInfo().toString());
        final String productId = payInfo.optString("productId");
        int subscribe = payInfo.optInt("subscribe", 0);
        // subscribe 0 or absent selects an in-app product; any other value, such as 1, selects a
        // subscription.
        String payType = subscribe == 0 ? BillingClient.SkuType.INAPP : BillingClient.SkuType.SUBS;
        String cbUrl = payInfo.optString("cbUrl");
        // Both fields are needed: productId for the detail lookup, cbUrl for later server
        // verification.
        if (TextUtils.isEmpty(productId) || TextUtils.isEmpty(cbUrl)) {
            callback.onError(ZGErrorCode.SDK_SERVER_PAY_ERROR, "订单信息错误");
            return;
        }
        //带有多个商品ID的参数类
        List<String> skuList = new ArrayList<>();
        skuList.add(productId);
        final SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
        params.setSkusList(skuList).setType(payType);
        // Asynchronous, so the lines after it run first and the callback URL and order are already
        // saved when the purchase result arrives.
        mBillingClient.querySkuDetailsAsync(params.build(), (billingResult, skuDetailsList) -> {
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                // Exactly one detail entry is required; zero or several mean the store
                // configuration does not match the productId.
                if (skuDetailsList != null && skuDetailsList.size() == 1) {
                    launchPayResult(context, skuDetailsList.get(0), productId, paymentPayId);
                } else if (skuDetailsList != null && skuDetailsList.size() == 0) {
                    payCallbackWrapper.onError(ZGErrorCode.GOOGLE_GM_CONFIG_ERROR, "productId对应的商品不存在 当前productId为" + productId);
                } else {
                    payCallbackWrapper.onError(ZGErrorCode.GOOGLE_GM_CONFIG_ERROR, "productId对应的商品存在多个 请联系运营检查商品配置 当前productId为" + productId);
                }
            } else {
                payCallbackWrapper.onError(ZGErrorCode.LINK_GOOGLE_PLAY_ERROR, "pay error code = " + billingResult.getResponseCode());
            }
        });
        // commit writes synchronously; the subscribe flag later decides in retryPayResultRequest
        // whether the purchase is consumed.
        sp.edit().putString(productId + "_cbUrl", cbUrl).putInt(productId, subscribe).commit();
        // The order is keyed by paymentPayId so the purchase's profile id can find it again.
        savePayInfo(paymentPayId, payInfo, payObj);
    }

    private void savePayInfo(String paymentPayId, JSONObject payInfo, ZGPayObject payObj) {
        try {
            // Adds the product name for buildPaySuccessJson; on a JSONException the order is still
            // saved without it.
            payInfo.put("productName", payObj.getPayInfo().getGoodsname());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sp.edit().putString(paymentPayId, payInfo.toString()).commit();
    }

    private void launchPayResult(Context context, SkuDetails skuDetails, String productId, String paymentPayId) {
        //参数类
        BillingFlowParams flowParams = BillingFlowParams.newBuilder()
                .setSkuDetails(skuDetails)
                .setObfuscatedAccountId(ZGSDK.getInstance().getUserInfo().getUserId())
                .setObfuscatedProfileId(paymentPayId)
                .build();
        //返回码对象
        BillingResult billingResult = mBillingClient.launchBillingFlow((Activity) context, flowParams);
        // This code only covers launching the flow; the purchase outcome comes later through
        // onPurchasesUpdated.
        int responseCode = billingResult.getResponseCode();
        ZGLog.e(TAG, "支付responseCode：" + responseCode);
        if (responseCode != BillingClient.BillingResponseCode.OK) {
            payCallbackWrapper.onError(ZGErrorCode.PULL_GOOGLE_PAY_ERROR, "支付失败 responseCode=" + responseCode);
            // No purchase follows a failed launch, so the stored callback URL for this product is
            // removed.
            cleanData(productId);
        }

    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> list) {
        ZGLog.e(TAG, "onPurchasesUpdated:" + billingResult.getResponseCode() + list);
        int responseCode = billingResult.getResponseCode();
        if (responseCode == BillingClient.BillingResponseCode.OK) {
            if (list != null) {
                for (Purchase purchase : list) {
                    ZGLog.e(TAG, "purchase:" + purchase);
                    // Pending purchases are reported as processing and not verified; they are
                    // restored later by queryPurchases once purchased.
                    if (purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED) {
                        payCallbackWrapper.onError(ZGErrorCode.SDK_PAY_PROCESSING, "支付处理中 purchaseState=" + purchase.getPurchaseState());
                        continue;
                    }
                    // The profile id carries the paymentPayId that launchPayResult attached to the
                    // flow.
                    String paymentPayId = purchase.getAccountIdentifiers().getObfuscatedProfileId();
                    String productId = purchase.getSkus().size() > 0 ? purchase.getSkus().get(0) : "";
                    String cbUrl = sp.getString(productId + "_cbUrl", defCallbackUrl);
                    // Success goes to the caller before server verification, which continues in
                    // the background.
                    payCallbackWrapper.onSuccess(paymentPayId, buildPaySuccessJson(purchase));
                    retryPayResultRequest(purchase, paymentPayId, cbUrl, 4);
                }
            }
        } else if (responseCode == BillingClient.BillingResponseCode.USER_CANCELED) {
            ZGLog.e(TAG, "onPurchasesUpdated() - user cancelled the purchase flow - skipping");
            payCallbackWrapper.onCancel();
        } else if (responseCode == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
            ZGLog.e(TAG, "onPurchasesUpdated() - item already owned to trigger Supplement");
            // The owned item was never consumed; the restore pass verifies and consumes it, while
            // the current pay ends with an error.
            queryPurchases();
            payCallbackWrapper.onError(ZGErrorCode.GOOGLE_PLAY_DIALOG_PAY_ERROR, "商品未来得及消耗");
        } else {
            ZGLog.e(TAG, "onPurchasesUpdated() got unknown resultCode: " + responseCode);
            payCallbackWrapper.onError(ZGErrorCode.GOOGLE_PLAY_DIALOG_PAY_ERROR, "支付失败 错误码 code=" + responseCode);
        }
    }

    /**
     * Returns null when no order is saved for the paymentPayId, and removes the order once read,
     * so each saved order produces at most one success result.
     */
    final JSONObject buildPaySuccessJson(Purchase purchase) {
        String paymentPayId = purchase.getAccountIdentifiers().getObfuscatedProfileId();
        JSONObject jsonObject = getPayInfo(paymentPayId);
        if (jsonObject == null) {
            return null;
        }
        PayReportManager.getInstance().report(null, mType, paymentPayId, ZGErrorCode.PAY_GOOGLE_PAYMENT_SUCCESS, "取到谷歌订单号 待验签:" + purchase.getOriginalJson());
        removePayInfo(paymentPayId);
        ZGJsonBuilder jsonBuilder = new ZGJsonBuilder();
        // The price comes from the caller's originP field in the saved order, not from the store
        // details; c_paymentId is the store's order id.
        jsonBuilder.add("productName", jsonObject.optString("productName"))
                .add("productId", jsonObject.optString("productId"))
                .add("c_paymentId", purchase.getOrderId())
                .add("price", jsonObject.optString("originP"));
        return jsonBuilder.build();
    }

    private JSONObject getPayInfo(String paymentPayId) {
        String orderStr = sp.getString(paymentPayId, "");
        return JSONUtils.string2JSON(orderStr);
    }

    private void removePayInfo(String paymentPayId) {
        sp.edit().remove(paymentPayId).commit();
    }


    /**
     * count is the number of attempts left. Called with 4, requests run at counts 4, 3, 2 and 1,
     * each retry 60 seconds after a failure; at 0 a verification failure is reported without
     * another request.
     */
    final void retryPayResultRequest(final Purchase purchase, final String paymentPayId, final String cbUrl, final int count) {
        ZGLog.e(TAG, "当前验签剩余次数：" + count);
        if (count == 0) {
            notifyVerifyFail(null, paymentPayId, "支付失败:验签失败,超过重试次数");
            return;
        }
        final INetworkListener listener = new INetworkListener() {
            @Override
            public void onFinished(JSONObject rs) {
                ZGLog.e(TAG, "onFinished：" + rs);
                // A missing response or one without "ret" counts as a failed attempt.
                if (rs == null || !rs.has("ret")) {
                    initHandler.postDelayed(() -> {
                        //60秒后重试
                        retryPayResultRequest(purchase, paymentPayId, cbUrl, count - 1);
                    }, 60000);
                    return;
                }
                String status = rs.optString("status");
                // Only the "timeout" status retries; any other status in a response that has "ret"
                // is treated as verified.
                if (status.equals("timeout")) {
                    initHandler.postDelayed(() -> {
                        //timeout 60秒重试
                        retryPayResultRequest(purchase, paymentPayId, cbUrl, count - 1);
                    }, 60000);
                } else {
                    // The purchase's first SKU is the key both for the stored callback URL and for
                    // the subscribe flag.
                    String productId = purchase.getSkus().size() > 0 ? purchase.getSkus().get(0) : "";
                    cleanData(productId);
                    // The flag was saved by payInServiceConnected; for a product never paid
                    // through it in this install the default 0 applies, so the purchase is
                    // consumed.
                    int subscribe = sp.getInt(productId, 0);
                    if (subscribe == 0) {
                        //只有消耗型商品才可以调用消费接口
                        consumeAsync(purchase.getPurchaseToken());
                    }
                    notifyVerifySuccess(null, paymentPayId);
                }
            }

            @Override
            public void onError(String err) {
                ZGLog.e(TAG, "onError：" + err);
                // A network error also uses up one attempt.
                initHandler.postDelayed(() -> {
                    //60秒后重试
                    retryPayResultRequest(purchase, paymentPayId, cbUrl, count - 1);
                }, 60000);
            }
        };
        ZGLog.e(TAG, "cbUrl = " + cbUrl);
        // The listener above decides between a retry and completion, so this request is the only
        // place an attempt is made.
        ReportRequestApi.reportPayResult(paymentPayId, cbUrl, purchase, listener);
    }

    /**
     * Removes only the callback URL; the subscribe flag stays in preferences.
     */
    private void cleanData(String productId) {
        sp.edit().remove(productId + "_cbUrl").commit();
    }

    @Override
    public void onDestroy(Activity activity) {
        super.onDestroy(activity);
        ZGLog.d(TAG, "Destroying the manager.");
        // The connection is ended only when the client is ready, and the flag is reset so the next
        // request reconnects.
        if (mBillingClient != null && mBillingClient.isReady()) {
            mBillingClient.endConnection();
            mIsServiceConnected = false;
        }
    }

    /**
     * Always starts a new connection instead of checking the flag; the lookup runs only after a
     * successful setup.
     */
    public void getProductInfo(final List<String> inApps, final List<String> subs, final IPluginV2Callback callback) {
        startServiceConnection(new Runnable() {
            @Override
            public void run() {
                getRealProductInfo(inApps, subs, callback);
            }
        });
    }

    /**
     * At least one in-app id is required, while subs may be empty. The result is a JSON object
     * with an "inapps" array, plus a "subs" array when subscriptions were requested.
     */
    public void getRealProductInfo(final List<String> inApps, final List<String> subs, final IPluginV2Callback<Object> callback) {
        ZGLog.e(TAG, "google pay 当前查询商品信息列表 消费型 ：" + inApps);
        ZGLog.e(TAG, "google pay 当前查询商品信息列表 订阅型 ：" + subs);
        if (inApps.size() == 0) {
            callback.onFinished(ZGErrorCode.ERROR, "订单信息错误");
            return;
        }
        final SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
        params.setSkusList(inApps).setType(BillingClient.SkuType.INAPP);
        mBillingClient.querySkuDetailsAsync(params.build(),
                new SkuDetailsResponseListener() {
                    @Override
                    public void onSkuDetailsResponse(BillingResult result, List<SkuDetails> skuDetailsList) {
                        try {
                            if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                                if (skuDetailsList == null || skuDetailsList.isEmpty()) {
                                    callback.onFinished(ZGErrorCode.ERROR, "找不到查询列表上的商品(消费型)");
                                    return;
                                }
                                JSONObject jsonObject = new JSONObject();
                                JSONArray array = new JSONArray();
                                for (SkuDetails sku : skuDetailsList) {
                                    JSONObject json = new JSONObject();
                                    json.put("productId", sku.getSku());
                                    BigDecimal priceAmountMicros = BigDecimal.valueOf(sku.getPriceAmountMicros());
                                    // Converts micros to currency units exactly: 990000 gives 0.99
                                    // and 1990000 gives 1.99; dividing by one million always
                                    // terminates, so BigDecimal needs no rounding here.
                                    BigDecimal money = priceAmountMicros.divide(new BigDecimal(1000000));
                                    json.put("price", money.toString());
                                    json.put("priceCurrencyCode", sku.getPriceCurrencyCode());
                                    json.put("formatPrice", sku.getPrice());
                                    array.put(json);
                                }
                                jsonObject.put("inapps", array);
                                // With no subscriptions the in-app result is returned; otherwise
                                // the same object goes on to the subscription lookup, which
                                // finishes the callback.
                                if (subs.isEmpty()) {
                                    callback.onFinished(ZGErrorCode.SUCCEED, jsonObject);
                                } else {
                                    getProductInfoWithSubs(jsonObject, subs, callback);
                                }
                            } else {
                                callback.onFinished(ZGErrorCode.ERROR, "get productInfo error code = " + result.getResponseCode());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            callback.onFinished(ZGErrorCode.ERROR, "出现了未知的异常情况");
                        }

                    }
                });
    }

    /**
     * Completes the object built by getRealProductInfo with a "subs" array; its entries use the
     * key productID, while in-app entries use productId.
     */
    public void getProductInfoWithSubs(final JSONObject jsonObject, List<String> subs, final IPluginV2Callback<Object> callback) {
        ZGLog.e(TAG, "google pay 当前查询商品信息列表 订阅型 ：" + subs);
        final SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
        params.setSkusList(subs).setType(BillingClient.SkuType.SUBS);
        mBillingClient.querySkuDetailsAsync(params.build(),
                new SkuDetailsResponseListener() {
                    @Override
                    public void onSkuDetailsResponse(BillingResult result, List<SkuDetails> skuDetailsList) {
                        try {
                            if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                                // An empty subscription result fails the whole lookup, and the
                                // in-app data already gathered is not returned.
                                if (skuDetailsList == null || skuDetailsList.isEmpty()) {
                                    callback.onFinished(ZGErrorCode.ERROR, "找不到查询列表上的商品（消费型）");
                                    return;
                                }
                                JSONArray array = new JSONArray();
                                for (SkuDetails sku : skuDetailsList) {
                                    JSONObject json = new JSONObject();
                                    json.put("productID", sku.getSku());
                                    BigDecimal priceAmountMicros = BigDecimal.valueOf(sku.getPriceAmountMicros());
                                    // Same micros conversion as for in-app items: 4990000 micros
                                    // gives 4.99.
                                    BigDecimal money = priceAmountMicros.divide(new BigDecimal(1000000));
                                    json.put("price", money.toString());
                                    json.put("priceCurrencyCode", sku.getPriceCurrencyCode());
                                    json.put("formatPrice", sku.getPrice());
                                    array.put(json);
                                }
                                jsonObject.put("subs", array);
                                // The in-app and subscription arrays go back together in one
                                // success result.
                                callback.onFinished(ZGErrorCode.SUCCEED, jsonObject);
                            } else {
                                callback.onFinished(ZGErrorCode.ERROR, "get productInfo error code = " + result.getResponseCode());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            callback.onFinished(ZGErrorCode.ERROR, "出现了未知的异常情况");
                        }

                    }
                });
    }
}
