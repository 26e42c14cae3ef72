package com.lannoria.gamelib.utils;

import android.app.Application;
import android.content.Context;

import com.google.gson.Gson;
import com.lannoria.gamelib.GameSDKJava;
import com.lannoria.gamelib.basic.GameBaseInfo;
import com.lannoria.gamelib.plugin.sdk.ThirdSdkAnalytics;
import com.lannoria.gamelib.plugin.sdk.ThirdSdkPush;
import com.lannoria.platform.ZGSDKForLannoRia;
import com.melrevo.log.ZGLog;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;

/**
 * The game's start-up: its base info from the settings file in assets, and the analytics and push
 * plug-ins that the base info names.
 */
public class GameSdkHelper {
    private static final String TAG = "GameSdkHelper";
    public static final String GAME_BASE_INFO_FILE = "game_base_info.json";

    /**
     * Fills GameSDKJava.sGameBaseInfo and publishes game id, version, channel and game type where
     * the SDK reads them (app extras and special config).
     */
    public static void initConfig(Context context) {
        GameBaseInfo info = null;
        try (Reader in = new InputStreamReader(context.getAssets().open(GAME_BASE_INFO_FILE), StandardCharsets.UTF_8)) {
            info = new Gson().fromJson(in, GameBaseInfo.class);
        } catch (Exception e) {
            ZGLog.e(TAG, "game base info not read: " + e);
        }
        GameSDKJava.sGameBaseInfo = info == null ? new GameBaseInfo() : info;
        GameSDKJava.setGameId(GameSDKJava.sGameBaseInfo.getGameId());
        GameSDKJava.sGameBaseInfo.setGameVersion(GameSDKJava.sGameBaseInfo.getGameVersion());
        ZGSDKForLannoRia.addAppExtInfo("channel", GameSDKJava.sGameBaseInfo.getChannel());
        ZGSDKForLannoRia.addSpecialConfig("game_type", GameSDKJava.sGameBaseInfo.getGameType());
    }

    public static void initAppForPlugin(Context context, boolean inMainProcess) {
        if (inMainProcess) {
            ThirdSdkAnalytics.getInstance().initApp((Application) context.getApplicationContext());
            new ThirdSdkPush().invoke("initApp", new Class[]{Application.class}, new Object[]{context.getApplicationContext()});
        }
    }

    public static void initAnalytics(Context context) {
        ThirdSdkAnalytics.getInstance().init(context, new JSONObject());
    }
}
