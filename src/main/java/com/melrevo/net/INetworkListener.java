package com.melrevo.net;

import org.json.JSONObject;

/**
 * Result of one request of this layer, called on the main thread.
 */
public interface INetworkListener {

    void onFinished(JSONObject message);

    void onError(String message);
}
