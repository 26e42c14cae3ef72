/*
 * Bridges the Unity game layer and the platform SDK. Calls from Unity for login, account switch,
 * pay and numbered actions are forwarded to PlatEX. Each SDK callback is wrapped by sendMessage
 * into a JSON string and posted to the Unity game object and method stored in
 * ZGUnityPlayerActivity.loginObjs, tagged with a fixed callback id: 0 for login, 1 for switch
 * account, 2 for pay and 3 for other events. Callbacks are dropped while loginObjs is null.
 * mContext must be set before pay or action is called.
 */
package com.lannoria.platform;

import android.content.Context;
import android.text.TextUtils;

import com.unity3d.player.UnityPlayer;
import com.lannoria.basic.ZGUnityPlayerActivity;
import com.lannoria.gamelib.GameSDKJava;
import com.lannoria.gamelib.JNIDefine;
import com.lannoria.gamelib.PlatEX;
import com.melrevo.log.ZGLog;
import com.melrevo.utils.JSONUtils;

import java.lang.reflect.Method;

import org.json.JSONException;
import org.json.JSONObject;

public class LannoRiaPlatformUnity {
    /**
     * Context handed to PlatEX by pay and action; login and switchAccount take their own context
     * instead.
     */
    public static Context mContext;

    public static void login(Context context) {
        PlatEX.login(context, true);
    }

    public static void switchAccount(Context context) {
        PlatEX.switchAccount(context);
    }

    public static void pay(String payInfo) {
        ZGLog.i("ACTION", "Action pay: " + payInfo);
        // When the string does not yield a JSON object (null result), no pay request is sent at
        // all.
        JSONObject payParams = JSONUtils.string2JSON(payInfo);
        if (payParams != null) {
            try {
                // If adding the flag fails, the order is still forwarded, just without
                // "positive_scene".
                payParams.putOpt("positive_scene", true);
            } catch (JSONException ie) {
                ie.printStackTrace();
            }
            PlatEX.pay(mContext, payParams.toString());
        }
    }

    public static final String ACTION = "action";
    public static final String LOGIN = "login";
    public static final String PAY = "pay";
    public static final String SWITCHACCOUNT = "switchAccount";

    public static void onEvent(int type, String message) {
        ZGLog.i("OnEvent", "OnEvent " + type + ": " + message);
        if (ZGUnityPlayerActivity.loginObjs != null) {
            // loginObjs[0] is the Unity game object and loginObjs[1] the method it receives
            // messages on; generic events use callback id 3.
            sendMessage(ACTION, type, message, ZGUnityPlayerActivity.loginObjs[0], ZGUnityPlayerActivity.loginObjs[1], 3L);
        }
    }

    public static void onLoginBack(int type, String message) {
        ZGLog.i("OnEvent", "OnEvent onLoginBack: " + type + message);
        if (ZGUnityPlayerActivity.loginObjs != null) {
            sendMessage(LOGIN, type, message, ZGUnityPlayerActivity.loginObjs[0], ZGUnityPlayerActivity.loginObjs[1], 0L);//登录的回调id为0
        }
    }

    public static void onSwitchAccountBack(int type, String message) {
        ZGLog.i("OnEvent", "OnEvent onSwitchAccountBack: " + type + message);
        if (ZGUnityPlayerActivity.loginObjs != null) {
            sendMessage(SWITCHACCOUNT, type, message, ZGUnityPlayerActivity.loginObjs[0], ZGUnityPlayerActivity.loginObjs[1], 1L);//切换账号的回调id为1
        }
    }

    public static void onPayBack(int type, String message) {
        ZGLog.i("OnEvent", "OnEvent onPayBack: " + type + message);
        if (ZGUnityPlayerActivity.loginObjs != null) {
            sendMessage(PAY, type, message, ZGUnityPlayerActivity.loginObjs[0], ZGUnityPlayerActivity.loginObjs[1], 2L);
        }
    }

    public static void sendMessage(String methodName, int errorCode, String data, String unityGameObject, String unityPlayMethod, long callbackId) {
        sendMessage(methodName, errorCode, data, null, unityGameObject, unityPlayMethod, callbackId);
    }

    /**
     * The posted JSON looks like {"methodName":"pay","callbackId":2,"data":"...","errorCode":"0"},
     * with errorCode sent as a string and payInfo included only when non-empty. Catching Error as
     * well as Exception keeps failures from the native UnitySendMessage call from propagating back
     * to the SDK caller.
     */
    public static void sendMessage(String methodName, int errorCode, String data, String payInfo, String unityGameObject, String unityPlayMethod, long callbackId) {
        JSONObject js = new JSONObject();

        try {
            js.put("methodName", methodName);
            js.put("callbackId", callbackId);
            js.put("data", data);
            js.put("errorCode", String.valueOf(errorCode));
            if (!TextUtils.isEmpty(payInfo)) {
                js.put("payInfo", payInfo);
            }
            ZGLog.e("sendMessage", "sendMessage:" + unityGameObject + unityPlayMethod + callbackId + js.toString());
            UnityPlayer.UnitySendMessage(unityGameObject, unityPlayMethod, js.toString());
        } catch (Error | Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Marks that the one-time plugin init below has already been started by an earlier action
     * call.
     */
    private static boolean isInit = false;

    /**
     * Maps the numeric type to a PlatEX method name through JNIDefine, then reflectively invokes
     * the static PlatEX method taking (Context, String) with mContext and params. An unknown type,
     * a non-String result or any reflection failure all return the empty string, so an empty
     * result does not tell failure apart from an empty answer.
     */
    public static String action(int type, String params) {
        if (!isInit) {
            isInit = true;
            GameSDKJava.sGameApp.doPlguinInit();
        }
        String funcName = JNIDefine.getMethodName(type);
        if (funcName != null) {
            try {
                Method method = PlatEX.class.getMethod(funcName, new Class[]{Context.class, String.class});
                Object retObj = method.invoke(PlatEX.class, mContext, params);//要调用sdk方法
                if (retObj instanceof String) {
                    return (String) retObj;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return "";
    }
}
