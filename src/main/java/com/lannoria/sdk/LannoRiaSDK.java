/*
 * Process-wide singleton that the plugin layer calls in order: initApp from the Application stores
 * the context and sets the init flag, init hands the game's base config to the shared
 * LannoRiaSDKImp, and login copies the caller's login JSON into that implementation's ext map
 * before delegating the login itself. login reports NOT_INIT and stops unless initApp ran first,
 * while init has no such check. getExtData and getGameType read through to the same
 * LannoRiaSDKImp, so they reflect whatever init and login put there.
 */
package com.lannoria.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.lannoria.sdk.common.LannoRiaSDKImp;

import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class LannoRiaSDK {

    private static final String TAG = "LannoRiaSDK";
    public static final String VERSION = "1.02.010";
    public static final int VERSION_CODE = 102010;

    private static LannoRiaSDK sInstance;

    private Context mContext;
    private boolean mHasInitApp;
    private LannoRiaSDKImp mImplement = new LannoRiaSDKImp();
    private String mHost;
    private boolean mHaslogin;
    private boolean mHasPermission;
    private Activity mActivity;

    private LannoRiaSDK() {

    }

    /**
     * 获取单例
     */
    public static synchronized LannoRiaSDK getInstance() {
        // Created lazily on first call; the synchronized method keeps two threads from making
        // separate instances.
        if (sInstance == null) {
            sInstance = new LannoRiaSDK();
        }
        return sInstance;
    }

    /**
     * SDK初开化，在application中调用
     * 
     * @param application
     * @param callback
     */
    public void initApp(Application application, IZenCallback callback) {
        mContext = application;
        // login checks this flag, so initApp must run before any login.
        mHasInitApp = true;
        mImplement.initApp(application);
        // The callback is invoked synchronously, with a fixed message, and must not be null.
        callback.onSuccess("365you initApp finished");

    }

    /**
     * 游戏的base信息初始化
     * 
     * @param activity
     * @param callback
     * @param baseInfo
     */
    public void init(Activity activity, IZenCallback callback, JSONObject baseInfo) {
        mImplement.initConfig(activity, baseInfo);
        mActivity = activity;
        callback.onSuccess("365you init finished");
    }

    /**
     * 登录
     * 
     * @param activity
     * @param callback
     * @param loginInfo
     */
    public void login(Activity activity, IZenCallback callback, JSONObject loginInfo, boolean hasPermission) {
        if (!mHasInitApp) {
            callback.onError(LannoRiaErrorCode.NOT_INIT, "not init");
            return;
        }

        if (loginInfo != null) {
            Iterator<String> iterator = loginInfo.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                // Keys are matched without regard to case but stored under fixed names: {"GAMEID":
                // 7} is stored as gameId = 7 as an int, while a non-numeric value gives 0 through
                // optInt.
                if (key.equalsIgnoreCase("gameId")) {
                    int gameId = loginInfo.optInt(key);
                    mImplement.addExtKV("gameId", gameId);
                } else if (key.equalsIgnoreCase("gameVersion")) {
                    String gameVersion = loginInfo.optString(key);
                    mImplement.addExtKV("gameVersion", gameVersion);
                } else {
                    // Every other value is stored as its string form, so a nested object arrives
                    // as JSON text.
                    mImplement.addExtKV(key, loginInfo.optString(key));
                }
            }
        }
        mHasPermission = hasPermission;
        mImplement.login(activity, callback);

    }

    /**
     * 登录请求的host
     * 
     * @param host
     */
    public void setHost(String host) {
        this.mHost = host;
    }

    public String getHost() {
        // A null host is replaced by the empty string and kept, so later calls also return "".
        if (null == mHost) {
            mHost = "";
        }
        return mHost;
    }

    /**
     * 登录流程是否先结束的标识
     * 
     * @param hasLogin
     */
    public void setHasLogin(boolean hasLogin) {
        this.mHaslogin = hasLogin;
    }

    /**
     * SDK在工作的过程中，保存的上下文
     * 
     * @return
     */
    public Context getContext() {
        return mContext;
    }

    /**
     * 获取调用方传进来的ext info
     * 
     * @return
     */
    public Map<String, Object> getExtData() {
        return mImplement.getExtData();
    }

    public String getGameType() {
        return mImplement.getGameType();
    }

}
