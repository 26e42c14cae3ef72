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
    public static Handler mFuncHandler;
    public static Handler mSequHandler;
    /** Folder of the uploaded avatars (PathManager). */
    public static String mDirPath;
    private static GameSDKJava sGameSdk;
    private static SensorEventListener sShake;

    public static void setGameSdk(GameSDKJava gameSdk) {
        sGameSdk = gameSdk;
    }

    // ==================== helpers ====================

    /** An event for the engine; dropped while no engine is attached. */
    public static void event(int id, String data) {
        ZGLog.d(TAG, "event " + id + ": " + data);
        if (sGameEngine != null) {
            sGameEngine.engineOnEvent(id, data);
        }
    }

    /** Answers the web page that asked for command cmd, if one waits; true when it did. */
    private static boolean web(int cmd, boolean ok, String data) {
        IZGCallback page = DevDefine.getWebViewCallback(cmd);
        if (page == null || !DevDefine.removeWebViewCallback(cmd)) {
            return false;
        }
        if (ok) {
            page.onFinished(data);
        } else {
            page.onError(ZGErrorCode.ERROR, data);
        }
        return true;
    }

    private static void back(int cmd, int id, boolean ok, String data) {
        if (!web(cmd, ok, data)) {
            event(id, js("ret", ok ? 1 : 0, "data", data));
        }
    }

    private static IZGCallback cb(final int cmd, final int id) {
        return new IZGCallback() {
            @Override
            public void onFinished(String data) {
                back(cmd, id, true, data);
            }

            @Override
            public void onError(ZGErrorCode code, String msg) {
                back(cmd, id, false, msg);
            }
        };
    }

    private static IPluginCallback pcb(int cmd, int id) {
        return (code, data) -> back(cmd, id, code == ZGErrorCode.SUCCEED, data);
    }

    /** An ad result {"code","msg","data"} with the codes of IAdPluginCallBack. */
    private static IAdCallBack ad(int cmd, int id) {
        return (code, msg, data) -> {
            String r = js("code", code, "msg", msg, "data", data);
            if (!web(cmd, true, r)) {
                event(id, r);
            }
        };
    }

    private static String js(Object... keysAndValues) {
        ZGJsonBuilder json = new ZGJsonBuilder();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            json.add((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return json.build().toString();
    }

    private static JSONObject o(String p) {
        JSONObject json = JSONUtils.string2JSON(p);
        return json == null ? new JSONObject() : json;
    }

    private static void seq(int what, Object obj) {
        if (mSequHandler != null) {
            mSequHandler.obtainMessage(what, obj).sendToTarget();
        }
    }

    private static void func(int what, Object obj) {
        if (mFuncHandler != null) {
            mFuncHandler.obtainMessage(what, obj).sendToTarget();
        }
    }

    private static void ui(Runnable runnable) {
        ThreadUtils.runOnMainThread(runnable);
    }

    private static Object sys(Context c, String name) {
        return c.getSystemService(name);
    }

    private static String go(Context c, Intent intent) {
        try {
            c.startActivity(intent);
            return "true";
        } catch (Exception e) {
            ZGLog.e(TAG, "cannot start " + intent + ": " + e);
            return "false";
        }
    }

    private static String view(Context c, String uri) {
        return go(c, new Intent(Intent.ACTION_VIEW, Uri.parse(uri)));
    }

    private static PackageInfo pkg(Context c, String name) {
        try {
            return c.getPackageManager().getPackageInfo(name, 0);
        } catch (Exception e) {
            return null;
        }
    }

    private static String sdkDefault() {
        return ZGBaseConfigHelper.getInstance().getBaseInfo().getSdkDefault();
    }

    /** A plug-in command that answers at once. */
    private static String plug(Context c, String sdk, String method, String p) {
        Object r = ThirdSdkReflect.invoke1(sdk, method, new Class[]{Context.class, String.class}, new Object[]{c, p});
        return r == null ? "" : r.toString();
    }

    /** A plug-in command that answers later through its IPluginCallback; at once when no plug-in has it. */
    private static void plug(Context c, String sdk, String method, String p, int cmd, int id) {
        Class<?>[] types = {Context.class, String.class, IPluginCallback.class};
        try {
            ThirdSdkReflect.getSDKClass(sdk).getMethod(method, types);
        } catch (Exception e) {
            back(cmd, id, false, "no plugin: " + sdk + "." + method);
            return;
        }
        ThirdSdkReflect.invoke1(sdk, method, types, new Object[]{c, p, pcb(cmd, id)});
    }

    private static String push(Context c, String method, String p) {
        Object r = new ThirdSdkPush().invoke(method, new Class[]{Context.class, String.class}, new Object[]{c, p});
        return r == null ? "" : r.toString();
    }

    private static void ana(Context c, String eventId, String p) {
        ThirdSdkAnalytics.getInstance().onEvent(c, eventId, p);
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
    }

    private static DisplayCutout cutout(Context c) {
        if (Build.VERSION.SDK_INT < 28) {
            return null;
        }
        WindowInsets insets = ((Activity) c).getWindow().getDecorView().getRootWindowInsets();
        return insets == null ? null : insets.getDisplayCutout();
    }

    // ==================== called by the code directly ====================

    /** The engine asks to log in: starts SDK init and login (sequence message 4). */
    public static void login(Context c, boolean showToast) {
        seq(4, !showToast);
    }

    public static void onNewLoginBack(int res, String message) {
        LannoRiaPlatformUnity.onLoginBack(res, message);
    }

    public static void switchAccount(final Context c) {
        ui(() -> ZGSDK.getInstance().switchAccount(c, new IZGCallback() {
            @Override
            public void onFinished(String data) {
                LannoRiaPlatformUnity.onSwitchAccountBack(1, DevDefine.buildUserJson(c, data));
            }

            @Override
            public void onError(ZGErrorCode code, String msg) {
                LannoRiaPlatformUnity.onSwitchAccountBack(code == ZGErrorCode.SWITCH_ACCOUNT_CANCLE ? 3 : 0, msg);
            }
        }));
    }

    public static void pay(final Context c, final String payInfo) {
        pay(c, payInfo, false);
    }

    /** customUI: the game's own pay screen (GameSDKJava.pay), event 105, then payByName. */
    private static void pay(final Context c, final String payInfo, final boolean customUI) {
        ui(() -> sGameSdk.pay(c, new IPayCallback() {
            @Override
            public void onSuccess(String order, JSONObject extras) {
                notifyPayResult(c, 1, js("order", order, "extras", extras));
            }

            @Override
            public void onCancel() {
                notifyPayResult(c, 2, "pay cancel");
            }

            @Override
            public void onError(ZGErrorCode code, String msg) {
                notifyPayResult(c, 0, msg);
            }
        }, payInfo, customUI));
    }

    /** A pay result for the game (also found by ZGSDK for orders paid late); a web page that asked to pay (id 35) gets it too. */
    public static void notifyPayResult(Context c, int code, String msg) {
        web(JNIDefine.PAY_WITHOUT_UI, code == 1, msg);
        LannoRiaPlatformUnity.onPayBack(code, msg);
    }

    public static void sendInviteParams(String params) {
        event(JNIDefine.SEND_INVITE_PARAMS, params);
    }

    public static void sendDeviceToken(String token) {
        PushModule.getInstance().sendDeviceToken(token);
    }

    /** params "mainId|subId[|action]": a report of ReportManager, sent at once or cached. */
    public static void reportNewbieRoadmap(Context c, String params, boolean immediately) {
        String[] s = params.split("\\|", 3);
        ReportManager.getInstance().eventReport(Integer.parseInt(s[0].trim()), Integer.parseInt(s[1].trim()), s.length > 2 ? s[2] : "", null, immediately);
    }

    /** Sends the reports that were cached while offline. */
    public static void reportGameDataOffline(Context c) {
        ReportManager.getInstance().reportAllCacheEvent();
    }

    public static void onResolutionChange(Context c, String p) { event(JNIDefine.RESOLUTION_CHANGE_WHILE_AOCC, getDisplayMetrics(c, p)); }

    public static void notifyOrientationChange(Context c) {
        event(JNIDefine.NOTIFY_ORIENTATION_CHANGE, js("rotation", ((Activity) c).getWindowManager().getDefaultDisplay().getRotation()));
    }

    // ==================== device ====================

    public static String getImei(Context c, String p) { return ZGAndroidUtils.matchUserTag(c); }
    public static String getCarrier(Context c, String p) { return ((TelephonyManager) sys(c, Context.TELEPHONY_SERVICE)).getNetworkOperatorName(); }
    public static String getOSVersion(Context c, String p) { return Build.VERSION.RELEASE; }

    public static String getDeviceMemory(Context c, String p) {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        ((ActivityManager) sys(c, Context.ACTIVITY_SERVICE)).getMemoryInfo(info);
        return String.valueOf(info.totalMem);
    }

    public static String getDeviceName(Context c, String p) { return Build.MODEL; }

    public static String getDisplayMetrics(Context c, String p) {
        DisplayMetrics m = c.getResources().getDisplayMetrics();
        return js("width", m.widthPixels, "height", m.heightPixels, "density", m.density, "densityDpi", m.densityDpi);
    }

    public static String getPackageName(Context c, String p) { return c.getPackageName(); }

    public static String getStorageAvailableBytes(Context c, String p) {
        return String.valueOf(new StatFs(c.getFilesDir().getPath()).getAvailableBytes());
    }

    public static String getTime(Context c, String p) { return String.valueOf(System.currentTimeMillis()); }

    /** p: a SimpleDateFormat pattern, default yyyy-MM-dd HH:mm:ss. */
    public static String getFormatTime(Context c, String p) {
        return new SimpleDateFormat(TextUtils.isEmpty(p) ? "yyyy-MM-dd HH:mm:ss" : p, Locale.getDefault()).format(new Date());
    }

    public static String getDisplayLanguage(Context c, String p) { return Locale.getDefault().getDisplayLanguage(); }

    // ==================== go to other apps ====================

    /** p: {"phone","content"}. */
    public static String gotoMMS(Context c, String p) {
        JSONObject j = o(p);
        return go(c, new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + j.optString("phone"))).putExtra("sms_body", j.optString("content")));
    }

    public static String gotoDial(Context c, String p) { return go(c, new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + p))); }
    public static String gotoBrowser(Context c, String p) { return view(c, p); }

    /** Camera, then upload: event 108 (GameSDKJava.onActivityResult). p: upload parameters. */
    public static void gotoImageCapture(Context c, String p) {
        AvatarHelper.start((Activity) c, p, new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE), 102);
    }

    public static void gotoImagePick(Context c, String p) {
        AvatarHelper.start((Activity) c, p, new Intent(Intent.ACTION_PICK).setType("image/*"), 103);
    }

    // ==================== network ====================

    public static String isConnected(Context c, String p) { return String.valueOf(AndroidUtils.isConnected(c)); }
    public static String isWifiConnected(Context c, String p) { return String.valueOf("WIFI".equals(getNetworkTypeName(c, p))); }

    /** "WIFI", "MOBILE", ... or "NONE". */
    public static String getNetworkTypeName(Context c, String p) {
        NetworkInfo info = ((ConnectivityManager) sys(c, Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return "NONE";
        }
        int type = info.getType();
        return type == ConnectivityManager.TYPE_WIFI ? "WIFI" : type == ConnectivityManager.TYPE_MOBILE ? "MOBILE" : info.getTypeName();
    }

    // ==================== feedback, clipboard, web ====================

    /** p: milliseconds, default 300. */
    public static void vibrate(Context c, String p) {
        ((Vibrator) sys(c, Context.VIBRATOR_SERVICE)).vibrate(TextUtils.isEmpty(p) ? 300 : Long.parseLong(p.trim()));
    }

    public static String isVibrate(Context c, String p) { return String.valueOf(((Vibrator) sys(c, Context.VIBRATOR_SERVICE)).hasVibrator()); }
    public static void showToast(Context c, String p) { ZGToast.showToast(c, p); }

    public static void setPrimaryClip(Context c, String p) {
        ui(() -> ((ClipboardManager) sys(c, Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("", p)));
    }

    /** p: {"url"} shows the page over the game; without a url the page is removed. */
    public static void showFitXYWeb(Context c, String p) {
        JSONObject j = o(p);
        func(j.optString("url").isEmpty() ? 5 : 4, j);
    }

    /** p: a url, or {"url"}; a full-screen page. */
    public static String showWebDialog(Context c, String p) {
        return go(c, new Intent(c, LannoRiaWebActivity.class).putExtra("url", o(p).optString("url", p)));
    }

    // ==================== channel, user, versions ====================

    public static String getChannel(Context c, String p) { return GameSDKJava.sGameBaseInfo.getChannel(); }
    public static String getUserInfo(Context c, String p) { return DevDefine.sUserJson; }
    public static String getApkVersion(Context c, String p) { return String.valueOf(pkg(c, c.getPackageName()).versionCode); }
    public static String getGameVersion(Context c, String p) { return String.valueOf(GameSDKJava.sGameBaseInfo.getGameVersion()); }
    public static String getPayRecom(Context c, String p) { return ZGSDKForLannoRia.getPayDefault(); }
    public static String getPaySupport(Context c, String p) { return ZGSDKForLannoRia.getPaySupport(); }

    // ==================== pay ====================

    public static void newPay(Context c, String p) { pay(c, p); }
    public static void payWithoutUi(Context c, String p) { pay(c, p); }
    public static void payCustom(Context c, String p) { pay(c, p, true); }
    public static void payCustom2(Context c, String p) { pay(c, p, true); }

    /** p: {"order"}; the order's pay is dropped and reported cancelled. */
    public static void payCustomCancel(Context c, String p) {
        ZGSDKForLannoRia.getPayHelpers().remove(o(p).optString("order"));
        notifyPayResult(c, 2, p);
    }

    public static String supportPayList(Context c, String p) { return ZGSDKForLannoRia.getSupportPayList(); }

    /** p: {"order","pay_name"}: pays the order with the chosen pay type. */
    public static void payByName(Context c, String p) {
        ui(() -> ZGSDKForLannoRia.payByOrder(p));
    }

    // ==================== login ====================

    /** p: a login SDK name, or {"sdkName"}. */
    public static void loginBySDK(Context c, String p) {
        JSONObject j = JSONUtils.string2JSON(p);
        seq(4, j == null ? p : j.optString("sdkName"));
    }

    /** p: {"loginstyle"} or {"hideToast":true} (login without telling the game). */
    public static void newLogin(Context c, String p) {
        JSONObject j = o(p);
        seq(4, j.has("hideToast") ? (Object) j.optBoolean("hideToast") : j.optString("loginstyle"));
    }

    public static void newSwitchAccount(Context c, String p) { switchAccount(c); }
    public static void logout(Context c, String p) { ui(() -> ZGSDKForLannoRia.logout(c, p)); }

    // ==================== QR code, WeChat, binding ====================

    /** The scanner plug-in answers through GameSDKJava.onActivityResult 106 (event 132). */
    public static String scanZebraCrossing(Context c, String p) { return plug(c, "zxing", "scanZebraCrossing", p); }
    public static String generateZebraCrossing(Context c, String p) { return plug(c, "zxing", "generateZebraCrossing", p); }

    public static void weChatLogin(Context c, String p) {
        ui(() -> ZGSDKForLannoRia.weChatLogin(c, cb(JNIDefine.WECHAT_LOGIN, JNIDefine.ON_WECHAT_LOGIN), o(p)));
    }

    public static void weChatBind(Context c, String p) {
        ui(() -> ZGSDKForLannoRia.weChatBind(c, cb(JNIDefine.WECHAT_BIND, JNIDefine.ON_WECHAT_BIND), o(p)));
    }

    public static void bindThirdUid(Context c, String p) {
        ui(() -> ZGSDKForLannoRia.bindThirdUid(c, cb(JNIDefine.BIND_THIRD_UID, JNIDefine.BIND_THIRD_UID_EVENT), p));
    }

    public static String checkBindState(Context c, String p) { return ZGSDKForLannoRia.checkBindStatu(c, o(p)); }
    public static String getDomainList(Context c, String p) { return ZGSDKForLannoRia.getHost(); }

    // ==================== reports, share, analytics ====================

    public static void reportGameData(Context c, String p) { ZGSDKForLannoRia.reportBehavior(false, p, null); }
    public static void reportGameDataNew(Context c, String p) { ZGSDKForLannoRia.reportBehavior(true, p, null); }
    /** The engine's steps wait in the report cache (the SDK's own steps pass true). */
    public static void reportNewbieRoadmap(Context c, String p) { reportNewbieRoadmap(c, p, false); }
    public static void reportClientPay(Context c, String p) { ZGSDKForLannoRia.gameReportPay(p); }

    public static void sendGameShare(Context c, String p) {
        ui(() -> ZGSDKForLannoRia.doShare(c, p, cb(JNIDefine.SEND_GAME_SHARE, JNIDefine.ON_SHARE_NOTIFY)));
    }

    /** p: {"adType","adsId","place"} as ZGAdSdk reads it; event 146. */
    public static void showAd(Context c, String p) { ZGSDKForLannoRia.displayAd(c, o(p), ad(JNIDefine.SHOW_AD, JNIDefine.AD_SHOW_RESULT_EVENT)); }
    public static String getCommonUrlParams(Context c, String p) { return ZGSDKForLannoRia.getCommonUrlParams(c, "", JSONUtils.JSON2Map(o(p))); }
    public static void onAnalyticsEvent(Context c, String p) { ThirdSdkAnalytics.getInstance().onEvent(c, p); }

    /** p: {"eventId","label",...values}. */
    public static void onAnalyticsEventWithValues(Context c, String p) {
        JSONObject j = o(p);
        ThirdSdkAnalytics.getInstance().onEvent(c, j.optString("eventId"), j.optString("label"), p);
    }

    public static void onAnalyticsUse(Context c, String p) { ana(c, "use", p); }
    public static void onAnalyticsBuy(Context c, String p) { ana(c, "buy", p); }
    public static void onAnalyticsBonus(Context c, String p) { ana(c, "bonus", p); }
    public static void onAnalyticsStartLevel(Context c, String p) { ana(c, "level_start", p); }
    public static void onAnalyticsFailLevel(Context c, String p) { ana(c, "level_fail", p); }
    public static void onAnalyticsFinishLevel(Context c, String p) { ana(c, "level_finish", p); }

    /** p: {"categoryId" (the plug-in), "isLaunchForum",...}. */
    public static void launchGameCenter(Context c, String p) {
        ui(() -> ZGSDKForLannoRia.launchGameCenter((Activity) c, o(p).optString("categoryId"), p));
    }

    public static void onAnalyticsReportError(Context c, String p) { ana(c, "report_error", p); }

    // ==================== game state ====================

    public static void onGameStart(Context c, String p) { ReportManager.getInstance().eventReport(5, 5003, p); }

    /** The game has logged in: held protocols, deep links and pushes go to it (sequence message 5). */
    public static void onGameLogin(Context c, String p) { seq(5, p); }
    public static void onGameRound(Context c, String p) { ana(c, "game_round", p); }
    public static void onFinallyBroken(Context c, String p) { ana(c, "finally_broken", p); }

    /** The game has initialised; with SDK init and the game version it lets login start (sequence message 3). */
    public static void onGameInit(Context c, String p) { seq(3, p); }
    public static void onGameCheckUpdateCallback(Context c, String p) { ReportManager.getInstance().eventReport(3, 3002, p); }
    public static String onGamePush(Context c, String p) { return push(c, "onGamePush", p); }
    public static String onGameCancelPush(Context c, String p) { return push(c, "onGameCancelPush", p); }

    /** "true" when an SDK shows its own exit dialog, else the game shows its own. */
    public static String handleExit(Context c, String p) { return String.valueOf(ZGSDK.getInstance().exit(c, true)); }

    public static void exitGame(Context c, String p) {
        ui(() -> {
            ((Activity) c).finish();
            Process.killProcess(Process.myPid());
        });
    }

    public static String isMusicDisabled(Context c, String p) {
        return String.valueOf(((AudioManager) sys(c, Context.AUDIO_SERVICE)).getRingerMode() != AudioManager.RINGER_MODE_NORMAL);
    }

    /** p: "true"/"1" keeps the screen on, anything else lets it sleep. */
    public static void setScreenOn(Context c, String p) {
        boolean on = "1".equals(p) || Boolean.parseBoolean(p);
        ui(() -> {
            Window window = ((Activity) c).getWindow();
            if (on) {
                window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            } else {
                window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
        });
    }

    public static String avatarDeleteDir(Context c, String p) {
        File[] files = new File(mDirPath).listFiles();
        for (int i = 0; files != null && i < files.length; i++) {
            files[i].delete();
        }
        return "true";
    }

    /** p: an avatar url; the path of its uploaded copy, or "". */
    public static String avatarSearchFile(Context c, String p) {
        File file = new File(mDirPath, BaseUtils.md5Bytes(p.getBytes()).toLowerCase(Locale.getDefault()));
        return file.exists() ? file.getPath() : "";
    }

    // ==================== QQ / WeChat friends (plug-ins) ====================

    public static String queryGameFriendsInfo(Context c, String p) { return plug(c, sdkDefault(), "queryGameFriendsInfo", p); }
    public static String sendToQQGameFriend(Context c, String p) { return plug(c, "qq", "sendToQQGameFriend", p); }
    public static String sendToWXGameFriend(Context c, String p) { return plug(c, "wechat", "sendToWXGameFriend", p); }
    public static String sendToQQ(Context c, String p) { return plug(c, "qq", "sendToQQ", p); }
    public static String sendToWX(Context c, String p) { return plug(c, "wechat", "sendToWX", p); }
    public static String sendToQQWithPhoto(Context c, String p) { return plug(c, "qq", "sendToQQWithPhoto", p); }
    public static String sendToWXWithPhoto(Context c, String p) { return plug(c, "wechat", "sendToWXWithPhoto", p); }

    // ==================== app, contacts, messages ====================

    public static String getApkVersionName(Context c, String p) { return pkg(c, c.getPackageName()).versionName; }
    public static String getSdkVersion(Context c, String p) { return GameSDKJava.GAME_SDK_VERSION; }

    /** [{"name","phone"}] of the phone's contacts. */
    public static String getContact(Context c, String p) throws JSONException {
        JSONArray list = new JSONArray();
        try (Cursor cur = c.getContentResolver().query(Phone.CONTENT_URI, new String[]{Phone.DISPLAY_NAME, Phone.NUMBER}, null, null, null)) {
            while (cur != null && cur.moveToNext()) {
                list.put(new JSONObject().put("name", cur.getString(0)).put("phone", cur.getString(1)));
            }
        }
        return list.toString();
    }

    /** p: {"phone","content"}; event 136 when sent. */
    public static void sendInviteSms(Context c, String p) {
        JSONObject j = o(p);
        try {
            SendMessageUtil.checkVersionAndSendSms(c, j.optString("phone"), j.optString("content"), null, null);
            back(JNIDefine.SEND_INVITE_SMS, JNIDefine.ON_SEND_INVITE_SMS, true, p);
        } catch (Exception e) {
            back(JNIDefine.SEND_INVITE_SMS, JNIDefine.ON_SEND_INVITE_SMS, false, e.toString());
        }
    }

    public static void showCostInfo(Context c, String p) {
        ui(() -> new AlertDialog.Builder(c).setMessage(p).setPositiveButton(android.R.string.ok, null).show());
    }

    public static String dialCustomService(Context c, String p) { return gotoDial(c, GameSDKJava.sGameBaseInfo.getCustomerServiceTelephone()); }

    // ==================== shake, switch game ====================

    /** Each shake of the device: event 141 until closeShake. */
    public static void openShake(Context c, String p) {
        closeShake(c, p);
        SensorManager sensors = (SensorManager) sys(c, Context.SENSOR_SERVICE);
        sShake = new SensorEventListener() {
            long last;

            @Override
            public void onSensorChanged(SensorEvent e) {
                float x = e.values[0], y = e.values[1], z = e.values[2];
                if (x * x + y * y + z * z > 4 * SensorManager.GRAVITY_EARTH * SensorManager.GRAVITY_EARTH && e.timestamp - last > 1000000000L) {
                    last = e.timestamp;
                    event(JNIDefine.ON_OPEN_SHAKE_CALLBACK, "");
                }
            }

            @Override
            public void onAccuracyChanged(Sensor sensor, int accuracy) {
            }
        };
        sensors.registerListener(sShake, sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_UI);
    }

    public static void closeShake(Context c, String p) {
        if (sShake != null) {
            ((SensorManager) sys(c, Context.SENSOR_SERVICE)).unregisterListener(sShake);
            sShake = null;
        }
    }

    /** p: {"game":0|1} host or inline game, done by the engine (function message 11). */
    public static void switchGame(Context c, String p) { func(11, p); }
    public static String getSupportAccountSwitch(Context c, String p) { return ZGSDKForLannoRia.getSupportAccountSwitch(c, p); }

    // ==================== screen, service, game id, other apps ====================

    /** p: an ActivityInfo.SCREEN_ORIENTATION_* value. */
    public static void changeOrientation(Context c, String p) {
        int orientation = Integer.parseInt(p.trim());
        ui(() -> ((Activity) c).setRequestedOrientation(orientation));
    }

    public static void showRealNameDialog(Context c, String p) {
        ZGSDKForLannoRia.showRealNameDialog(c, p, cb(JNIDefine.SHOW_REAL_NAME_DIALOG, JNIDefine.ON_REAL_NAME_CALLBACK));
    }

    /** p: empty for the customer service page, or the AIHelp parameters. */
    public static void showCustomerServicePage(Context c, String p) {
        if (TextUtils.isEmpty(p)) {
            ZGSDKForLannoRia.showCustomerServicePage(c);
        } else {
            ZGSDKForLannoRia.showNewCustomerServicePage(c, p);
        }
    }

    public static void changeGameId(Context c, String p) { GameSDKJava.setGameId(Integer.parseInt(p.trim())); }

    /** The game's version; with SDK init and game init it lets login start (sequence message 9). */
    public static void changeGameVersion(Context c, String p) { seq(9, p.trim()); }
    public static String checkApkInstall(Context c, String p) { return String.valueOf(AndroidUtils.isApkInstalled(c, p)); }

    /** p: the path of an apk file under the app's folders. */
    public static String installApk(Context c, String p) {
        Uri uri = FileProvider.getUriForFile(c, c.getPackageName() + ".fileprovider", new File(p));
        return go(c, new Intent(Intent.ACTION_VIEW).setDataAndType(uri, "application/vnd.android.package-archive")
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION));
    }

    /** p: a package name. */
    public static String startApk(Context c, String p) {
        Intent intent = c.getPackageManager().getLaunchIntentForPackage(p);
        return intent == null ? "false" : go(c, intent);
    }

    // ==================== folders, signal, network settings ====================

    public static String getDownloadDir(Context c, String p) { return PathManager.getInstance().getDir("download").getPath(); }

    /** {"type","level" (0-4, -1 unknown)}. */
    public static String getSignalStrengthInfo(Context c, String p) {
        String type = getNetworkTypeName(c, p);
        int level = -1;
        if ("WIFI".equals(type)) {
            level = WifiManager.calculateSignalLevel(((WifiManager) c.getApplicationContext().getSystemService(Context.WIFI_SERVICE)).getConnectionInfo().getRssi(), 5);
        } else if (Build.VERSION.SDK_INT >= 28) {
            SignalStrength s = ((TelephonyManager) sys(c, Context.TELEPHONY_SERVICE)).getSignalStrength();
            level = s == null ? -1 : s.getLevel();
        }
        return js("type", type, "level", level);
    }

    public static String getPhoneIP(Context c, String p) throws IOException {
        for (NetworkInterface n : Collections.list(NetworkInterface.getNetworkInterfaces())) {
            for (InetAddress a : Collections.list(n.getInetAddresses())) {
                if (!a.isLoopbackAddress() && a instanceof Inet4Address) {
                    return a.getHostAddress();
                }
            }
        }
        return "";
    }

    public static String showWifiNetSetting(Context c, String p) { return go(c, new Intent(Settings.ACTION_WIFI_SETTINGS)); }

    /** Started by the engine (function message 12). */
    public static void startApkplugGame(Context c, String p) { func(12, p); }

    // ==================== plug-in apps, battery, login SDK ====================

    public static String checkDroidApkInstall(Context c, String p) { return plug(c, "droidplugin", "checkDroidApkInstall", p); }
    public static String installDroidApk(Context c, String p) { return plug(c, "droidplugin", "installDroidApk", p); }
    public static String uninstallDroidApk(Context c, String p) { return plug(c, "droidplugin", "uninstallDroidApk", p); }
    public static String getImeiByChaoShen(Context c, String p) { return plug(c, "chaoshen", "getImei", p); }

    public static String getBatteryLevel(Context c, String p) {
        return String.valueOf(((BatteryManager) sys(c, Context.BATTERY_SERVICE)).getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY));
    }

    public static String getLoginSdkName(Context c, String p) { return ZGSDKForLannoRia.getLoginSdk(); }

    // ==================== location, ads, patches, mini apps, screen ====================

    /** {"latitude","longitude"} of the last known location, or "". */
    @SuppressWarnings("MissingPermission")
    public static String getLBSInfo(Context c, String p) {
        Location l = ((LocationManager) sys(c, Context.LOCATION_SERVICE)).getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        return l == null ? "" : js("latitude", l.getLatitude(), "longitude", l.getLongitude());
    }

    public static void showLongToast(Context c, String p) { ui(() -> Toast.makeText(c, p, Toast.LENGTH_LONG).show()); }
    public static void startPlayAd(Context c, String p) { ZGSDKForLannoRia.displayAd(c, o(p), ad(JNIDefine.START_PLAY_AD, JNIDefine.ON_PLAY_AD)); }
    public static String dopatch(Context c, String p) { return plug(c, "patch", "dopatch", p); }

    /** Event 145, code 1 when the ad is ready, else 0. */
    public static void checkAdState(Context c, String p) {
        ZGSDKForLannoRia.checkAdState(c, o(p), ad(JNIDefine.CHECK_AD_STATE, JNIDefine.AD_HAS_READY_EVENT));
    }

    public static void displayAd(Context c, String p) {
        ZGSDKForLannoRia.displayAd(c, o(p), ad(JNIDefine.DISPLAY_AD, JNIDefine.AD_SHOW_RESULT_EVENT));
    }

    public static void removeAd(Context c, String p) { ZGSDKForLannoRia.removeAd(c, o(p), ad(JNIDefine.REMOVE_AD, JNIDefine.AD_SHOW_RESULT_EVENT)); }
    public static String getAdInfo(Context c, String p) { return ZGSDKForLannoRia.getAdInfo(c, p); }

    /** p: {"appid","mpSessionId","context_data_extras"}. */
    public static void startMiniApp(Context c, String p) {
        JSONObject j = o(p);
        ZGSDKForLannoRia.startMiniApp(c, j.optString("appid"), j.optString("mpSessionId"), j.optString("context_data_extras"),
                cb(JNIDefine.START_MINI_APP, JNIDefine.MINI_APP_CALLBACK));
    }

    public static void getMiniAppInfo(Context c, String p) {
        ZGSDKForLannoRia.getMiniAppInfo(p, cb(JNIDefine.GET_MINIAPP_INFO, JNIDefine.MINI_APP_INFO));
    }

    /** p: an intent uri ("intent:...") or any uri an activity opens. */
    public static String startActivityUrl(Context c, String p) throws Exception { return go(c, Intent.parseUri(p, Intent.URI_INTENT_SCHEME)); }
    public static String getDip(Context c, String p) { return String.valueOf(c.getResources().getDisplayMetrics().density); }
    public static String isOldUser365you(Context c, String p) { return String.valueOf(!TextUtils.isEmpty(ZGSDKForLannoRia.getSaveUserInfo(c))); }
    public static String isVivoOnline(Context c, String p) { return plug(c, "vivo", "isVivoOnline", p); }

    public static String isSupportShare(Context c, String p) {
        return String.valueOf(!ZGBaseConfigHelper.getInstance().getSDKConfig().getShareList().isEmpty());
    }

    /** "1" when the screen has a cutout, else "0". */
    public static String getScreenShape(Context c, String p) { return cutout(c) == null ? "0" : "1"; }

    public static void querySubscription(Context c, String p) {
        ZGSDKForLannoRia.querySubscription(cb(JNIDefine.QUERY_SUBSCRIPTION, JNIDefine.QUERY_SUBSCRIPTION_RESULT));
    }

    /** p: userAgreement or privacyAgreement (default). */
    public static String showUserPrivacyProtocol(Context c, String p) {
        return go(c, new Intent(c, LannoRiaWebActivity.class).putExtra("protocol", TextUtils.isEmpty(p) ? "privacyAgreement" : p));
    }

    // ==================== Facebook, store, uploads, files ====================

    public static void getFBFriendList(Context c, String p) {
        ZGSDKForLannoRia.getFBFriendList(cb(JNIDefine.GET_FACEBOOK_FRIEND_LIST, JNIDefine.GET_FACEBOOK_FRIENDLIST_RESULT), p);
    }

    /** p: a package name, default this app. */
    public static String jumpToGooglePlayAppStore(Context c, String p) {
        String id = TextUtils.isEmpty(p) ? c.getPackageName() : p;
        String r = view(c, "market://details?id=" + id);
        return "true".equals(r) ? r : view(c, "https://play.google.com/store/apps/details?id=" + id);
    }

    public static void inviteFbFriends(Context c, String p) {
        ui(() -> ZGSDKForLannoRia.inviteFbFriends(c, cb(JNIDefine.INVITE_FB_FRIENDS, JNIDefine.GET_INVITE_FACEBOOK_FRIEND), p));
    }

    /** Event 2027: ret 1 while the Facebook token is valid, 0 when it is missing or expired. */
    public static void isFbAccessTokenExpired(Context c, String p) {
        ThirdSdkReflect.invoke1("facebook", "isTokenExpire", new Class[]{String.class, IZGCallback.class},
                new Object[]{p, cb(JNIDefine.IS_TOKEN_EXPIRE, JNIDefine.SEND_FACEBOOK_TOKEN_STATUS)});
    }

    /** p: {"filePath","type","fileName"}. */
    public static void customUploadData(Context c, String p) {
        JSONObject j = o(p);
        ZGSDKForLannoRia.transferUploadFile(c, j.optString("filePath"), j.optString("type"), j.optString("fileName"),
                cb(JNIDefine.CUSTOM_USER_UPLOAD, JNIDefine.CUSTOM_USER_UPLOAD));
    }

    /** Opens the store page of this app for a rating. */
    public static String guideUserComment(Context c, String p) { return jumpToGooglePlayAppStore(c, ""); }
    public static String goToThirdApp(Context c, String p) { return startApk(c, p); }

    public static void reportFromGame(Context c, String p) {
        ThirdSdkAnalytics.getInstance().reportFromGame(p, cb(JNIDefine.GAME_REPORT, JNIDefine.RESULT_FOR_GAME_REPORT));
    }

    /** p: {"zipPath","outPath" (default the download folder)}; event 2023 with the folder. */
    public static void unzipFile(Context c, String p) {
        JSONObject j = o(p);
        File out = new File(j.optString("outPath", getDownloadDir(c, p)));
        ThreadUtils.runOnWorkThread(() -> {
            try (ZipInputStream zip = new ZipInputStream(new FileInputStream(j.optString("zipPath")))) {
                for (ZipEntry e; (e = zip.getNextEntry()) != null; ) {
                    File f = new File(out, e.getName());
                    if (e.isDirectory()) {
                        f.mkdirs();
                        continue;
                    }
                    f.getParentFile().mkdirs();
                    try (OutputStream os = new FileOutputStream(f)) {
                        copy(zip, os);
                    }
                }
                back(JNIDefine.UNZIP_FILE, JNIDefine.RESULT_UNZIP_FILE, true, out.getPath());
            } catch (IOException e) {
                back(JNIDefine.UNZIP_FILE, JNIDefine.RESULT_UNZIP_FILE, false, e.toString());
            }
        });
    }

    public static void buglyErrorStackReport(Context c, String p) { ZGSDKForLannoRia.buglyErrorStackReport(c, p); }

    /** p: a package name; {"packageName","versionName","versionCode"} or "". */
    public static String getTargetApkInfo(Context c, String p) {
        PackageInfo info = pkg(c, p);
        return info == null ? "" : js("packageName", info.packageName, "versionName", info.versionName, "versionCode", info.versionCode);
    }

    /** p: {"inapps":[ids],"subs":[ids]}; event 2042. */
    public static void getProductInfo(Context c, String p) {
        CmdManager.executeCmd(JNIDefine.GET_PRODUCT_INFO, c, p, pcb(JNIDefine.GET_PRODUCT_INFO, JNIDefine.RESULT_QUERY_PRODUCT_INFO));
    }

    /** The invite link (deep link or install referrer): event 2024. */
    public static void getH5InviteParams(Context c, String p) { ReferredHelper.getReferrerUrl(c, PlatEX::sendInviteParams); }

    public static void modifyUserInfo(Context c, String p) {
        plug(c, sdkDefault(), "modifyUserInfo", p, JNIDefine.MODIFY_USER_INFORMATION, JNIDefine.RESULT_MODIFY_USER_INFORMATION);
    }

    /** p: {"url","body" (POST when given)}; event 2032 with the response text. */
    public static void gameHttpRequest(Context c, String p) {
        JSONObject j = o(p);
        ThreadUtils.runOnWorkThread(() -> {
            try {
                HttpURLConnection http = (HttpURLConnection) new URL(j.optString("url")).openConnection();
                if (!j.optString("body").isEmpty()) {
                    http.setDoOutput(true);
                    http.getOutputStream().write(j.optString("body").getBytes(StandardCharsets.UTF_8));
                }
                boolean ok = http.getResponseCode() < 400;
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                copy(ok ? http.getInputStream() : http.getErrorStream(), out);
                back(JNIDefine.GAME_HTTP_REQUEST, JNIDefine.GAME_HTTP_REQUEST_RESULT, ok, out.toString("UTF-8"));
            } catch (Exception e) {
                back(JNIDefine.GAME_HTTP_REQUEST, JNIDefine.GAME_HTTP_REQUEST_RESULT, false, e.toString());
            }
        });
    }

    public static String getApkExtensionArea(Context c, String p) { return ZGBaseConfigHelper.getInstance().getBaseInfo().getRA(); }
    public static String dismissOriginalLoadingDialog(Context c, String p) { return sGameSdk.dismissLoadingDialog(); }

    // ==================== language, safe area, account ====================

    /** p: zh-Hans, zh-Hant, en or ja; the game screen restarts in it. */
    public static String changeApplicationLanguage(Context c, String p) {
        if (!LanguageUtil.hasSupportSettingLanguage(p)) {
            return "false";
        }
        SPUtils.getSpEditor(c, SPUtils.SETTING).putString(SPUtils.Language, p).commit();
        ui(() -> LanguageUtil.changeAppLanguage(c));
        return "true";
    }

    public static String getApplicationLanguage(Context c, String p) {
        return SPUtils.getSp(c, SPUtils.SETTING).getString(SPUtils.Language, Locale.getDefault().getLanguage());
    }

    /** {"left","top","right","bottom"} insets that the screen's cutout takes. */
    public static String getWindowSafeSpace(Context c, String p) {
        DisplayCutout d = cutout(c);
        return d == null ? js("left", 0, "top", 0, "right", 0, "bottom", 0)
                : js("left", d.getSafeInsetLeft(), "top", d.getSafeInsetTop(), "right", d.getSafeInsetRight(), "bottom", d.getSafeInsetBottom());
    }

    public static void userAccountCancellation(Context c, String p) {
        plug(c, sdkDefault(), "userAccountCancellation", p, JNIDefine.USER_ACCOUNT_CANCELLATION, JNIDefine.USER_ACCOUNT_CANCELLATION);
    }
}
