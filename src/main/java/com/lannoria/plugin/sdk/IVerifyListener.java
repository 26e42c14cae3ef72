package com.lannoria.plugin.sdk;

import org.json.JSONObject;

/**
 * Result of the real-name verification that the default SDK plugin runs before a payment.
 */
public interface IVerifyListener {

    void verifySuccess(int type, JSONObject extraData);

    void verifyFailure(String desc);

    void verifyCancel(String desc);
}
