package com.melrevo.security.enc;

import com.melrevo.net.HttpParam;

/**
 * Encoder of request and response bodies. This base leaves the bytes as they are; subclasses
 * (GzipEnc) encode them with the key that formKey gives for the request.
 */
public class EncNum {

    public EncNum(int type) {
    }

    public EncNum(int type, boolean needKey) {
    }

    public byte[] enImp(byte[] src, String key) {
        return src;
    }

    public byte[] deImp(byte[] src, String key) {
        return src;
    }

    public String formKey(HttpParam param) {
        return param.getPrivateKey();
    }
}
