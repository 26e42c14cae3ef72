/*
 * Holds the data for one request: URI and query map, a body given as a map, bytes or a string,
 * headers, timeout, listener, method, key and encryption setting. The fields are protected so that
 * HttpParamBuilder, in the same package, fills them directly. The getters turn the maps into query
 * strings or string maps for the senders and log each body when it is read.
 */
package com.melrevo.net;

import android.text.TextUtils;

import com.melrevo.log.ZGLog;
import com.melrevo.security.enc.EncNum;
import com.melrevo.utils.CommonUtils;

import java.util.Map;

public class HttpParam {

    //URL参数
    protected Map<String, Object> urlParams;
    //请求参数
    protected Map<String, Object> bodyParams;
    protected Map<String, Object> headers;
    protected byte[] byteBody;
    protected String strBody;
    protected String uri;
    protected int timeoutMs;
    protected INetworkListener listener;
    protected MethodType methodType;
    protected String privateKey;
    protected EncNum encrypt;
    /**
     * Defaults to false, so a new request counts as HTTP until NetworkManager or the builder
     * switches it to the socket.
     */
    protected boolean useSocket;

    public Map<String, Object> getBodyParams() {
        return bodyParams;
    }

    public String getBodyParams2Str() {
        String url = CommonUtils.mergeMap2UrlParam(bodyParams);
        ZGLog.i("HttpParam", "MapBody: " + url);
        return url;
    }

    public byte[] getByteBody() {
        // Concatenating a byte array into a string logs its type and identity hash, not its bytes.
        ZGLog.i("HttpParam", "ByteBody: " + byteBody);
        return byteBody;
    }

    public EncNum getEncrypt() {
        return encrypt;
    }

    /**
     * Returns null for an empty uri, and the uri unchanged when no query string comes out of
     * urlParams.
     */
    public String getFullUrlByUri() {
        if (TextUtils.isEmpty(uri))
            return null;
        String params = CommonUtils.mergeMap2UrlParam(urlParams);
        if (TextUtils.isEmpty(params))
            return uri;
        StringBuilder urlBuilder = new StringBuilder();
        urlBuilder.append(uri);
        // Picks the joiner from the uri: "a/b" gives "a/b?y=2", "a/b?" and "a/b?x=1&" take the
        // params as is, and "a/b?x=1" gives "a/b?x=1&y=2".
        if (uri.contains("?"))
            if (uri.endsWith("?")) {
                urlBuilder.append(params);
            } else if (uri.endsWith("&")) {
                urlBuilder.append(params);
            } else {
                urlBuilder.append("&");
                urlBuilder.append(params);
            }
        else {
            urlBuilder.append("?");
            urlBuilder.append(params);
        }

        return urlBuilder.toString();
    }

    public Map<String, String> getHeadersWithStrMap() {
        return CommonUtils.convertObjMap2StrMap(headers);
    }

    public int getInitialTimeoutMs() {
        return timeoutMs;
    }

    public INetworkListener getListener() {
        return listener;
    }

    // 0: GET, 1: POST
    public int getMethodType() {
        // Any value other than GET, null included, reports 1 (POST).
        if (methodType == MethodType.GET) {
            return 0;
        } else {
            return 1;
        }
    }

    public String getPrivateKey() {
        return privateKey;
    }

    public String getStrBody() {
        ZGLog.i("HttpParam", "StrBody: " + strBody);
        return strBody;
    }

    public Map<String, String> getUrlParamsWithStrMap() {
        return CommonUtils.convertObjMap2StrMap(urlParams);
    }

    public boolean isHttp() {
        return !useSocket;
    }

    public void setEncrypt(EncNum encrypt) {
        this.encrypt = encrypt;
    }

    public void setUseSocket(boolean useSocket) {
        this.useSocket = useSocket;
    }
}
