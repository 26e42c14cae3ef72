package com.lannoria.googleplay

import android.app.Activity
import android.content.Context
import android.content.SharedPreferences
import android.text.TextUtils
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams
import com.lannoria.common.utils.ZGJsonBuilder
import com.lannoria.platform.pay.ZGPayObject
import com.lannoria.plugin.sdk.IPayCallback
import com.lannoria.plugin.sdk.IPluginCallback
import com.lannoria.plugin.sdk.IPluginV2Callback
import com.lannoria.plugin.sdk.ThirdSdkAdapter
import com.lannoria.report.PayReportManager
import com.lannoria.zgsdk.ZGErrorCode
import com.lannoria.zgsdk.ZGSDK
import com.melrevo.log.ZGLog
import com.melrevo.utils.JSONUtils
import java.math.BigDecimal
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flatMapConcat
import kotlinx.coroutines.launch
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Singleton adapter. The constructor is private, so instances come only from getInstance.
 */
class ThirdPartySdk private constructor(sdkName: String) : ThirdSdkAdapter(sdkName) {
    /**
     * With replay 0, only collectors subscribed at emit time see an update. The unlimited extra
     * buffer means tryEmit in the listener never fails for lack of space, even when a collector is
     * slow.
     */
    private val purchasesUpdateFlow = MutableSharedFlow<PurchasesUpdate>(replay = 0, extraBufferCapacity = Int.MAX_VALUE)

    /**
     * Each pay call overwrites this, so results always go to the callback of the latest call.
     */
    private var mPayCallback: IPayCallback? = null
    /**
     * Assigned in init. Reading it before init throws UninitializedPropertyAccessException, and
     * every error path in handleError and launchBillingFlow reads it.
     */
    lateinit var payCallbackWrapper: IPayCallback

    init {
        // getType returns this value, and buildPaySuccessJson passes it to PayReportManager
        // reports.
        mType = 859
    }

    override fun getType(): Int {
        return mType
    }

    companion object {
        private const val TAG = "Google_Pay"
        private const val defCallbackUrl = "http://pcb.vendor.example/v4/pcb/googlePlay/nopr"

        var sInstance: ThirdPartySdk? = null

        /**
         * The lock lets concurrent first calls create only one instance. sdkName only matters on
         * the first call; later calls return the existing instance whatever name they pass.
         */
        @Synchronized
        @JvmStatic
        fun getInstance(sdkName: String): ThirdPartySdk {
            if (sInstance == null) {
                sInstance = ThirdPartySdk(sdkName)
            }
            return sInstance!!
        }

        val sdkDetailMap: HashMap<String, SkuDetails> = HashMap()
    }

    /**
     * The preferences and client are set up before the wrapper and collector. The collector runs
     * in the process lifecycle scope, so it outlives any single activity. Success is reported
     * right away, without connecting to the billing service.
     */
    override fun init(context: Context, callback: IPluginCallback, sdkInitInfo: JSONObject?) {
        ZGLog.e(TAG, "init:$sdkInitInfo")
        sp = context.getSharedPreferences("GooglePlay", Activity.MODE_PRIVATE)
        mBillingClient = BillingClient.newBuilder(context)
            .enablePendingPurchases()
            .setListener(FlowPurchasesUpdatedListener(purchasesUpdateFlow))
            .build()
        payCallbackWrapper = buildPayCallback(TempFunInit())
        // Purchase updates emitted before this coroutine subscribes are lost, because the shared
        // flow keeps no replay.
        ProcessLifecycleOwner.get().lifecycleScope.launch {
            purchasesUpdateFlow.collect(InitPurchasesCollector(this@ThirdPartySdk))
        }
        callback.onFinished(ZGErrorCode.SUCCEED, "")
    }

