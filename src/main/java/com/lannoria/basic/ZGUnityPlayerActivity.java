/*
 * Runs the Unity game screen and ties it to the SDK. Each Android lifecycle, result and
 * configuration callback goes first to UnityPlayerActivity and then to the GameSDKJava built in
 * onCreate; onDestroy is the one exception. The activity is also the GameEngine that the SDK calls
 * back. Engine events and actions go to LannoRiaPlatformUnity.onEvent, pay requests go to the
 * Unity object named in loginObjs, and game switches go to InlineManager or PlatEX.
 * LannoRiaPlatformUnity.mContext points at whichever instance was created or resumed last.
 */
package com.lannoria.basic;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.lannoria.common.utils.LanguageUtil;
import com.lannoria.common.utils.SPUtils;
import com.lannoria.gamelib.GameEngine;
import com.lannoria.gamelib.GameSDKJava;
import com.lannoria.gamelib.PlatEX;
import com.lannoria.gamelib.inline.InlineManager;
import com.lannoria.platform.LannoRiaPlatformUnity;
import com.unity3d.player.UnityPlayerActivity;

/**
 * The game screen: hosts the Unity player and the SDK (GameSDKJava), and is the Unity GameEngine.
 * Events, web-page actions and pay requests go to Unity through LannoRiaPlatformUnity.
 */
public class ZGUnityPlayerActivity extends UnityPlayerActivity implements GameEngine {
    /** {Unity GameObject, method} that receives every message to the game; set by the game. */
    public static String[] loginObjs;
    private GameSDKJava mGameSdk;

    @Override
    protected void attachBaseContext(Context base) {
        // The saved language wraps the base context before the activity reads any resources; an
        // empty string is passed when no language was saved.
        super.attachBaseContext(LanguageUtil.attachBaseContext(base, SPUtils.getSp(base, SPUtils.SETTING).getString(SPUtils.Language, "")));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PlatEX.GameEngine = 2;
        LannoRiaPlatformUnity.mContext = this;
        // IncludeGameActivity is a subclass, so the inline game screen passes false here and only
        // the plain game screen runs the SDK as host.
        mGameSdk = new GameSDKJava(this, mUnityPlayer, !(this instanceof IncludeGameActivity));
        // The engine is registered before mGameSdk.onCreate receives the launch intent and saved
        // state.
        mGameSdk.setGameEngine(this);
        mGameSdk.onCreate(savedInstanceState, getIntent());
        mGameSdk.showLoadingViewUnity(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        mGameSdk.onStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        mGameSdk.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Set again on resume because IncludeGameActivity is a second instance of this class;
        // whichever screen resumed last becomes the context that LannoRiaPlatformUnity holds.
        LannoRiaPlatformUnity.mContext = this;
        mGameSdk.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mGameSdk.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        mGameSdk.onStop();
    }

    @Override
    protected void onDestroy() {
        // The SDK is torn down before the Unity player's own destroy, the reverse of the
        // super-first order that every other callback here keeps.
        mGameSdk.onDestroy();
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls see this new intent instead of the one that first
        // started the screen.
        setIntent(intent);
        mGameSdk.onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        mGameSdk.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        mGameSdk.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        mGameSdk.onWindowFocusChanged(hasFocus);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        mGameSdk.onConfigurationChanged(newConfig);
    }

    // GameEngine: Unity runs its own lifecycle through UnityPlayerActivity.

    @Override
    public void onActivityCreate() {
    }

    @Override
    public void onActivityStart() {
    }

    @Override
    public void onActivityResume() {
    }

    @Override
    public void onActivityRestart() {
    }

    @Override
    public void onActivityPause() {
    }

    @Override
    public void onActivityStop() {
    }

    @Override
    public void onActivityDestroy() {
    }

    @Override
    public void onActivityNewIntent(Intent intent) {
    }

    @Override
    public void engineOnEvent(int eventId, String data) {
        // SDK events pass on unchanged with their id; PlatEX.event reaches Unity through here.
        LannoRiaPlatformUnity.onEvent(eventId, data);
    }

    @Override
    public void enginePay(String payInfo) {
        // Pay requests are dropped until the game has set loginObjs. After that, each one is sent
        // as a PAY message with code 0, empty text and the pay info, to GameObject loginObjs[0]
        // and method loginObjs[1].
        if (loginObjs != null) {
            LannoRiaPlatformUnity.sendMessage(LannoRiaPlatformUnity.PAY, 0, "", payInfo, loginObjs[0], loginObjs[1], 2L);
        }
    }

    @Override
    public void engineAction(int actionId, String attr) {
        // Web-page actions share the event path, so an action id reaches Unity exactly as an event
        // id would.
        LannoRiaPlatformUnity.onEvent(actionId, attr);
    }

    @Override
    public void switchGame(String params) {
        // InlineManager reads params to start the inline game or return to the host game.
        InlineManager.switchGame(this, params);
    }

    @Override
    public void startApkplugGame(String params) {
        // params is a package name; PlatEX.startApk answers "false" when the package has no launch
        // intent, and that answer is not used here.
        PlatEX.startApk(this, params);
    }
}
