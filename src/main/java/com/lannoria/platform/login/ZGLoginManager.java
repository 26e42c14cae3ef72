/*
 * Routes login requests to third-party adapters registered under a name, and remembers which
 * adapter last logged in successfully. register() fills a name-to-adapter map and can also set a
 * login-name-to-display-name mapping, which init() seeds with four defaults. login() picks an
 * adapter by name, or the sole adapter when exactly one is registered, and thirdLogin()
 * initialises it first if it is not yet ready. A SUCCEED result stores that adapter so logout()
 * can act on it, and getLoginSDK() turns the registered names into their mapped names. All state
 * is static, so every caller shares the same maps and current adapter.
 */
package com.lannoria.platform.login;

import android.content.Context;
import android.util.Log;

import com.lannoria.plugin.sdk.IPluginCallback;
import com.lannoria.plugin.sdk.ThirdSdkAdapter;
import com.lannoria.zgsdk.ZGErrorCode;
import com.melrevo.log.ZGLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class ZGLoginManager {

    private final static String TAG = ZGLoginManager.class.getSimpleName();

    /**
     * Keyed by the name given to register(); registering again under the same name replaces the
     * earlier adapter.
     */
    private final static Map<String, ThirdSdkAdapter> logins = new HashMap<>();

    /**
     * Maps a login name such as FB_LOGIN to the name getLoginSDK() reports. getLoginSDKList()
     * returns its keys, so it can list names that have no adapter registered.
     */
    private final static Map<String, String> sdkNameAdapter = new HashMap<>();

    /**
     * The adapter whose login last reported SUCCEED. logout() acts on this adapter.
     */
    private static ThirdSdkAdapter currentLoginSuccess;

    /**
     * 初始化登录方式与名称的映射
     */
    public static void init() {
        // Calling init() after register() overwrites any mapping register() set for these four
        // keys.
        sdkNameAdapter.put("FB_LOGIN", "fb_88");
        sdkNameAdapter.put("GUEST_LOGIN", "guest_88");
        sdkNameAdapter.put("GMAIL_LOGIN", "gmail_88");
        sdkNameAdapter.put("AKE_LOGIN", "ake_88");
    }

    /**
     * The mapping is replaced only when adapterName is non-empty, so passing null or "" keeps
     * any mapping set by init().
     */
    public static void register(String sdkName, String adapterName, ThirdSdkAdapter thirdSdkAdapter) {
        if (adapterName != null && !adapterName.isEmpty()) {
            sdkNameAdapter.put(sdkName, adapterName);
        }
        register(sdkName, thirdSdkAdapter);
    }

    /**
     * 注册第三方adapter
     *
     * @param adapter 实现ThirdSdkAdapter接口的第三方adapter
     */
    public static void register(String name, ThirdSdkAdapter adapter) {
        // A null name or adapter is dropped without a callback, but the three-argument overload
        // may already have stored the name mapping.
        if (name == null || adapter == null) {
            return;
        }
        Log.e(TAG, "[register login] name : " + name);
        logins.put(name, adapter);
    }

    /**
     * login 对外接口
     * <p>
     * 如果只注册一个adapter，那么不管用什么渠道登陆，都是走那唯一一个adapter。
     *
     * @param name     第三方adapter名字或者登陆style名
     * @param activity 调用登陆的Context
     * @param callback 登陆回调
     */

    public static void login(String name, Context activity, IPluginCallback callback, JSONObject params) {
        ZGLog.e("ZGLoginManager", "login action name = " + name);
        // 如果只注册一个，就不管传什么样子的login name，都使用那个adapter
        if (logins.size() == 1) {
            // Example: with only GUEST_LOGIN registered, login("FB_LOGIN", ...) runs the guest
            // adapter.
            name = (String) logins.keySet().toArray()[0];
        }
        // 根据style name来找adapter
        ThirdSdkAdapter adapter = logins.get(name);
        if (adapter != null) {
            // The wrapper records the adapter before forwarding, so a caller that runs logout()
            // inside its callback reaches this adapter.
            thirdLogin(adapter, activity, (code, msg) -> {
                if (code == ZGErrorCode.SUCCEED) {
                    currentLoginSuccess = adapter;
                }
                callback.onFinished(code, msg);
            }, params);
        } else {
            callback.onFinished(ZGErrorCode.ERROR, "call login's style don't exists name : " + name);
        }
    }

    public static void logout(Context activity, String name) {
        if(currentLoginSuccess != null) {
            currentLoginSuccess.logout(activity, (code, msg) -> ZGLog.e(TAG, "sdk logout result : " + code + " msg :" + msg));
        }
    }

    /**
     * Logs in at once when the adapter reports it is initialised. Otherwise it runs init() first
     * and logs in only on SUCCEED; any other init code is passed on as ERROR with init's message.
     */
    private static void thirdLogin(ThirdSdkAdapter adapter, Context activity, IPluginCallback callback, JSONObject params) {
        try {
            if (adapter.isInitSuccess()) {
                adapter.login(activity, callback, params);
            } else {
                adapter.init(activity, (code, msg) -> {
                    if (code == ZGErrorCode.SUCCEED) {
                        adapter.login(activity, callback, params);
                    } else {
                        callback.onFinished(ZGErrorCode.ERROR, msg);
                    }
                });
            }
        } catch (Exception e) {
            // Only exceptions thrown while this method runs are caught; one thrown later inside an
            // asynchronous init callback is outside this try.
            e.printStackTrace();
            callback.onFinished(ZGErrorCode.ERROR, e.getMessage());
        }
    }

    public static List<String> getLoginSDKList() {
        // Returns a new list, so callers can change it without touching the mapping.
        return new ArrayList<>(sdkNameAdapter.keySet());
    }

    public static JSONArray getLoginSDK() {
        JSONArray jsonArray = new JSONArray();
        int index = 0;
        //只有游客登陆的情况
        if (logins.size() == 1) {
            try {
                // With exactly one adapter, the result is always ["guest_88"], whatever name that
                // adapter was registered under.
                jsonArray.put(0, "guest_88");
            } catch (Exception e) {
                e.printStackTrace();
            }
            return jsonArray;
        }
        Set<String> names = logins.keySet();
        try {
            // Order follows HashMap iteration, not registration order. Unmapped keys are skipped.
            for (String key : names) {
                String adapterName = sdkNameAdapter.get(key);
                if (adapterName != null)
                    jsonArray.put(index++, adapterName);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonArray;
    }
}
