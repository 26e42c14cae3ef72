/*
 * Turns a request's parameters into the bytes to send and received bytes into JSON, running the
 * request's own encryptor both ways when it has one.
 */
package com.melrevo.net;

import android.text.TextUtils;

import com.melrevo.log.ZGLog;

import org.json.JSONObject;

public class NetworkUtils {

    private static final String TAG = "NetworkUtils";

    /**
     * The key comes from formKey for this param; with no body, null is returned and the encryptor
     * is not called.
     */
    public static byte[] encodeRequestBody(HttpParam param) {
        byte[] body = getRawBody(param);
        if (body != null && param.getEncrypt() != null) {
            return param.getEncrypt().enImp(body,param.getEncrypt().formKey(param));
        }
        return body;
    }

    /**
     * Picks the first non-empty of the byte body, the string body and the body params as a string,
     * so a set byte body wins over the others; strings become bytes in the platform default
     * charset.
     */
    private static byte[] getRawBody(HttpParam param) {

        ZGLog.d(TAG+"___Request", "url:" + param.getFullUrlByUri() + "  isHttp:" + param.isHttp());

        byte[] byteBody = param.getByteBody();
        if (byteBody != null && byteBody.length >0) {
            ZGLog.d(TAG+"___Request", "body is byte array!");
            return byteBody;
        }

        String strBody = param.getStrBody();
        if (!TextUtils.isEmpty(strBody)) {
            ZGLog.d(TAG+"___Request", "http request body:" + strBody);
            return strBody.getBytes();
        }

        String body = param.getBodyParams2Str();
        if (!TextUtils.isEmpty(body)) {
            ZGLog.d(TAG+"___Request", "http request body:" + body);
            return body.getBytes();
        }

        return null;
    }

    /**
     * Never returns null: no bytes give an empty object, and a decryption or parse failure is
     * printed and also leaves an empty object.
     */
    public static JSONObject parseResponse(HttpParam param, byte[] bytes) {
        if (bytes != null && bytes.length > 0) {
            JSONObject respond = new JSONObject();
            try {
                byte[] decodeBytes = bytes;
                if (param.getEncrypt() != null) {
                    decodeBytes = param.getEncrypt().deImp(bytes,param.getEncrypt().formKey(param));
                }
                respond = new JSONObject(new String(decodeBytes));
            } catch (Exception e) {
                e.printStackTrace();
            }

            ZGLog.d(TAG+"___Response", "url:" + param.getFullUrlByUri() + "  isHttp:" + param.isHttp());
            ZGLog.d(TAG+"___Response", "http response body:" + respond.toString());

            return respond;
        }

        return new JSONObject();
    }

    /**
     * Rejects only null; any non-null param passes.
     */
    public static boolean isValidParam(HttpParam param) {
        if (param == null) {
            return false;
        }

        return true;
    }
}