    /**
     * 封装的支付定制化处理代理流程
     */
    private fun buildPayCallback(finalFunction: TempFun) = object : IPayCallback {
        override fun onSuccess(paymentId: String, ext: JSONObject?) {
            ZGLog.e(TAG, "onSuccess [$paymentId] ext = $ext")
            if (ext != null) {
                mPayCallback?.onSuccess(paymentId, ext)
            }
            finalFunction.onFinal()
        }

        override fun onError(errorCode: ZGErrorCode, errorMsg: String) {
            ZGLog.e(TAG, "onError [$errorCode] errorMsg = $errorMsg")
            mPayCallback?.onError(errorCode, errorMsg)
            finalFunction.onFinal()
        }

        override fun onCancel() {
            ZGLog.e(TAG, "onCancel")
            mPayCallback?.onCancel()
            finalFunction.onFinal()
        }

    }

    /**
     * The two pipelines run one after another, because collect suspends until its flow completes.
     * An error in the first pipeline is handled by its catch, so the second still starts.
     * payCompletion runs once the coroutine ends, whether it finished normally, failed or was
     * cancelled.
     */
    override fun pay(context: Context, callback: IPayCallback, sdkPayInfo: JSONObject, paymentId: String, payObject: ZGPayObject) {
        mPayCallback = callback
        ProcessLifecycleOwner.get().lifecycleScope.launch {
            // part1.补单
            ZGLog.d(TAG, "补单开始")
            // Each pipeline collects its own connection flow. Because callbackFlow is cold, this
            // runs the connection body again for each collection.
            startServiceConnectionFlow(mBillingClient)
                .flatMapConcat { payJobStep1(this@ThirdPartySdk)(it) }
                .flatMapConcat { payJobStep2(this@ThirdPartySdk)(it) }
                .flatMapConcat { payJobStep3(this@ThirdPartySdk)(it) }
                .catch { payJobError4()(it) }
                .collect { payJobCollector5(it) }

            // part2.正式支付
            ZGLog.d(TAG, "支付开始")
            startServiceConnectionFlow(mBillingClient)
                .flatMapConcat { payJobStep6(this@ThirdPartySdk, sdkPayInfo)(it) }
                .flatMapConcat { payJobStep7(this@ThirdPartySdk, paymentId, sdkPayInfo, payObject, context)(it) }
                .catch { payJobError8(this@ThirdPartySdk)(it) }
                .collect { payJobCollector9(this) }
            // part3.等待回调
            ZGLog.d(TAG, "等待回调")
        }.invokeOnCompletion(payCompletion)
    }

    lateinit var mBillingClient: BillingClient
    /**
     * Stays null until init. savePayInfo, getPayInfo and removePayInfo dereference it with !!, so
     * they throw NullPointerException before init.
     */
    var sp: SharedPreferences? = null

    /**
     * Same pattern as pay, but without a caller callback. Any errors handled by the catch stage
     * reach only mPayCallback from the most recent pay, if one exists.
     */
    fun queryPurchases() {
        ZGLog.d(TAG, "查询订单开始")
        ProcessLifecycleOwner.get().lifecycleScope.launch {
            // 1.链接服务器成功
            // 2.链接成功后查询订单
            // 3.筛选订单
            // 4.补单
            startServiceConnectionFlow(mBillingClient)
                .flatMapConcat { queryPurchasesStep1(this@ThirdPartySdk)(it) }
                .flatMapConcat { queryPurchasesStep2(this@ThirdPartySdk)(it) }
                .flatMapConcat { queryPurchasesStep3(this@ThirdPartySdk)(it) }
                .catch { queryPurchasesError4(this@launch)(it) }
                .collect { queryPurchasesCollector5(this)(it) }
        }
    }

