/*
 * Application subclass that prepares the game SDK at process start. Config, logging, app id, paths
 * and preferences are set up before the base ZGApp.onCreate runs, and plugin initialisation and
 * the download module follow after it.
 */
package com.lannoria.gamelib;

import android.content.Context;

import com.lannoria.download.ZGDownLoadUtils;
import com.lannoria.gamelib.basic.PathManager;
import com.lannoria.gamelib.utils.GameSdkHelper;
import com.lannoria.zgsdk.ZGApp;
import com.melrevo.log.ZGLog;
import com.melrevo.utils.BasePrefsUtils;

public class GameApp extends ZGApp {

    private static final String TAG = "GameApp";

    protected String subGameId;

    @Override
    public void onCreate() {
        GameSdkHelper.initConfig(this);
        ZGLog.initApp(this);

        mAppId = GameSDKJava.sGameBaseInfo.getAppId();
        mAppKey = "";

        PathManager.getInstance().init(this);
        // Publishes this instance statically before super.onCreate runs.
        GameSDKJava.sGameApp = this;
        BasePrefsUtils.getInstance().init(this, GameSDKJava.sGameBaseInfo.getGameType() +"_game");
        super.onCreate();

        doPlguinInit();
        ZGDownLoadUtils.initApp(this);
    }

    private boolean isPluginInit = false;

    public void doPlguinInit(){
        // The flag makes repeat calls do nothing; it is set only after both init calls return, so
        // if one throws the flag stays false and a later call tries again.
        if(isPluginInit) {
            ZGLog.d(TAG, "已经初始化过");
            return;
        }
        GameSdkHelper.initAppForPlugin(this, inMainProcess());
        doZGSDKPlguinInit();
        isPluginInit = true;
    }

    public String getSubGameId() {
        return subGameId;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);

    }
}
