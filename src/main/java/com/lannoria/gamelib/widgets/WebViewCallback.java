package com.lannoria.gamelib.widgets;

import com.lannoria.zgsdk.IZGCallback;

/**
 * Requests of the page in ZenFitWebView; the callback carries the answer back to the page.
 */
public interface WebViewCallback {
    void pay(String payInfo, IZGCallback callback);

    void onEvent(int eventId, String attr, IZGCallback callback);

    void action(int actionId, String attr, IZGCallback callback);
}