    /**
     * Maps each failure type to an error code and message through payCallbackWrapper, so the final
     * action also runs. A user cancel becomes onCancel, not an error. Types with no branch, such
     * as ServerPaymentVerifySkipException, fall to else and show their message.
     */
    internal fun handleError(it: Throwable) {
        when (it) {
            is BillingException.BillingServiceDisconnectedException ->
                payCallbackWrapper.onError(ZGErrorCode.LINK_GOOGLE_PLAY_ERROR, "无法连接谷歌商店")
            is BillingException.ItemUnavailableException ->
                payCallbackWrapper.onError(ZGErrorCode.GOOGLE_PLAY_DIALOG_PAY_ERROR, "该商品 productId:${it.data} 不可用")
            is BillingException.BillingUnavailableException ->
                payCallbackWrapper.onError(ZGErrorCode.LINK_GOOGLE_PLAY_ERROR, "无法连接谷歌商店")
            is BillingException.ServiceTimeoutException ->
                payCallbackWrapper.onError(ZGErrorCode.LINK_GOOGLE_PLAY_ERROR, "链接谷歌商店超时")
            is BillingException.FeatureNotSupportedException ->
                payCallbackWrapper.onError(ZGErrorCode.LINK_GOOGLE_PLAY_ERROR, "当前设备不支持支付请求")
            is BillingException.ServiceDisconnectedException ->
                payCallbackWrapper.onError(ZGErrorCode.LINK_GOOGLE_PLAY_ERROR, "支付服务已断开")
            is BillingException.UserCanceledException ->
                payCallbackWrapper.onCancel()
            is BillingException.ServiceUnavailableException ->
                payCallbackWrapper.onError(ZGErrorCode.LINK_GOOGLE_PLAY_ERROR, "支付服务不可用")
            is BillingException.DeveloperErrorException ->
                payCallbackWrapper.onError(ZGErrorCode.LINK_GOOGLE_PLAY_ERROR, "google play api 版本异常")
            is BillingException.ItemAlreadyOwnedException ->
                payCallbackWrapper.onError(ZGErrorCode.GOOGLE_PLAY_DIALOG_PAY_ERROR, "商品已拥有 需要先补单")
            is BillingException.ItemNotOwnedException ->
                payCallbackWrapper.onError(ZGErrorCode.GOOGLE_PLAY_DIALOG_PAY_ERROR, "无法消费该商品 此订单不存在")
            is BillingException.UnknownException ->
                payCallbackWrapper.onError(ZGErrorCode.GOOGLE_PLAY_DIALOG_PAY_ERROR, "未知错误： ${it.result}")
            is ServerPaymentParamsException ->
                payCallbackWrapper.onError(ZGErrorCode.GOOGLE_GM_CONFIG_ERROR, "服务器下单订单异常")
            is ServerPaymentVerifyException ->
                payCallbackWrapper.onError(ZGErrorCode.VERIFY_PAY_RESULT_ERROR, "校验订单失败")
            is BillingException.SlowPurchaseException ->
                payCallbackWrapper.onError(ZGErrorCode.VERIFY_PAY_RESULT_ERROR, "玩家还没付款 慢速订单")
            is BillingException.EmptyPurchaseException ->
                payCallbackWrapper.onError(ZGErrorCode.GOOGLE_PLAY_DIALOG_PAY_ERROR, "谷歌回调空白订单 须忽略")
            else ->
                payCallbackWrapper.onError(ZGErrorCode.GOOGLE_PLAY_DIALOG_PAY_ERROR, "未知错误： ${it.message}")
        }
    }

    /**
     * callbackFlow is cold, so building this flow does nothing until it is collected. Each
     * collection runs startServiceConnectionFlowBody anew.
     */
    private fun startServiceConnectionFlow(client: BillingClient): Flow<BillingClient> =
        callbackFlow(startServiceConnectionFlowBody(client, this@ThirdPartySdk))

    /**
     * Calls endConnection only when the client reports isReady. onDestroy does the same check.
     */
    internal fun endConnectionIfConnected(billingClient: BillingClient) {
        if (billingClient.isReady) {
            ZGLog.d(TAG, "endConnection")
            billingClient.endConnection()
        }
    }

