package com.lannoria.zgsdk;

/**
 * Result of a platform call (init, login, switch account, logout, bind, queries) for the game.
 */
public interface IZGCallback {

    void onFinished(String data);

    void onError(ZGErrorCode code, String msg);
}
