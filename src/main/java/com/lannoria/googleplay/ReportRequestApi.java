/*
 * Sends a Google Play purchase for verification by posting its order id, original JSON, signature
 * and purchase token as a gzip-encoded POST, with the caller's listener attached to the request.
 */
package com.lannoria.googleplay;

import com.android.billingclient.api.Purchase;
import com.lannoria.service.RequestApi;
import com.lannoria.service.RequestUtils;
import com.lannoria.service.enc.GzipEnc;
import com.melrevo.log.ZGLog;
import com.melrevo.net.HttpParamBuilder;
import com.melrevo.net.INetworkListener;
import com.melrevo.net.MethodType;
import com.melrevo.net.NetworkManager;

import java.util.HashMap;
import java.util.Map;

public class ReportRequestApi extends RequestApi {
    private static final String TAG = "Google_Pay";

    /**
     * The token argument becomes the request URI rather than a body value; the body's token field
     * comes from the purchase itself.
     */
    public static void reportPayResult(String orderId, String token, Purchase purchase,
                                       INetworkListener listener) {
        Map<String, Object> params = new HashMap<>();
        params.put("paymentId", orderId);
        params.put("purchaseData", purchase.getOriginalJson());
        params.put("dataSignature", purchase.getSignature());
        params.put("token", purchase.getPurchaseToken());
        ZGLog.e(TAG, "google pay verify map : " + params);
        HttpParamBuilder builder = new HttpParamBuilder();
        // Headers and URL parameters come from RequestUtils and are sent alongside the purchase
        // body.
        builder.setUri(token)
                .setMethodType(MethodType.POST)
                .setEncrypt(new GzipEnc())
                .setHeaders(RequestUtils.getHeadersParam())
                .setUrlParams(RequestUtils.getUrlParam())
                .setBodyParams(params).setListener(listener);
        // The built request is handed to the shared NetworkManager; the listener set above is how
        // the caller learns the result.
        NetworkManager.getInstance().addByteReq(builder.getHttpParam());
    }
}