    /**
     * Example: {"productId":"p1","subscribe":1,"cbUrl":"u"} gives a SUBS query for p1, and a
     * missing or 0 subscribe gives INAPP. optString returns an empty string for a missing key, so
     * a missing productId or cbUrl throws ServerPaymentParamsException. handleError maps that to
     * GOOGLE_GM_CONFIG_ERROR. cbUrl is only checked; it is not put into the params.
     */
    internal fun toProductParams(
        customPayment: JSONObject
    ): QueryProductDetailsParams {
        val productID: String = customPayment.optString("productId")
        val isSubscribe: Boolean = customPayment.optInt("subscribe", 0) != 0
        val productSkuType: String = if (isSubscribe) {
            BillingClient.ProductType.SUBS
        } else {
            BillingClient.ProductType.INAPP
        }
        val finalCallbackUrl: String = customPayment.optString("cbUrl")
        val products: MutableList<QueryProductDetailsParams.Product> = ArrayList()
        products.add(
            QueryProductDetailsParams.Product.newBuilder()
                .setProductId(productID).setProductType(productSkuType).build()
        )
        val queryProductDetailsParams =
            QueryProductDetailsParams.newBuilder().setProductList(products)
        // The check comes after the builder is made; if it throws, the builder is simply dropped.
        if (TextUtils.isEmpty(productID) || TextUtils.isEmpty(finalCallbackUrl)) {
            throw ServerPaymentParamsException()
        }
        return queryProductDetailsParams.build()
    }

    internal fun queryProductFlow(
        billingClient: BillingClient,
        params: QueryProductDetailsParams
    ): Flow<MutableList<BillingFlowParams.ProductDetailsParams>> =
        callbackFlow(queryProductFlowBody(params, this@ThirdPartySdk, billingClient))

    internal fun querySkuDetailFlow(client: BillingClient, params: SkuDetailsParams): Flow<MutableList<SkuDetails>> =
        callbackFlow(querySkuDetailFlowBody(client, params))

    internal fun launchBillingFlow(
        activity: Activity,
        client: BillingClient,
        skuDetails: List<Any>,
        paymentId: String
    ): Flow<PurchasesUpdate> {
        val billingFlowParams = if (isSku(skuDetails)) {
            // Only the first SkuDetails is used; any further entries are ignored.
            BillingFlowParams.newBuilder()
                .setSkuDetails(skuDetails[0] as SkuDetails)
                .setObfuscatedAccountId(ZGSDK.getInstance().userInfo.userId)
                .setIsOfferPersonalized(true)
                .setObfuscatedProfileId(paymentId).build()
        } else {
            BillingFlowParams.newBuilder()
                .setProductDetailsParamsList(skuDetails as List<BillingFlowParams.ProductDetailsParams>)
                .setObfuscatedAccountId(ZGSDK.getInstance().userInfo.userId)
                .setIsOfferPersonalized(true)
                .setObfuscatedProfileId(paymentId).build()
        }
        // A failed launch is reported through the wrapper, which also runs the final action. The
        // flow is returned in either case.
        val billingResult = client.launchBillingFlow(activity, billingFlowParams!!)
        if (!isSuccessful(billingResult)) {
            payCallbackWrapper.onError(
                ZGErrorCode.GOOGLE_PLAY_DIALOG_PAY_ERROR,
                "无法拉起支付弹窗 code:${billingResult.responseCode}"
            )
        }
        ZGLog.d(TAG, "launchBillingFlow result =  $billingResult")
        // The caller gets the shared update flow, so the purchase outcome arrives from
        // FlowPurchasesUpdatedListener, not from this method.
        return purchasesUpdateFlow
    }

    /**
     * The first element decides the result. An empty list gives false, which sends
     * launchBillingFlow down the ProductDetailsParams branch.
     */
    private fun isSku(skuDetails: List<Any>): Boolean {
        for (item in skuDetails) {
            return item is SkuDetails
        }
        return false
    }

