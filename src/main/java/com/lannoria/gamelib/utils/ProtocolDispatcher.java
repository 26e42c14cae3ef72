package com.lannoria.gamelib.utils;

import com.lannoria.zgsdk.IZGCallback;
import com.melrevo.log.ZGLog;

/**
 * Game protocols (links into the game) from pages of the app. GameSDKJava sets mCallback on
 * resume; it holds each protocol until the game has logged in, then sends it as event 103.
 */
public class ProtocolDispatcher {
    public static IZGCallback mCallback;

    public static void dispatch(String protocol) {
        ZGLog.d("ProtocolDispatcher", "protocol: " + protocol);
        if (mCallback != null) {
            mCallback.onFinished(protocol);
        }
    }
}
