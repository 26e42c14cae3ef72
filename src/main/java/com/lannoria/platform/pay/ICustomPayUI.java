package com.lannoria.platform.pay;

import org.json.JSONObject;

/**
 * A pay screen the game draws itself. It gets the order and the pay data, and the game answers
 * with ZGSDKForLannoRia.payByOrder({"order", "pay_name"}).
 */
public interface ICustomPayUI {
    void showPayUI(String order, JSONObject payData);
}