    /**
     * Like isSku, only the first product's type decides the result, and an empty list counts as
     * not a subscription.
     */
    internal fun isSub(productDetails: MutableList<ProductDetails>): Boolean {
        for (item in productDetails) {
            return item.productType == BillingClient.ProductType.SUBS
        }
        return false

    }

    internal fun handlePurchaseUpdate(purchasesUpdate: PurchasesUpdate): Flow<MutableList<Purchase>?> =
        callbackFlow(handlePurchaseUpdateBody(purchasesUpdate))

    internal fun queryPurchasesFlow(client: BillingClient): Flow<MutableList<Purchase>> =
        callbackFlow(queryPurchasesFlowBody(client))

    internal fun verifyPurchase(purchases: MutableList<Purchase>): Flow<Purchase> =
        callbackFlow(verifyPurchaseBody(purchases, this@ThirdPartySdk))

    /**
     * The listener gets the producer scope together with the purchase, which is how the server's
     * verification result can reach the collector of the flow that verifyPurchase opened.
     */
    internal fun handleVerify(scope: ProducerScope<Purchase>, skuDetails: SkuDetails, paymentId: String, cbUrl: String, purchase: Purchase) {
        ReportRequestApi.reportPayResult(skuDetails, paymentId, cbUrl, purchase, handleVerifyListener(scope, purchase))
    }

    internal fun consumePurchase(client: BillingClient, purchase: Purchase): Flow<Purchase> =
        callbackFlow(consumePurchaseBody(purchase, client, this@ThirdPartySdk))

    /**
     * Applies the same productId, subscribe and cbUrl rules as toProductParams, but validates
     * before building the SKU query.
     */
    internal fun toSkuParams(
        customPayment: JSONObject
    ): SkuDetailsParams {
        val productID: String = customPayment.optString("productId")
        val isSubscribe: Boolean = customPayment.optInt("subscribe", 0) != 0
        val productSkuType: String = if (isSubscribe) {
            BillingClient.ProductType.SUBS
        } else {
            BillingClient.ProductType.INAPP
        }
        val finalCallbackUrl: String = customPayment.optString("cbUrl")
        if (TextUtils.isEmpty(productID) || TextUtils.isEmpty(finalCallbackUrl)) {
            throw ServerPaymentParamsException()
        }
        val skuList = ArrayList<String>()
        skuList.add(productID)
        val querySkuDetailsParams = SkuDetailsParams.newBuilder()
        querySkuDetailsParams.setSkusList(skuList).setType(productSkuType)
        return querySkuDetailsParams.build()
    }

