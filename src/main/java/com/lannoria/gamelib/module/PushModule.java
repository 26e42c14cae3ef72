package com.lannoria.gamelib.module;

import com.lannoria.gamelib.JNIDefine;
import com.lannoria.gamelib.PlatEX;

/**
 * The push device token for the game: it is kept until the game has logged in and then sent as
 * event ON_GAME_TOKEN; a later token is sent at once.
 */
public class PushModule {
    private static PushModule sInstance;
    private String mToken;
    private boolean mGameLogin;

    public static synchronized PushModule getInstance() {
        if (sInstance == null) {
            sInstance = new PushModule();
        }
        return sInstance;
    }

    public synchronized void sendDeviceToken(String token) {
        mToken = token;
        send();
    }

    public synchronized void sendGameLogin() {
        mGameLogin = true;
        send();
    }

    private void send() {
        if (mGameLogin && mToken != null) {
            PlatEX.event(JNIDefine.ON_GAME_TOKEN, mToken);
        }
    }
}
