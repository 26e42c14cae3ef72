/*
 * Implements each engine command as a static method and routes its results. Immediate answers are
 * returned as Strings. Later answers use callbacks from resultCallback, pluginCallback or
 * adCallback, which all end in sendResult or answerWebPage: a web page waiting under the command
 * id gets the result first, otherwise sGameEngine gets an event. Login and game-start steps are
 * posted as numbered messages to mSequHandler, and web overlays and game switches to mFuncHandler.
 * setGameSdk must run before any pay or loading-dialog command.
 */
package com.lannoria.gamelib;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Handler;
import android.os.Process;
import android.os.StatFs;
import android.os.Vibrator;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.Settings;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.DisplayCutout;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.lannoria.common.utils.LanguageUtil;
import com.lannoria.common.utils.ReferredHelper;
import com.lannoria.common.utils.SPUtils;
import com.lannoria.common.utils.SendMessageUtil;
import com.lannoria.common.utils.ZGJsonBuilder;
import com.lannoria.common.utils.ZGAndroidUtils;
import com.lannoria.common.view.ZGToast;
import com.lannoria.gamelib.basic.DevDefine;
import com.lannoria.gamelib.basic.PathManager;
import com.lannoria.gamelib.function.activity.LannoRiaWebActivity;
import com.lannoria.gamelib.function.cmd.CmdManager;
import com.lannoria.gamelib.module.PushModule;
import com.lannoria.gamelib.plugin.sdk.ThirdSdkAnalytics;
import com.lannoria.gamelib.plugin.sdk.ThirdSdkPush;
import com.lannoria.gamelib.utils.AvatarHelper;
import com.lannoria.platform.LannoRiaPlatformUnity;
import com.lannoria.platform.ZGBaseConfigHelper;
import com.lannoria.platform.ZGSDKForLannoRia;
import com.lannoria.platform.report.ReportManager;
import com.lannoria.plugin.sdk.IPayCallback;
import com.lannoria.plugin.sdk.IPluginCallback;
import com.lannoria.plugin.sdk.ThirdSdkReflect;
import com.lannoria.plugin.zgads.IAdCallBack;
import com.lannoria.zgsdk.IZGCallback;
import com.lannoria.zgsdk.ZGErrorCode;
import com.lannoria.zgsdk.ZGSDK;
import com.melrevo.log.ZGLog;
import com.melrevo.utils.AndroidUtils;
import com.melrevo.utils.BaseUtils;
import com.melrevo.utils.JSONUtils;
import com.melrevo.utils.ThreadUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The engine's commands. LannoRiaPlatformUnity.action maps each JNIDefine id to the method of the
 * same name, (Context, String params); a String result is the answer. A result that comes later
 * goes to the web page that asked for it (DevDefine's callback map), else to the engine as the
 * event that JNIDefine names, {"ret":1|0,"data":...}. Login, account-switch and pay results go to
 * Unity through LannoRiaPlatformUnity (1 success, 0 failure, 2 cancel, 3 switch cancelled).
 * Commands of an app or SDK that this project does not hold go to its plug-in,
 * com.lannoria.<name>.ThirdPartySdk, and answer what it answers ("" when it is absent).
 */
public class PlatEX {
    private static final String TAG = "PlatEX";
    /** Kind of the running engine; 2 = Unity. */
    public static int GameEngine;
    public static GameEngine sGameEngine;
    /**
     * mFuncHandler messages sent here are 4 and 5 (show or remove the web overlay), 11 (switch
     * game) and 12 (apk game); mSequHandler messages are 3 (game init), 4 (login), 5 (game login)
     * and 9 (game version).
     */
    public static Handler mFuncHandler;
    public static Handler mSequHandler;
    /** Folder of the uploaded avatars (PathManager). */
    public static String mDirPath;
    /**
     * Must be set through setGameSdk before pay or dismissOriginalLoadingDialog run, as both call
     * it directly.
     */
    private static GameSDKJava sGameSdk;
    /**
     * The single shake listener: openShake replaces it and closeShake clears it, so at most one
     * listener is registered through this field.
     */
    private static SensorEventListener sShake;

    public static void setGameSdk(GameSDKJava gameSdk) {
        sGameSdk = gameSdk;
    }

    // ==================== helpers ====================

    /** An event for the engine; dropped while no engine is attached. */
    public static void event(int eventId, String data) {
        // Logged before the null check, so an event that is dropped still shows in the debug log.
        ZGLog.d(TAG, "event " + eventId + ": " + data);
        if (sGameEngine != null) {
            sGameEngine.engineOnEvent(eventId, data);
        }
    }

    /** Answers the web page that asked for command, if one waits; true when it did. */
    private static boolean answerWebPage(int command, boolean success, String data) {
        IZGCallback page = DevDefine.getWebViewCallback(command);
        // The page is answered only if removeWebViewCallback also returns true. The entry is
        // removed before the page is answered, so a later result for the same command finds no
        // page and goes to the engine.
        if (page == null || !DevDefine.removeWebViewCallback(command)) {
            return false;
        }
        if (success) {
            page.onFinished(data);
        } else {
            // Every failure reaches the page as the generic ERROR code, with the message as its
            // text.
            page.onError(ZGErrorCode.ERROR, data);
        }
        return true;
    }

    /** A later result: to the web page that asked for command, else to the engine as eventId. */
    private static void sendResult(int command, int eventId, boolean success, String data) {
        if (!answerWebPage(command, success, data)) {
            // For example, a failed unzip with message m becomes {"ret":0,"data":"m"} for event
            // RESULT_UNZIP_FILE when no page waits.
            event(eventId, toJson("ret", success ? 1 : 0, "data", data));
        }
    }

    private static IZGCallback resultCallback(final int command, final int eventId) {
        return new IZGCallback() {
            @Override
            public void onFinished(String data) {
                sendResult(command, eventId, true, data);
            }

            @Override
            public void onError(ZGErrorCode code, String msg) {
                sendResult(command, eventId, false, msg);
            }
        };
    }

    private static IPluginCallback pluginCallback(int command, int eventId) {
        // Only ZGErrorCode.SUCCEED counts as success; any other plug-in code sends ret 0 with the
        // plug-in's data.
        return (code, data) -> sendResult(command, eventId, code == ZGErrorCode.SUCCEED, data);
    }

    /** An ad result {"code","msg","data"} with the codes of IAdPluginCallBack. */
    private static IAdCallBack adCallback(int command, int eventId) {
        return (code, msg, data) -> {
            String result = toJson("code", code, "msg", msg, "data", data);
            // A page always gets the ad result as a success, so the page reads the outcome from
            // the code field of the JSON.
            if (!answerWebPage(command, true, result)) {
                event(eventId, result);
            }
        };
    }

    /**
     * Arguments alternate key and value; toJson("ret", 1, "data", "x") gives {"ret":1,"data":"x"}.
     * The count must be even, because a lone last key makes i + 1 run past the array. A null value
     * leaves its key out.
     */
    private static String toJson(Object... keysAndValues) {
        ZGJsonBuilder json = new ZGJsonBuilder();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            json.add((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return json.build().toString();
    }

    /** The params as a JSON object; empty when they are not JSON. */
    private static JSONObject parseParams(String params) {
        JSONObject json = JSONUtils.string2JSON(params);
        return json == null ? new JSONObject() : json;
    }

    private static void sendToSequenceHandler(int what, Object obj) {
        // Messages posted before the handler is set are dropped, not queued; onGameInit before
        // mSequHandler exists has no effect.
        if (mSequHandler != null) {
            mSequHandler.obtainMessage(what, obj).sendToTarget();
        }
    }

    private static void sendToFunctionHandler(int what, Object obj) {
        if (mFuncHandler != null) {
            mFuncHandler.obtainMessage(what, obj).sendToTarget();
        }
    }

    private static void runOnMainThread(Runnable runnable) {
        ThreadUtils.runOnMainThread(runnable);
    }

    private static Object getSystemService(Context context, String name) {
        return context.getSystemService(name);
    }

    /** "true" when the activity started, else "false". */
    private static String startActivity(Context context, Intent intent) {
        // Any start failure, for example no activity for the intent, answers "false" instead of
        // throwing to the engine.
        try {
            context.startActivity(intent);
            return "true";
        } catch (Exception e) {
            ZGLog.e(TAG, "cannot start " + intent + ": " + e);
            return "false";
        }
    }

    private static String openUri(Context context, String uri) {
        return startActivity(context, new Intent(Intent.ACTION_VIEW, Uri.parse(uri)));
    }

    /**
     * null for a package that is not installed; getTargetApkInfo turns that into "".
     */
    private static PackageInfo getPackageInfo(Context context, String packageName) {
        try {
            return context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (Exception e) {
            return null;
        }
    }

    private static String sdkDefault() {
        return ZGBaseConfigHelper.getInstance().getBaseInfo().getSdkDefault();
    }

    /** A plug-in command that answers at once. */
    private static String invokePlugin(Context context, String sdkName, String methodName, String params) {
        // The plug-in is called with (Context, String). Any non-null result is answered through
        // toString, so a Boolean true answers "true".
        Object result = ThirdSdkReflect.invokeOnNamedInstance(sdkName, methodName, new Class[]{Context.class, String.class}, new Object[]{context, params});
        return result == null ? "" : result.toString();
    }

    /** A plug-in command that answers later through its IPluginCallback; at once when no plug-in has it. */
    private static void invokePlugin(Context context, String sdkName, String methodName, String params, int command, int eventId) {
        Class<?>[] types = {Context.class, String.class, IPluginCallback.class};
        // The method is looked up first, so a missing plug-in or method gives the engine a failure
        // result at once. Otherwise the callback would never be handed out and no answer would
        // come.
        try {
            ThirdSdkReflect.getSDKClass(sdkName).getMethod(methodName, types);
        } catch (Exception e) {
            sendResult(command, eventId, false, "no plugin: " + sdkName + "." + methodName);
            return;
        }
        ThirdSdkReflect.invokeOnNamedInstance(sdkName, methodName, types, new Object[]{context, params, pluginCallback(command, eventId)});
    }

    private static String invokePush(Context context, String methodName, String params) {
        // A new ThirdSdkPush is made for each call; its result is turned into text the same way as
        // invokePlugin's.
        Object result = new ThirdSdkPush().invoke(methodName, new Class[]{Context.class, String.class}, new Object[]{context, params});
        return result == null ? "" : result.toString();
    }

    private static void reportAnalyticsEvent(Context context, String eventId, String params) {
        ThirdSdkAnalytics.getInstance().onEvent(context, eventId, params);
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        // Stops when read returns 0 or -1. With a non-empty buffer, read returns 0 only at end of
        // stream, so this copies everything.
        for (int count; (count = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, count);
        }
    }

    private static DisplayCutout getDisplayCutout(Context context) {
        // Cutouts need API 28; below that every device counts as having none.
        if (Build.VERSION.SDK_INT < 28) {
            return null;
        }
        // The context must be an Activity. getRootWindowInsets is null before the view is
        // attached, which also counts as no cutout.
        WindowInsets insets = ((Activity) context).getWindow().getDecorView().getRootWindowInsets();
        return insets == null ? null : insets.getDisplayCutout();
    }

    // ==================== called by the code directly ====================

    /** The engine asks to log in: starts SDK init and login (sequence message 4). */
    public static void login(Context context, boolean showToast) {
        // Sends the inverse of showToast, the same form as newLogin's hideToast flag.
        sendToSequenceHandler(4, !showToast);
    }

    public static void onNewLoginBack(int res, String message) {
        LannoRiaPlatformUnity.onLoginBack(res, message);
    }

    public static void switchAccount(final Context context) {
        runOnMainThread(() -> ZGSDK.getInstance().switchAccount(context, new IZGCallback() {
            @Override
            public void onFinished(String data) {
                // Code 1 is success; buildUserJson turns the SDK's account data into the user JSON
                // the game receives.
                LannoRiaPlatformUnity.onSwitchAccountBack(1, DevDefine.buildUserJson(context, data));
            }

            @Override
            public void onError(ZGErrorCode code, String msg) {
                // Only SWITCH_ACCOUNT_CANCLE maps to 3; every other error is 0 with the SDK's
                // message.
                LannoRiaPlatformUnity.onSwitchAccountBack(code == ZGErrorCode.SWITCH_ACCOUNT_CANCLE ? 3 : 0, msg);
            }
        }));
    }

    public static void pay(final Context context, final String payInfo) {
        pay(context, payInfo, false);
    }

    /** customUI: the game's own pay screen (GameSDKJava.pay), event 105, then payByName. */
    private static void pay(final Context context, final String payInfo, final boolean customUI) {
        // The SDK pay starts on the main thread. Success gives code 1 with {"order","extras"},
        // cancel gives 2 and error gives 0, all through notifyPayResult.
        runOnMainThread(() -> sGameSdk.pay(context, new IPayCallback() {
            @Override
            public void onSuccess(String order, JSONObject extras) {
                notifyPayResult(context, 1, toJson("order", order, "extras", extras));
            }

            @Override
            public void onCancel() {
                notifyPayResult(context, 2, "pay cancel");
            }

            @Override
            public void onError(ZGErrorCode code, String msg) {
                notifyPayResult(context, 0, msg);
            }
        }, payInfo, customUI));
    }

    /** A pay result for the game (also found by ZGSDK for orders paid late); a web page that asked to pay (id 35) gets it too. */
    public static void notifyPayResult(Context context, int code, String msg) {
        // The page is answered before Unity, and only code 1 counts as success there, so a cancel
        // (2) reaches a page as an error.
        answerWebPage(JNIDefine.PAY_WITHOUT_UI, code == 1, msg);
        LannoRiaPlatformUnity.onPayBack(code, msg);
    }

    public static void sendInviteParams(String params) {
        event(JNIDefine.SEND_INVITE_PARAMS, params);
    }

    public static void sendDeviceToken(String token) {
        PushModule.getInstance().sendDeviceToken(token);
    }

    /** params "mainId|subId[|action]": a report of ReportManager, sent at once or cached. */
    public static void reportNewbieRoadmap(Context context, String params, boolean immediately) {
        // The split limit of 3 keeps any further "|" in the action: "3|3002|a|b" gives main 3, sub
        // 3002 and action "a|b". An id that is not a number throws NumberFormatException to the
        // caller.
        String[] parts = params.split("\\|", 3);
        int mainId = Integer.parseInt(parts[0].trim());
        int subId = Integer.parseInt(parts[1].trim());
        ReportManager.getInstance().eventReport(mainId, subId, parts.length > 2 ? parts[2] : "", null, immediately);
    }

    /** Sends the reports that were cached while offline. */
    public static void reportGameDataOffline(Context context) {
        ReportManager.getInstance().reportAllCacheEvent();
    }

    public static void onResolutionChange(Context context, String params) {
        // getDisplayMetrics ignores params, so the event carries the current metrics as JSON.
        event(JNIDefine.RESOLUTION_CHANGE_WHILE_AOCC, getDisplayMetrics(context, params));
    }

    public static void notifyOrientationChange(Context context) {
        // context must be an Activity; the rotation is the Surface.ROTATION_* value, 0 to 3.
        int rotation = ((Activity) context).getWindowManager().getDefaultDisplay().getRotation();
        event(JNIDefine.NOTIFY_ORIENTATION_CHANGE, toJson("rotation", rotation));
    }

    // ==================== device ====================

    public static String getImei(Context context, String params) {
        return ZGAndroidUtils.matchUserTag(context);
    }

    public static String getCarrier(Context context, String params) {
        return ((TelephonyManager) getSystemService(context, Context.TELEPHONY_SERVICE)).getNetworkOperatorName();
    }

    public static String getOSVersion(Context context, String params) {
        return Build.VERSION.RELEASE;
    }

    public static String getDeviceMemory(Context context, String params) {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        ((ActivityManager) getSystemService(context, Context.ACTIVITY_SERVICE)).getMemoryInfo(info);
        // totalMem is the device's total RAM in bytes.
        return String.valueOf(info.totalMem);
    }

    public static String getDeviceName(Context context, String params) {
        return Build.MODEL;
    }

    public static String getDisplayMetrics(Context context, String params) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // For example {"width":1080,"height":2340,"density":2.75,"densityDpi":440}; width and
        // height follow the current orientation.
        return toJson("width", metrics.widthPixels, "height", metrics.heightPixels, "density", metrics.density, "densityDpi", metrics.densityDpi);
    }

    public static String getPackageName(Context context, String params) {
        return context.getPackageName();
    }

    public static String getStorageAvailableBytes(Context context, String params) {
        // Free bytes on the volume that holds the app's internal files folder.
        return String.valueOf(new StatFs(context.getFilesDir().getPath()).getAvailableBytes());
    }

    public static String getTime(Context context, String params) {
        return String.valueOf(System.currentTimeMillis());
    }

    /** params: a SimpleDateFormat pattern, default yyyy-MM-dd HH:mm:ss. */
    public static String getFormatTime(Context context, String params) {
        // A pattern that SimpleDateFormat rejects throws IllegalArgumentException; "HH:mm" at five
        // past nine gives "09:05".
        String pattern = TextUtils.isEmpty(params) ? "yyyy-MM-dd HH:mm:ss" : params;
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date());
    }

    public static String getDisplayLanguage(Context context, String params) {
        return Locale.getDefault().getDisplayLanguage();
    }

    // ==================== go to other apps ====================

    /** params: {"phone","content"}. */
    public static String gotoMMS(Context context, String params) {
        JSONObject json = parseParams(params);
        // Missing keys become empty strings, so {} opens the SMS app with no recipient and an
        // empty sms_body.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + json.optString("phone")));
        return startActivity(context, intent.putExtra("sms_body", json.optString("content")));
    }

    public static String gotoDial(Context context, String params) {
        // params is the raw number; ACTION_DIAL fills the dialer without placing the call.
        return startActivity(context, new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + params)));
    }

    public static String gotoBrowser(Context context, String params) {
        return openUri(context, params);
    }

    /** Camera, then upload: event 108 (GameSDKJava.onActivityResult). params: upload parameters. */
    public static void gotoImageCapture(Context context, String params) {
        // context must be an Activity; 102 here and 103 for the picker are the request codes that
        // come back through onActivityResult.
        AvatarHelper.start((Activity) context, params, new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE), 102);
    }

    public static void gotoImagePick(Context context, String params) {
        AvatarHelper.start((Activity) context, params, new Intent(Intent.ACTION_PICK).setType("image/*"), 103);
    }

    // ==================== network ====================

    public static String isConnected(Context context, String params) {
        return String.valueOf(AndroidUtils.isConnected(context));
    }

    public static String isWifiConnected(Context context, String params) {
        // Only the WIFI type answers "true"; Ethernet or any other type answers "false".
        return String.valueOf("WIFI".equals(getNetworkTypeName(context, params)));
    }

    /** "WIFI", "MOBILE", ... or "NONE". */
    public static String getNetworkTypeName(Context context, String params) {
        NetworkInfo info = ((ConnectivityManager) getSystemService(context, Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        // No active network and a network that is not yet connected both give NONE.
        if (info == null || !info.isConnected()) {
            return "NONE";
        }
        int type = info.getType();
        if (type == ConnectivityManager.TYPE_WIFI) {
            return "WIFI";
        }
        // Other types use the platform's own name, for example "ETHERNET".
        return type == ConnectivityManager.TYPE_MOBILE ? "MOBILE" : info.getTypeName();
    }

    // ==================== feedback, clipboard, web ====================

    /** params: milliseconds, default 300. */
    public static void vibrate(Context context, String params) {
        // Empty params gives 300 and " 50 " gives 50; text that is not a whole number throws
        // NumberFormatException.
        long milliseconds = TextUtils.isEmpty(params) ? 300 : Long.parseLong(params.trim());
        ((Vibrator) getSystemService(context, Context.VIBRATOR_SERVICE)).vibrate(milliseconds);
    }

    public static String isVibrate(Context context, String params) {
        return String.valueOf(((Vibrator) getSystemService(context, Context.VIBRATOR_SERVICE)).hasVibrator());
    }

    public static void showToast(Context context, String params) {
        ZGToast.showToast(context, params);
    }

    public static void setPrimaryClip(Context context, String params) {
        // The clipboard is set on the main thread with an empty label.
        runOnMainThread(() -> ((ClipboardManager) getSystemService(context, Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("", params)));
    }

    /** params: {"url"} shows the page over the game; without a url the page is removed. */
    public static void showFitXYWeb(Context context, String params) {
        JSONObject json = parseParams(params);
        // Message 4 shows the page and 5 removes it; both carry the parsed JSON.
        sendToFunctionHandler(json.optString("url").isEmpty() ? 5 : 4, json);
    }

    /** params: a url, or {"url"}; a full-screen page. */
    public static String showWebDialog(Context context, String params) {
        String url = parseParams(params).optString("url", params);
        return startActivity(context, new Intent(context, LannoRiaWebActivity.class).putExtra("url", url));
    }

    // ==================== channel, user, versions ====================

    public static String getChannel(Context context, String params) {
        return GameSDKJava.sGameBaseInfo.getChannel();
    }

    public static String getUserInfo(Context context, String params) {
        return DevDefine.sUserJson;
    }

    public static String getApkVersion(Context context, String params) {
        return String.valueOf(getPackageInfo(context, context.getPackageName()).versionCode);
    }

    public static String getGameVersion(Context context, String params) {
        return String.valueOf(GameSDKJava.sGameBaseInfo.getGameVersion());
    }

    public static String getPayRecom(Context context, String params) {
        return ZGSDKForLannoRia.getPayDefault();
    }

    public static String getPaySupport(Context context, String params) {
        return ZGSDKForLannoRia.getPaySupport();
    }

    // ==================== pay ====================

    public static void newPay(Context context, String params) {
        pay(context, params);
    }

    /**
     * Same default pay as newPay; a web page that asked for it is answered under PAY_WITHOUT_UI.
     */
    public static void payWithoutUi(Context context, String params) {
        pay(context, params);
    }

    public static void payCustom(Context context, String params) {
        pay(context, params, true);
    }

    public static void payCustom2(Context context, String params) {
        pay(context, params, true);
    }

    /** params: {"order"}; the order's pay is dropped and reported cancelled. */
    public static void payCustomCancel(Context context, String params) {
        // The order's pay helper is removed before the cancel is reported, and the message sent
        // with code 2 is the raw params text.
        ZGSDKForLannoRia.getPayHelpers().remove(parseParams(params).optString("order"));
        notifyPayResult(context, 2, params);
    }

    public static String supportPayList(Context context, String params) {
        return ZGSDKForLannoRia.getSupportPayList();
    }

    /** params: {"order","pay_name"}: pays the order with the chosen pay type. */
    public static void payByName(Context context, String params) {
        runOnMainThread(() -> ZGSDKForLannoRia.payByOrder(params));
    }

    // ==================== login ====================

    /** params: a login SDK name, or {"sdkName"}. */
    public static void loginBySDK(Context context, String params) {
        JSONObject json = JSONUtils.string2JSON(params);
        // Text that is not JSON is taken as the SDK name; JSON without sdkName sends "".
        sendToSequenceHandler(4, json == null ? params : json.optString("sdkName"));
    }

    /** params: {"loginstyle"} or {"hideToast":true} (login without telling the game). */
    public static void newLogin(Context context, String params) {
        JSONObject json = parseParams(params);
        // When hideToast is present, its boolean is sent, the same form that login() sends;
        // otherwise the loginstyle text is sent, or "" when it is missing.
        sendToSequenceHandler(4, json.has("hideToast") ? (Object) json.optBoolean("hideToast") : json.optString("loginstyle"));
    }

    public static void newSwitchAccount(Context context, String params) {
        switchAccount(context);
    }

    public static void logout(Context context, String params) {
        runOnMainThread(() -> ZGSDKForLannoRia.logout(context, params));
    }

    // ==================== QR code, WeChat, binding ====================

    /** The scanner plug-in answers through GameSDKJava.onActivityResult 106 (event 132). */
    public static String scanZebraCrossing(Context context, String params) {
        return invokePlugin(context, "zxing", "scanZebraCrossing", params);
    }

    public static String generateZebraCrossing(Context context, String params) {
        return invokePlugin(context, "zxing", "generateZebraCrossing", params);
    }

    public static void weChatLogin(Context context, String params) {
        // In each resultCallback below, the first id is the command a page waits under and the
        // second is the engine event used when no page waits.
        runOnMainThread(() -> ZGSDKForLannoRia.weChatLogin(context, resultCallback(JNIDefine.WECHAT_LOGIN, JNIDefine.ON_WECHAT_LOGIN), parseParams(params)));
    }

    public static void weChatBind(Context context, String params) {
        runOnMainThread(() -> ZGSDKForLannoRia.weChatBind(context, resultCallback(JNIDefine.WECHAT_BIND, JNIDefine.ON_WECHAT_BIND), parseParams(params)));
    }

    public static void bindThirdUid(Context context, String params) {
        runOnMainThread(() -> ZGSDKForLannoRia.bindThirdUid(context, resultCallback(JNIDefine.BIND_THIRD_UID, JNIDefine.BIND_THIRD_UID_EVENT), params));
    }

    public static String checkBindState(Context context, String params) {
        return ZGSDKForLannoRia.checkBindStatu(context, parseParams(params));
    }

    public static String getDomainList(Context context, String params) {
        return ZGSDKForLannoRia.getHost();
    }

    // ==================== reports, share, analytics ====================

    public static void reportGameData(Context context, String params) {
        // The boolean is the only difference between reportGameData and reportGameDataNew; neither
        // reports back.
        ZGSDKForLannoRia.reportBehavior(false, params, null);
    }

    public static void reportGameDataNew(Context context, String params) {
        ZGSDKForLannoRia.reportBehavior(true, params, null);
    }

    /** The engine's steps wait in the report cache (the SDK's own steps pass true). */
    public static void reportNewbieRoadmap(Context context, String params) {
        reportNewbieRoadmap(context, params, false);
    }

    public static void reportClientPay(Context context, String params) {
        ZGSDKForLannoRia.gameReportPay(params);
    }

    public static void sendGameShare(Context context, String params) {
        runOnMainThread(() -> ZGSDKForLannoRia.doShare(context, params, resultCallback(JNIDefine.SEND_GAME_SHARE, JNIDefine.ON_SHARE_NOTIFY)));
    }

    /** params: {"adType","adsId","place"} as ZGAdSdk reads it; event 146. */
    public static void showAd(Context context, String params) {
        ZGSDKForLannoRia.displayAd(context, parseParams(params), adCallback(JNIDefine.SHOW_AD, JNIDefine.AD_SHOW_RESULT_EVENT));
    }

    public static String getCommonUrlParams(Context context, String params) {
        // params become a map, empty when they are not JSON, and the second argument is always "".
        return ZGSDKForLannoRia.getCommonUrlParams(context, "", JSONUtils.JSON2Map(parseParams(params)));
    }

    public static void onAnalyticsEvent(Context context, String params) {
        ThirdSdkAnalytics.getInstance().onEvent(context, params);
    }

    /** params: {"eventId","label",...values}. */
    public static void onAnalyticsEventWithValues(Context context, String params) {
        JSONObject json = parseParams(params);
        // The whole params text goes on as the values, eventId and label included.
        ThirdSdkAnalytics.getInstance().onEvent(context, json.optString("eventId"), json.optString("label"), params);
    }

    public static void onAnalyticsUse(Context context, String params) {
        // The analytics commands below pass params unchanged under a fixed event name.
        reportAnalyticsEvent(context, "use", params);
    }

    public static void onAnalyticsBuy(Context context, String params) {
        reportAnalyticsEvent(context, "buy", params);
    }

    public static void onAnalyticsBonus(Context context, String params) {
        reportAnalyticsEvent(context, "bonus", params);
    }

    public static void onAnalyticsStartLevel(Context context, String params) {
        reportAnalyticsEvent(context, "level_start", params);
    }

    public static void onAnalyticsFailLevel(Context context, String params) {
        reportAnalyticsEvent(context, "level_fail", params);
    }

    public static void onAnalyticsFinishLevel(Context context, String params) {
        reportAnalyticsEvent(context, "level_finish", params);
    }

    /** params: {"categoryId" (the plug-in), "isLaunchForum",...}. */
    public static void launchGameCenter(Context context, String params) {
        // context must be an Activity; categoryId picks the plug-in, and the full params text goes
        // with it.
        runOnMainThread(() -> ZGSDKForLannoRia.launchGameCenter((Activity) context, parseParams(params).optString("categoryId"), params));
    }

    public static void onAnalyticsReportError(Context context, String params) {
        reportAnalyticsEvent(context, "report_error", params);
    }

    // ==================== game state ====================

    public static void onGameStart(Context context, String params) {
        // Reported with main id 5 and sub id 5003, with params as the text.
        ReportManager.getInstance().eventReport(5, 5003, params);
    }

    /** The game has logged in: held protocols, deep links and pushes go to it (sequence message 5). */
    public static void onGameLogin(Context context, String params) {
        sendToSequenceHandler(5, params);
    }

    public static void onGameRound(Context context, String params) {
        reportAnalyticsEvent(context, "game_round", params);
    }

    public static void onFinallyBroken(Context context, String params) {
        reportAnalyticsEvent(context, "finally_broken", params);
    }

    /** The game has initialised; with SDK init and the game version it lets login start (sequence message 3). */
    public static void onGameInit(Context context, String params) {
        sendToSequenceHandler(3, params);
    }

    public static void onGameCheckUpdateCallback(Context context, String params) {
        ReportManager.getInstance().eventReport(3, 3002, params);
    }

    public static String onGamePush(Context context, String params) {
        return invokePush(context, "onGamePush", params);
    }

    public static String onGameCancelPush(Context context, String params) {
        return invokePush(context, "onGameCancelPush", params);
    }

    /** "true" when an SDK shows its own exit dialog, else the game shows its own. */
    public static String handleExit(Context context, String params) {
        // The answer is ZGSDK.exit's boolean as text, called with the flag true.
        return String.valueOf(ZGSDK.getInstance().exit(context, true));
    }

    public static void exitGame(Context context, String params) {
        runOnMainThread(() -> {
            ((Activity) context).finish();
            // killProcess runs right after finish() in the same task, so the activity's later
            // lifecycle callbacks may never run.
            Process.killProcess(Process.myPid());
        });
    }

    public static String isMusicDisabled(Context context, String params) {
        int ringerMode = ((AudioManager) getSystemService(context, Context.AUDIO_SERVICE)).getRingerMode();
        // Silent and vibrate modes both count as disabled; only the normal ringer mode answers
        // "false".
        return String.valueOf(ringerMode != AudioManager.RINGER_MODE_NORMAL);
    }

    /** params: "true"/"1" keeps the screen on, anything else lets it sleep. */
    public static void setScreenOn(Context context, String params) {
        // "1", "true" and "TRUE" keep the screen on; "yes" or "" clear the flag.
        boolean keepOn = "1".equals(params) || Boolean.parseBoolean(params);
        runOnMainThread(() -> {
            Window window = ((Activity) context).getWindow();
            if (keepOn) {
                window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            } else {
                window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
        });
    }

    public static String avatarDeleteDir(Context context, String params) {
        // mDirPath must be set. Only entries directly in the folder are deleted, a non-empty
        // subfolder stays, and a failed delete still answers "true".
        File[] files = new File(mDirPath).listFiles();
        for (int i = 0; files != null && i < files.length; i++) {
            files[i].delete();
        }
        return "true";
    }

    /** params: an avatar url; the path of its uploaded copy, or "". */
    public static String avatarSearchFile(Context context, String params) {
        // The file name is the lowercased BaseUtils.md5Bytes of the url's bytes, so the same url
        // always maps to the same file.
        File file = new File(mDirPath, BaseUtils.md5Bytes(params.getBytes()).toLowerCase(Locale.getDefault()));
        return file.exists() ? file.getPath() : "";
    }

    // ==================== QQ / WeChat friends (plug-ins) ====================

    public static String queryGameFriendsInfo(Context context, String params) {
        // The default SDK from the base config names the plug-in.
        return invokePlugin(context, sdkDefault(), "queryGameFriendsInfo", params);
    }

    public static String sendToQQGameFriend(Context context, String params) {
        return invokePlugin(context, "qq", "sendToQQGameFriend", params);
    }

    public static String sendToWXGameFriend(Context context, String params) {
        return invokePlugin(context, "wechat", "sendToWXGameFriend", params);
    }

    public static String sendToQQ(Context context, String params) {
        return invokePlugin(context, "qq", "sendToQQ", params);
    }

    public static String sendToWX(Context context, String params) {
        return invokePlugin(context, "wechat", "sendToWX", params);
    }

    public static String sendToQQWithPhoto(Context context, String params) {
        return invokePlugin(context, "qq", "sendToQQWithPhoto", params);
    }

    public static String sendToWXWithPhoto(Context context, String params) {
        return invokePlugin(context, "wechat", "sendToWXWithPhoto", params);
    }

    // ==================== app, contacts, messages ====================

    public static String getApkVersionName(Context context, String params) {
        return getPackageInfo(context, context.getPackageName()).versionName;
    }

    public static String getSdkVersion(Context context, String params) {
        return GameSDKJava.GAME_SDK_VERSION;
    }

    /** [{"name","phone"}] of the phone's contacts. */
    public static String getContact(Context context, String params) throws JSONException {
        JSONArray contacts = new JSONArray();
        String[] columns = {Phone.DISPLAY_NAME, Phone.NUMBER};
        // try-with-resources closes the cursor and skips a null one, so a null query result gives
        // "[]".
        try (Cursor cursor = context.getContentResolver().query(Phone.CONTENT_URI, columns, null, null, null)) {
            while (cursor != null && cursor.moveToNext()) {
                contacts.put(new JSONObject().put("name", cursor.getString(0)).put("phone", cursor.getString(1)));
            }
        }
        return contacts.toString();
    }

    /** params: {"phone","content"}; event 136 when sent. */
    public static void sendInviteSms(Context context, String params) {
        JSONObject json = parseParams(params);
        try {
            SendMessageUtil.checkVersionAndSendSms(context, json.optString("phone"), json.optString("content"), null, null);
            // Success is reported as soon as the send call returns, with the original params as
            // data; any exception becomes a failure carrying its text.
            sendResult(JNIDefine.SEND_INVITE_SMS, JNIDefine.ON_SEND_INVITE_SMS, true, params);
        } catch (Exception e) {
            sendResult(JNIDefine.SEND_INVITE_SMS, JNIDefine.ON_SEND_INVITE_SMS, false, e.toString());
        }
    }

    public static void showCostInfo(Context context, String params) {
        // The dialog is built on the given context, so it must be an Activity.
        runOnMainThread(() -> new AlertDialog.Builder(context).setMessage(params).setPositiveButton(android.R.string.ok, null).show());
    }

    public static String dialCustomService(Context context, String params) {
        return gotoDial(context, GameSDKJava.sGameBaseInfo.getCustomerServiceTelephone());
    }

    // ==================== shake, switch game ====================

    /** Each shake of the device: event 141 until closeShake. */
    public static void openShake(Context context, String params) {
        // Any earlier listener is removed first, so repeated calls leave one registration.
        closeShake(context, params);
        SensorManager sensors = (SensorManager) getSystemService(context, Context.SENSOR_SERVICE);
        sShake = new SensorEventListener() {
            long lastShakeTime;

            @Override
            public void onSensorChanged(SensorEvent sensorEvent) {
                // Axis values in m/s², gravity included. The test compares x²+y²+z² with 4·g²,
                // about 384.7, which means a magnitude above about 19.6 m/s² without taking a
                // square root.
                float x = sensorEvent.values[0];
                float y = sensorEvent.values[1];
                float z = sensorEvent.values[2];
                // A shake: more than twice the gravity, at most one a second.
                boolean strong = x * x + y * y + z * z > 4 * SensorManager.GRAVITY_EARTH * SensorManager.GRAVITY_EARTH;
                // Sensor timestamps are nanoseconds, so 1000000000 is one second; lastShakeTime
                // starts at 0, so the first strong reading passes.
                if (strong && sensorEvent.timestamp - lastShakeTime > 1000000000L) {
                    lastShakeTime = sensorEvent.timestamp;
                    event(JNIDefine.ON_OPEN_SHAKE_CALLBACK, "");
                }
            }

            @Override
            public void onAccuracyChanged(Sensor sensor, int accuracy) {
            }
        };
        // Readings arrive at the UI rate until closeShake unregisters the listener.
        sensors.registerListener(sShake, sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_UI);
    }

    public static void closeShake(Context context, String params) {
        // A SensorManager is fetched again from context, so closeShake also needs a valid context.
        if (sShake != null) {
            ((SensorManager) getSystemService(context, Context.SENSOR_SERVICE)).unregisterListener(sShake);
            sShake = null;
        }
    }

    /** params: {"game":0|1} host or inline game, done by the engine (function message 11). */
    public static void switchGame(Context context, String params) {
        sendToFunctionHandler(11, params);
    }

    public static String getSupportAccountSwitch(Context context, String params) {
        return ZGSDKForLannoRia.getSupportAccountSwitch(context, params);
    }

    // ==================== screen, service, game id, other apps ====================

    /** params: an ActivityInfo.SCREEN_ORIENTATION_* value. */
    public static void changeOrientation(Context context, String params) {
        // Parsed on the calling thread, so a bad number throws there before anything is posted.
        int orientation = Integer.parseInt(params.trim());
        runOnMainThread(() -> ((Activity) context).setRequestedOrientation(orientation));
    }

    public static void showRealNameDialog(Context context, String params) {
        ZGSDKForLannoRia.showRealNameDialog(context, params, resultCallback(JNIDefine.SHOW_REAL_NAME_DIALOG, JNIDefine.ON_REAL_NAME_CALLBACK));
    }

    /** params: empty for the customer service page, or the AIHelp parameters. */
    public static void showCustomerServicePage(Context context, String params) {
        if (TextUtils.isEmpty(params)) {
            ZGSDKForLannoRia.showCustomerServicePage(context);
        } else {
            ZGSDKForLannoRia.showNewCustomerServicePage(context, params);
        }
    }

    public static void changeGameId(Context context, String params) {
        // Text that is not a whole number throws NumberFormatException.
        GameSDKJava.setGameId(Integer.parseInt(params.trim()));
    }

    /** The game's version; with SDK init and game init it lets login start (sequence message 9). */
    public static void changeGameVersion(Context context, String params) {
        // Trimmed, so " 1.2.0 " and "1.2.0" send the same version.
        sendToSequenceHandler(9, params.trim());
    }

    public static String checkApkInstall(Context context, String params) {
        return String.valueOf(AndroidUtils.isApkInstalled(context, params));
    }

    /** params: the path of an apk file under the app's folders. */
    public static String installApk(Context context, String params) {
        // The authority is the package name plus ".fileprovider" and must match a FileProvider in
        // the manifest; a file outside its configured paths throws IllegalArgumentException.
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", new File(params));
        Intent intent = new Intent(Intent.ACTION_VIEW).setDataAndType(uri, "application/vnd.android.package-archive");
        // The read grant lets the installer open the content uri.
        return startActivity(context, intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION));
    }

    /** params: a package name. */
    public static String startApk(Context context, String params) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(params);
        // No launch intent, meaning the app is not installed or has no launcher activity, answers
        // "false" without trying.
        return intent == null ? "false" : startActivity(context, intent);
    }

    // ==================== folders, signal, network settings ====================

    public static String getDownloadDir(Context context, String params) {
        return PathManager.getInstance().getDir("download").getPath();
    }

    /** {"type","level" (0-4, -1 unknown)}. */
    public static String getSignalStrengthInfo(Context context, String params) {
        String type = getNetworkTypeName(context, params);
        int level = -1;
        if ("WIFI".equals(type)) {
            WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            // calculateSignalLevel with 5 levels maps the Wi-Fi RSSI to 0-4.
            level = WifiManager.calculateSignalLevel(wifiManager.getConnectionInfo().getRssi(), 5);
        } else if (Build.VERSION.SDK_INT >= 28) {
            SignalStrength signalStrength = ((TelephonyManager) getSystemService(context, Context.TELEPHONY_SERVICE)).getSignalStrength();
            level = signalStrength == null ? -1 : signalStrength.getLevel();
        }
        return toJson("type", type, "level", level);
    }

    public static String getPhoneIP(Context context, String params) throws IOException {
        // Answers the first non-loopback IPv4 address in interface order, so with Wi-Fi and mobile
        // both up the choice follows that order; no such address answers "".
        for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
            for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
                if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                    return address.getHostAddress();
                }
            }
        }
        return "";
    }

    public static String showWifiNetSetting(Context context, String params) {
        return startActivity(context, new Intent(Settings.ACTION_WIFI_SETTINGS));
    }

    /** Started by the engine (function message 12). */
    public static void startApkplugGame(Context context, String params) {
        sendToFunctionHandler(12, params);
    }

    // ==================== plug-in apps, battery, login SDK ====================

    public static String checkDroidApkInstall(Context context, String params) {
        return invokePlugin(context, "droidplugin", "checkDroidApkInstall", params);
    }

    public static String installDroidApk(Context context, String params) {
        return invokePlugin(context, "droidplugin", "installDroidApk", params);
    }

    public static String uninstallDroidApk(Context context, String params) {
        return invokePlugin(context, "droidplugin", "uninstallDroidApk", params);
    }

    public static String getImeiByChaoShen(Context context, String params) {
        return invokePlugin(context, "chaoshen", "getImei", params);
    }

    public static String getBatteryLevel(Context context, String params) {
        BatteryManager batteryManager = (BatteryManager) getSystemService(context, Context.BATTERY_SERVICE);
        // BATTERY_PROPERTY_CAPACITY is the remaining charge in percent.
        return String.valueOf(batteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY));
    }

    public static String getLoginSdkName(Context context, String params) {
        return ZGSDKForLannoRia.getLoginSdk();
    }

    // ==================== location, ads, patches, mini apps, screen ====================

    /** {"latitude","longitude"} of the last known location, or "". */
    @SuppressWarnings("MissingPermission")
    public static String getLBSInfo(Context context, String params) {
        LocationManager locationManager = (LocationManager) getSystemService(context, Context.LOCATION_SERVICE);
        // Only the network provider's cached fix is read and no new location is requested, so the
        // answer can be old or "".
        Location location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        return location == null ? "" : toJson("latitude", location.getLatitude(), "longitude", location.getLongitude());
    }

    public static void showLongToast(Context context, String params) {
        // Bypasses ZGToast, so it shows with the given context, does not cancel an earlier toast
        // and does not skip empty text.
        runOnMainThread(() -> Toast.makeText(context, params, Toast.LENGTH_LONG).show());
    }

    public static void startPlayAd(Context context, String params) {
        // The same call as displayAd; only the page command and the event differ.
        ZGSDKForLannoRia.displayAd(context, parseParams(params), adCallback(JNIDefine.START_PLAY_AD, JNIDefine.ON_PLAY_AD));
    }

    public static String dopatch(Context context, String params) {
        return invokePlugin(context, "patch", "dopatch", params);
    }

    /** Event 145, code 1 when the ad is ready, else 0. */
    public static void checkAdState(Context context, String params) {
        ZGSDKForLannoRia.checkAdState(context, parseParams(params), adCallback(JNIDefine.CHECK_AD_STATE, JNIDefine.AD_HAS_READY_EVENT));
    }

    public static void displayAd(Context context, String params) {
        ZGSDKForLannoRia.displayAd(context, parseParams(params), adCallback(JNIDefine.DISPLAY_AD, JNIDefine.AD_SHOW_RESULT_EVENT));
    }

    public static void removeAd(Context context, String params) {
        // removeAd reports through the same event as displayAd.
        ZGSDKForLannoRia.removeAd(context, parseParams(params), adCallback(JNIDefine.REMOVE_AD, JNIDefine.AD_SHOW_RESULT_EVENT));
    }

    public static String getAdInfo(Context context, String params) {
        return ZGSDKForLannoRia.getAdInfo(context, params);
    }

    /** params: {"appid","mpSessionId","context_data_extras"}. */
    public static void startMiniApp(Context context, String params) {
        JSONObject json = parseParams(params);
        ZGSDKForLannoRia.startMiniApp(context, json.optString("appid"), json.optString("mpSessionId"), json.optString("context_data_extras"),
                resultCallback(JNIDefine.START_MINI_APP, JNIDefine.MINI_APP_CALLBACK));
    }

    public static void getMiniAppInfo(Context context, String params) {
        ZGSDKForLannoRia.getMiniAppInfo(params, resultCallback(JNIDefine.GET_MINIAPP_INFO, JNIDefine.MINI_APP_INFO));
    }

    /** params: an intent uri ("intent:...") or any uri an activity opens. */
    public static String startActivityUrl(Context context, String params) throws Exception {
        // URI_INTENT_SCHEME parses the "intent:" form. A malformed uri throws URISyntaxException
        // to the caller, while a start failure answers "false".
        return startActivity(context, Intent.parseUri(params, Intent.URI_INTENT_SCHEME));
    }

    public static String getDip(Context context, String params) {
        return String.valueOf(context.getResources().getDisplayMetrics().density);
    }

    public static String isOldUser365you(Context context, String params) {
        return String.valueOf(!TextUtils.isEmpty(ZGSDKForLannoRia.getSaveUserInfo(context)));
    }

    public static String isVivoOnline(Context context, String params) {
        return invokePlugin(context, "vivo", "isVivoOnline", params);
    }

    public static String isSupportShare(Context context, String params) {
        // "true" when the SDK config lists at least one share channel.
        return String.valueOf(!ZGBaseConfigHelper.getInstance().getSDKConfig().getShareList().isEmpty());
    }

    /** "1" when the screen has a cutout, else "0". */
    public static String getScreenShape(Context context, String params) {
        // Only whether the insets report a cutout matters, not its size.
        return getDisplayCutout(context) == null ? "0" : "1";
    }

    public static void querySubscription(Context context, String params) {
        ZGSDKForLannoRia.querySubscription(resultCallback(JNIDefine.QUERY_SUBSCRIPTION, JNIDefine.QUERY_SUBSCRIPTION_RESULT));
    }

    /** params: userAgreement or privacyAgreement (default). */
    public static String showUserPrivacyProtocol(Context context, String params) {
        String protocol = TextUtils.isEmpty(params) ? "privacyAgreement" : params;
        return startActivity(context, new Intent(context, LannoRiaWebActivity.class).putExtra("protocol", protocol));
    }

    // ==================== Facebook, store, uploads, files ====================

    public static void getFBFriendList(Context context, String params) {
        ZGSDKForLannoRia.getFBFriendList(resultCallback(JNIDefine.GET_FACEBOOK_FRIEND_LIST, JNIDefine.GET_FACEBOOK_FRIENDLIST_RESULT), params);
    }

    /** params: a package name, default this app. */
    public static String jumpToGooglePlayAppStore(Context context, String params) {
        String packageName = TextUtils.isEmpty(params) ? context.getPackageName() : params;
        // Tries the Play Store app first and falls back to the web page only when no activity
        // takes the market uri; empty params uses this app's package in both.
        String result = openUri(context, "market://details?id=" + packageName);
        return "true".equals(result) ? result : openUri(context, "https://play.google.com/store/apps/details?id=" + packageName);
    }

    public static void inviteFbFriends(Context context, String params) {
        runOnMainThread(() -> ZGSDKForLannoRia.inviteFbFriends(context, resultCallback(JNIDefine.INVITE_FB_FRIENDS, JNIDefine.GET_INVITE_FACEBOOK_FRIEND), params));
    }

    /** Event 2027: ret 1 while the Facebook token is valid, 0 when it is missing or expired. */
    public static void isFbAccessTokenExpired(Context context, String params) {
        // The "facebook" plug-in is called with (String, IZGCallback), without a Context.
        ThirdSdkReflect.invokeOnNamedInstance("facebook", "isTokenExpire", new Class[]{String.class, IZGCallback.class},
                new Object[]{params, resultCallback(JNIDefine.IS_TOKEN_EXPIRE, JNIDefine.SEND_FACEBOOK_TOKEN_STATUS)});
    }

    /** params: {"filePath","type","fileName"}. */
    public static void customUploadData(Context context, String params) {
        JSONObject json = parseParams(params);
        // Missing keys become empty strings.
        ZGSDKForLannoRia.transferUploadFile(context, json.optString("filePath"), json.optString("type"), json.optString("fileName"),
                resultCallback(JNIDefine.CUSTOM_USER_UPLOAD, JNIDefine.CUSTOM_USER_UPLOAD));
    }

    /** Opens the store page of this app for a rating. */
    public static String guideUserComment(Context context, String params) {
        return jumpToGooglePlayAppStore(context, "");
    }

    public static String goToThirdApp(Context context, String params) {
        return startApk(context, params);
    }

    public static void reportFromGame(Context context, String params) {
        ThirdSdkAnalytics.getInstance().reportFromGame(params, resultCallback(JNIDefine.GAME_REPORT, JNIDefine.RESULT_FOR_GAME_REPORT));
    }

    /** params: {"zipPath","outPath" (default the download folder)}; event 2023 with the folder. */
    public static void unzipFile(Context context, String params) {
        JSONObject json = parseParams(params);
        // The default folder is worked out on the calling thread; outPath wins when present.
        File outDir = new File(json.optString("outPath", getDownloadDir(context, params)));
        ThreadUtils.runOnWorkThread(() -> {
            try (ZipInputStream zip = new ZipInputStream(new FileInputStream(json.optString("zipPath")))) {
                for (ZipEntry entry; (entry = zip.getNextEntry()) != null; ) {
                    // Each entry is written under outDir by its stored name; parents are created
                    // for files too, since a file entry can come before its folder's entry.
                    File file = new File(outDir, entry.getName());
                    if (entry.isDirectory()) {
                        file.mkdirs();
                        continue;
                    }
                    file.getParentFile().mkdirs();
                    try (OutputStream output = new FileOutputStream(file)) {
                        copy(zip, output);
                    }
                }
                // Sent from the work thread once every entry is written; the data is the output
                // folder.
                sendResult(JNIDefine.UNZIP_FILE, JNIDefine.RESULT_UNZIP_FILE, true, outDir.getPath());
            } catch (IOException e) {
                // Any read or write error stops the unzip; files already written stay in place.
                sendResult(JNIDefine.UNZIP_FILE, JNIDefine.RESULT_UNZIP_FILE, false, e.toString());
            }
        });
    }

    public static void buglyErrorStackReport(Context context, String params) {
        ZGSDKForLannoRia.buglyErrorStackReport(context, params);
    }

    /** params: a package name; {"packageName","versionName","versionCode"} or "". */
    public static String getTargetApkInfo(Context context, String params) {
        PackageInfo info = getPackageInfo(context, params);
        return info == null ? "" : toJson("packageName", info.packageName, "versionName", info.versionName, "versionCode", info.versionCode);
    }

    /** params: {"inapps":[ids],"subs":[ids]}; event 2042. */
    public static void getProductInfo(Context context, String params) {
        // CmdManager runs the command by its id and answers through the plug-in callback.
        CmdManager.executeCmd(JNIDefine.GET_PRODUCT_INFO, context, params, pluginCallback(JNIDefine.GET_PRODUCT_INFO, JNIDefine.RESULT_QUERY_PRODUCT_INFO));
    }

    /** The invite link (deep link or install referrer): event 2024. */
    public static void getH5InviteParams(Context context, String params) {
        // The referrer url goes to sendInviteParams, which raises SEND_INVITE_PARAMS on the engine
        // with it.
        ReferredHelper.getReferrerUrl(context, PlatEX::sendInviteParams);
    }

    public static void modifyUserInfo(Context context, String params) {
        invokePlugin(context, sdkDefault(), "modifyUserInfo", params, JNIDefine.MODIFY_USER_INFORMATION, JNIDefine.RESULT_MODIFY_USER_INFORMATION);
    }

    /** params: {"url","body" (POST when given)}; event 2032 with the response text. */
    public static void gameHttpRequest(Context context, String params) {
        JSONObject json = parseParams(params);
        ThreadUtils.runOnWorkThread(() -> {
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(json.optString("url")).openConnection();
                // POST is used only when body is non-empty: setDoOutput turns the
                // HttpURLConnection request from GET into POST, and the body is sent as UTF-8.
                if (!json.optString("body").isEmpty()) {
                    connection.setDoOutput(true);
                    connection.getOutputStream().write(json.optString("body").getBytes(StandardCharsets.UTF_8));
                }
                // Status 400 and above counts as failure and the error body is read instead; a
                // null error stream ends in the catch, which still reports a failure.
                boolean success = connection.getResponseCode() < 400;
                ByteArrayOutputStream response = new ByteArrayOutputStream();
                copy(success ? connection.getInputStream() : connection.getErrorStream(), response);
                // The response is decoded as UTF-8 whatever charset the server declares.
                sendResult(JNIDefine.GAME_HTTP_REQUEST, JNIDefine.GAME_HTTP_REQUEST_RESULT, success, response.toString("UTF-8"));
            } catch (Exception e) {
                sendResult(JNIDefine.GAME_HTTP_REQUEST, JNIDefine.GAME_HTTP_REQUEST_RESULT, false, e.toString());
            }
        });
    }

    public static String getApkExtensionArea(Context context, String params) {
        return ZGBaseConfigHelper.getInstance().getBaseInfo().getApkExtensionArea();
    }

    public static String dismissOriginalLoadingDialog(Context context, String params) {
        return sGameSdk.dismissLoadingDialog();
    }

    // ==================== language, safe area, account ====================

    /** params: zh-Hans, zh-Hant, en or ja; the game screen restarts in it. */
    public static String changeApplicationLanguage(Context context, String params) {
        // Unsupported tags answer "false" and change nothing.
        if (!LanguageUtil.hasSupportSettingLanguage(params)) {
            return "false";
        }
        // commit writes synchronously, so the tag is stored before the language change runs; the
        // game screen's attachBaseContext reads it from the same preference.
        SPUtils.getSpEditor(context, SPUtils.SETTING).putString(SPUtils.Language, params).commit();
        runOnMainThread(() -> LanguageUtil.changeAppLanguage(context));
        return "true";
    }

    public static String getApplicationLanguage(Context context, String params) {
        // With nothing saved, the device language code is answered, for example "en", which is not
        // one of the saved forms such as zh-Hans.
        return SPUtils.getSp(context, SPUtils.SETTING).getString(SPUtils.Language, Locale.getDefault().getLanguage());
    }

    /** {"left","top","right","bottom"} insets that the screen's cutout takes. */
    public static String getWindowSafeSpace(Context context, String params) {
        DisplayCutout cutout = getDisplayCutout(context);
        if (cutout == null) {
            // With no cutout, or below API 28, all four insets are 0.
            return toJson("left", 0, "top", 0, "right", 0, "bottom", 0);
        }
        return toJson("left", cutout.getSafeInsetLeft(), "top", cutout.getSafeInsetTop(), "right", cutout.getSafeInsetRight(), "bottom", cutout.getSafeInsetBottom());
    }

    public static void userAccountCancellation(Context context, String params) {
        // The same id serves as the page command and as the engine event.
        invokePlugin(context, sdkDefault(), "userAccountCancellation", params, JNIDefine.USER_ACCOUNT_CANCELLATION, JNIDefine.USER_ACCOUNT_CANCELLATION);
    }
}