    /**
     * A failure to add productName is only logged, and the order is still saved. commit writes
     * synchronously, so the entry exists before the purchase UI can return.
     */
    internal fun savePayInfo(paymentId: String?, sdkPayInfo: JSONObject, payObject: ZGPayObject) {
        try {
            sdkPayInfo.put("productName", payObject.payInfo.goodsname)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        ZGLog.d(TAG, "savePayInfo paymentId=$paymentId sdkPayInfo=$sdkPayInfo")
        sp!!.edit().putString(paymentId, sdkPayInfo.toString()).commit()
    }

    /**
     * Finds the order by the profile id set in launchBillingFlow. It returns null when no entry
     * was saved, and it throws if Play gives no account identifiers. Removing the entry makes a
     * second call for the same purchase return null. Example: saved
     * {"productId":"p1","productName":"Gems","originP":"0.99"} and order id "A1" give
     * {"productName":"Gems","productId":"p1","c_paymentId":"A1","price":"0.99"}.
     */
    internal fun buildPaySuccessJson(purchase: Purchase): JSONObject? {
        val paymentId = purchase.accountIdentifiers!!.obfuscatedProfileId
        val payInfo = getPayInfo(paymentId) ?: return null
        PayReportManager.getInstance().report(
            null,
            mType,
            paymentId,
            ZGErrorCode.PAY_GOOGLE_PAYMENT_SUCCESS,
            "取到谷歌订单号 待验签:" + purchase.originalJson
        )
        removePayInfo(paymentId)
        return ZGJsonBuilder().add("productName", payInfo.optString("productName"))
            .add("productId", payInfo.optString("productId"))
            .add("c_paymentId", purchase.orderId)
            .add("price", payInfo.optString("originP"))
            .build()
    }

    /**
     * Reads the JSON text that savePayInfo stored under this paymentId.
     */
    internal fun getPayInfo(paymentId: String?): JSONObject? {
        return JSONUtils.string2JSON(sp!!.getString(paymentId, ""))
    }

    private fun removePayInfo(paymentId: String?) {
        sp!!.edit().remove(paymentId).commit()
    }

    private fun cleanData(productId: String) {
        sp!!.edit().remove("${productId}_cbUrl").commit()
    }

    /**
     * Ends the billing connection only if it is ready, so destroying an activity whose client
     * never connected does nothing beyond the parent's cleanup.
     */
    override fun onDestroy(activity: Activity) {
        super.onDestroy(activity)
        ZGLog.d(TAG, "Destroying the manager.")
        if (mBillingClient.isReady) {
            mBillingClient.endConnection()
        }
    }

    /**
     * Turns Play's purchase callback into a PurchasesUpdate. A null list becomes an empty one, so
     * collectors never receive null purchases.
     */
    class FlowPurchasesUpdatedListener(
        private val updateSubject: MutableSharedFlow<PurchasesUpdate>
    ) : PurchasesUpdatedListener {
        override fun onPurchasesUpdated(billingResult: BillingResult, purchases: MutableList<Purchase>?) {
            ZGLog.d(
                TAG,
                "onPurchasesUpdated " + (purchases
                    ?: emptyList<Purchase>()).toString() + " "
            )
            updateSubject.tryEmit(convertToUpdate(billingResult, purchases ?: emptyList()))
        }

        private fun convertToUpdate(result: BillingResult, purchases: List<Purchase>): PurchasesUpdate {
            return PurchasesUpdate(result, purchases)
        }
    }

    /**
     * The product query runs directly on mBillingClient.
     */
    fun getProductInfo(inApps: List<String>, subs: List<String>, callback: IPluginV2Callback<Any>) {
        ProcessLifecycleOwner.get().lifecycleScope.launch {
            // 1.查询商品信息(消费型)
            // 2.查询商品信息（订阅型）
            // 连接流仅被创建，未被收集
            startServiceConnectionFlow(mBillingClient)
            getRealProductInfo(inApps, subs, callback)
        }
    }

    /**
     * An empty inApps list fails at once, even when subs is not empty. Prices are micros divided
     * by 1,000,000: 990000 becomes "0.99" and 1000000 becomes "1". Division by a power of ten
     * always ends, so divide never throws for lack of a rounding mode here.
     */
    private fun getRealProductInfo(inApps: List<String>, subs: List<String>, callback: IPluginV2Callback<Any>) {
        ZGLog.e(TAG, "google pay 当前查询商品信息列表 消费型 ：$inApps")
        ZGLog.e(TAG, "google pay 当前查询商品信息列表 订阅型 ：$subs")

        if (inApps.isEmpty()) {
            callback.onFinished(ZGErrorCode.ERROR, "订单信息错误")

            return
        }
        val params = SkuDetailsParams.newBuilder()
        params.setSkusList(inApps)
            .setType(BillingClient.SkuType.INAPP)
        mBillingClient.querySkuDetailsAsync(params.build()) { billingResult, skuDetails ->
            try {
                if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                    if (skuDetails == null || skuDetails.isEmpty()) {
                        callback.onFinished(ZGErrorCode.ERROR, "找不到查询列表上的商品(消费型)")
                        return@querySkuDetailsAsync
                    }
                    val productJsons = JSONObject()
                    val inapps = JSONArray()
                    for (skuDetail in skuDetails!!) {
                        val inapp = JSONObject()
                        inapp.put("productId", skuDetail.sku)
                        inapp.put(
                            "price",
                            BigDecimal.valueOf(skuDetail.priceAmountMicros).divide(BigDecimal("1000000"))
                                .toString()
                        )
                        inapp.put("priceCurrencyCode", skuDetail.priceCurrencyCode)
                        inapp.put("formatPrice", skuDetail.price)
                        inapps.put(inapp)
                    }
                    productJsons.put("inapps", inapps)

                    // With no subscriptions the in-app result is delivered now. Otherwise the same
                    // JSON object is passed on, and the second query adds "subs" before the single
                    // callback fires.
                    if (subs.isEmpty()) {
                        callback.onFinished(ZGErrorCode.SUCCEED, productJsons)
                    } else {
                        getProductInfoWithSubs(productJsons, subs, callback)
                    }

                } else {
                    callback.onFinished(ZGErrorCode.ERROR, "get productInfo error code = ${billingResult.responseCode}")
                }
            } catch (e: Exception) {
                e.printStackTrace()
                callback.onFinished(ZGErrorCode.ERROR, "出现了未知的异常情况")
            }
        }
    }

