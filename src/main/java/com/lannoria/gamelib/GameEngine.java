package com.lannoria.gamelib;

import android.content.Intent;

/**
 * The game engine as GameSDKJava and PlatEX see it: activity lifecycle, events, pay and action
 * requests from the web view, and the switch between games.
 */
public interface GameEngine {
    void onActivityCreate();

    void onActivityStart();

    void onActivityResume();

    void onActivityRestart();

    void onActivityPause();

    void onActivityStop();

    void onActivityDestroy();

    void onActivityNewIntent(Intent intent);

    void engineOnEvent(int eventId, String data);

    void enginePay(String payInfo);

    void engineAction(int actionId, String attr);

    void switchGame(String params);

    void startApkplugGame(String params);
}
