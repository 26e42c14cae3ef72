/*
 * Fluent builder that fills the package-visible fields of one HttpParam and returns itself from
 * every setter so calls can be chained. NetworkManager reads the param from it with getHttpParam
 * and sets the listener on it before sending.
 */
package com.melrevo.net;

import com.melrevo.security.enc.EncNum;

import java.util.Map;

public class HttpParamBuilder {

    /**
     * One HttpParam per builder, so setters called after getHttpParam still change the object
     * already handed out.
     */
    private final HttpParam param;

    public HttpParamBuilder() {
        param = new HttpParam();
    }

    public HttpParam getHttpParam() {
        return param;
    }

    public HttpParamBuilder setBodyParams(Map<String, Object> params) {
        param.bodyParams = params;
        return this;
    }

    public HttpParamBuilder setByteBody(byte[] body) {
        param.byteBody = body;
        return this;
    }

    public HttpParamBuilder setEncrypt(EncNum encrypt) {
        param.encrypt = encrypt;
        return this;
    }

    public HttpParamBuilder setHeaders(Map<String, Object> headers) {
        param.headers = headers;
        return this;
    }

    /**
     * Stores the inverse: passing true clears useSocket, and false sends the request over the
     * socket when NetworkManager allows it.
     */
    public HttpParamBuilder setHttpType(boolean isHttp) {
        param.useSocket = !isHttp;
        return this;
    }

    public HttpParamBuilder setListener(INetworkListener listener) {
        param.listener = listener;
        return this;
    }

    public HttpParamBuilder setMethodType(MethodType methodType) {
        param.methodType = methodType;
        return this;
    }

    public HttpParamBuilder setPrivateKey(String privateKey) {
        param.privateKey = privateKey;
        return this;
    }

    public HttpParamBuilder setStrBody(String strBody) {
        param.strBody = strBody;
        return this;
    }

    public HttpParamBuilder setTimeoutMs(int timeout) {
        param.timeoutMs = timeout;
        return this;
    }

    public HttpParamBuilder setUri(String uri) {
        param.uri = uri;
        return this;
    }

    public HttpParamBuilder setUrlParams(Map<String, Object> params) {
        param.urlParams = params;
        return this;
    }
}