    /**
     * Runs only after the in-app query succeeded, and it adds its array to that query's object.
     * Entries here store the id under the key "productID", while in-app entries use "productId".
     */
    private fun getProductInfoWithSubs(data: JSONObject, subs: List<String>, callback: IPluginV2Callback<Any>) {
        ZGLog.e(TAG, "google pay 当前查询商品信息列表 订阅型 ：$subs")
        // productInfo 获取

        val params = SkuDetailsParams.newBuilder()
        params.setSkusList(subs)
            .setType(BillingClient.SkuType.INAPP)
        mBillingClient.querySkuDetailsAsync(params.build()) { billingResult, skuDetails ->
            try {
                if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                    if (skuDetails == null || skuDetails.isEmpty()) {
                        callback.onFinished(ZGErrorCode.ERROR, "找不到查询列表上的商品（消费型）")
                        return@querySkuDetailsAsync
                    }
                    val subsArray = JSONArray()
                    for (skuDetail in skuDetails!!) {
                        val subsItem = JSONObject()
                        subsItem.put("productID", skuDetail.sku)
                        subsItem.put(
                            "price",
                            BigDecimal.valueOf(skuDetail.priceAmountMicros).divide(BigDecimal("1000000"))
                                .toString()
                        )
                        subsItem.put("priceCurrencyCode", skuDetail.priceCurrencyCode)
                        subsItem.put("formatPrice", skuDetail.price)
                        subsArray.put(subsItem)
                    }
                    data.put("subs", subsArray)

                    callback.onFinished(ZGErrorCode.SUCCEED, data)
                } else {
                    callback.onFinished(ZGErrorCode.ERROR, "get productInfo error code = ${billingResult.responseCode}")
                }
            } catch (e: Exception) {
                e.printStackTrace()
                callback.onFinished(ZGErrorCode.ERROR, "出现了未知的异常情况")
            }
        }
    }

    //====================exception

    class ServerPaymentParamsException() : Exception()
    /**
     * handleError maps this to VERIFY_PAY_RESULT_ERROR.
     */
    class ServerPaymentVerifyException() : Exception()
    /**
     * handleError has no branch for this, so it ends in the else case as an unknown error.
     */
    class ServerPaymentVerifySkipException() : Exception()
    class BillingPurchaseEmptyException : Exception()

    /**
     * The action that payCallbackWrapper runs after forwarding each success, error or cancel.
     */
    interface TempFun {
        fun onFinal()
    }
}
