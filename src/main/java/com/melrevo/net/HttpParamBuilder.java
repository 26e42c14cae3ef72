package com.melrevo.net;

import com.melrevo.security.enc.EncNum;

import java.util.Map;

public class HttpParamBuilder {

    private final HttpParam P;

    public HttpParamBuilder() {
        P = new HttpParam();
    }

    public HttpParam getHttpParam() {
        return P;
    }

    public HttpParamBuilder setBodyParams(Map<String, Object> params) {
        P.bodyParams = params;
        return this;
    }

    public HttpParamBuilder setByteBody(byte[] body) {
        P.byteBody = body;
        return this;
    }

    public HttpParamBuilder setEncrypt(EncNum encrypt) {
        P.encrypt = encrypt;
        return this;
    }

    public HttpParamBuilder setHeaders(Map<String, Object> headers) {
        P.headers = headers;
        return this;
    }

    public HttpParamBuilder setHttpType(boolean type) {
        P.useSocket = !type;
        return this;
    }

    public HttpParamBuilder setListener(INetworkListener listener) {
        P.listener = listener;
        return this;
    }

    public HttpParamBuilder setMethodType(MethodType methodType) {
        P.methodType = methodType;
        return this;
    }

    public HttpParamBuilder setPrivateKey(String privateKey) {
        P.privateKey = privateKey;
        return this;
    }

    public HttpParamBuilder setStrBody(String strBody) {
        P.strBody = strBody;
        return this;
    }

    public HttpParamBuilder setTimeoutMs(int timeout) {
        P.timeoutMs = timeout;
        return this;
    }

    public HttpParamBuilder setUri(String uri) {
        P.uri = uri;
        return this;
    }

    public HttpParamBuilder setUrlParams(Map<String, Object> params) {
        P.urlParams = params;
        return this;
    }
}
