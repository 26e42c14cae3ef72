package com.lannoria.service;

import org.json.JSONObject;

/**
 * Result of a RequestApi call: the answer parsed into the call's model (null where the call has
 * none) with the whole JSON answer, or the error text.
 */
public interface IRequestCallback {

    <T> void onFinished(T data, JSONObject json);

    void onError(String msg);
}
