/*
 * Connects a hosting Activity, its GameEngine and the ZGSDK platform SDK. The activity forwards
 * its lifecycle callbacks here, and they are passed on to the SDK and, depending on the callback,
 * to the engine and ThirdSdkAnalytics; pause, resume and home-key events also go to the game once
 * it has asked to load. Startup runs through one message handler where init, platform login, game
 * load and protocol messages may arrive in any order, and a step fires only when every message it
 * depends on has been seen. Payment turns a JSON string into a ZGPayInfo and can let the game draw
 * its own pay screen. setGameEngine and the static sGameBaseInfo must be set before onCreate,
 * which builds the handlers that every later message needs.
 */
package com.lannoria.gamelib;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.lannoria.gamelib.basic.DevDefine;
import com.lannoria.gamelib.basic.GameBaseInfo;
import com.lannoria.gamelib.basic.model.PayInfo;
import com.lannoria.gamelib.function.signalStrength.NetWorkStateReceiver;
import com.lannoria.gamelib.module.PushModule;
import com.lannoria.gamelib.plugin.sdk.ThirdSdkAnalytics;
import com.lannoria.gamelib.plugin.sdk.ThirdSdkPush;
import com.lannoria.gamelib.utils.AvatarHelper;
import com.lannoria.gamelib.utils.GameSdkHelper;
import com.lannoria.gamelib.utils.ProtocolDispatcher;
import com.lannoria.common.utils.TimeStatistics;
import com.lannoria.gamelib.widgets.WebViewCallback;
import com.lannoria.gamelib.widgets.ZenFitWebView;
import com.lannoria.platform.ZGBaseConfigHelper;
import com.lannoria.platform.ZGSDKForLannoRia;
import com.lannoria.platform.ZGSDKHelper;
import com.lannoria.platform.define.ReportConstant;
import com.lannoria.platform.define.ZGSDKConfig;
import com.lannoria.platform.model.ZGUserInfo;
import com.lannoria.platform.pay.ICustomPayUI;
import com.lannoria.platform.report.ReportManager;
import com.lannoria.plugin.sdk.IPayCallback;
import com.lannoria.plugin.sdk.IPluginCallback;
import com.lannoria.plugin.sdk.ThirdSdkReflect;
import com.lannoria.plugin.zgads.AdsDispatcher;
import com.lannoria.plugin.zgads.IAdPluginCallBack;
import com.lannoria.zgsdk.IZGCallback;
import com.lannoria.zgsdk.ZGErrorCode;
import com.lannoria.zgsdk.ZGPayInfo;
import com.lannoria.zgsdk.ZGSDK;
import com.melrevo.log.ZGLog;
import com.melrevo.utils.AndroidUtils;
import com.melrevo.utils.BasePrefsUtils;
import com.melrevo.utils.BaseUtils;
import com.melrevo.utils.FileUtils;
import com.melrevo.utils.JSONUtils;
import com.melrevo.utils.ResUtils;
import com.melrevo.utils.ThreadUtils;
import com.lannoria.common.view.ZGToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The constructor registers each instance with PlatEX, and onResume registers it again together
 * with its engine and handlers, so PlatEX points at the most recently resumed instance.
 */
public class GameSDKJava {
    /**
     * Intent extra read from the result of request code 106 and sent to the engine as the scan
     * message.
     */
    private static final String DECODED_CONTENT_KEY = "codedContent";
    public  static final String GAME_SDK_VERSION = "101001";
    public static final String buildType = "release";//debug：测试包;release：分发包
    /**
     * Set through setGameEngine before onCreate; most lifecycle methods call it without a null
     * check.
     */
    public GameEngine mGameEngine;
    private Activity mActivity;
    private FrameLayout mFrameLayout;
    private ZGSDK mSdk;
    /**
     * Only gates the splash-ad setup in showLoadingDialog; the two-argument constructor passes
     * true.
     */
    private boolean isHostgame = false;
    public static GameApp sGameApp;
    /**
     * Shared by all instances and read by onCreate, setGameId and pay without a null check, so it
     * must be assigned before any of them runs.
     */
    public static GameBaseInfo sGameBaseInfo;
    /**
     * Becomes true when message 2 (platform login success) is handled; until then push messages
     * (17) are queued in pushCache rather than sent.
     */
    private boolean isSDKLogin = false;
    /**
     * Push parameters that arrived before platform login; flushed to the engine and cleared when
     * message 5 is handled.
     */
    private List<String> pushCache = new ArrayList<String>();
    /**
     * Deep link from the launch intent (message 16), held until message 5. Empty means none; it
     * must not be null because message 5 calls isEmpty on it.
     */
    private String deepLinkProtocol = "";
    private final int REQUEST_FINISH = 3;

    private AlertDialog mLoadingDialog;
    /**
     * Only set when showLoadingDialog builds the landscape dialog; onCreate posts the 2 s
     * dismissal of alertDialog through it.
     */
    private ImageView imageView;
    
    /**
     * Added to mFrameLayout by showLoadingViewUnity; removed after 2 s when auto-dismiss is on, or
     * by dismissLoadingDialog.
     */
    private View unityLoadingView;
    private static final String TAG = "GameSDKJava";

    /**
     * Must run before onCreate, which calls mGameEngine.onActivityCreate directly.
     */
    public void setGameEngine(GameEngine gameEngine) {
        mGameEngine = gameEngine;
    }

    public GameSDKJava(Activity activity, FrameLayout frameLayout) {
        this(activity, frameLayout, true);
    }

    /**
     * Takes the ZGSDK singleton; the Activity and layout are kept for dialogs, receivers and the
     * web view.
     */
    public GameSDKJava(Activity activity, FrameLayout frameLayout, boolean isHost) {
        isHostgame = isHost;
        mActivity = activity;
        mFrameLayout = frameLayout;
        mSdk = ZGSDK.getInstance();
        PlatEX.setGameSdk(this);
    }

    /**
     * Set by message 4, when the game asks to load; until then resume and pause notifications and
     * the screen-change checks in onConfigurationChanged are not sent to the engine.
     */
    private boolean hasLoadGame = false;

    /**
     * Called from onNewIntent. The URI goes out as message 15, which the sequential handler passes
     * straight to PlatEX.sendInviteParams, unlike the launch-time link (16) that waits for game
     * login. An intent without data does nothing. mSequHandler exists only after onCreate.
     */
    private void sendDeeplinkParams(Intent intent) {
        Uri data = intent.getData();
        if (data != null) {
            mSequHandler.sendMessage(mSequHandler.obtainMessage(15, data.toString()));
        }
    }

    /**
     * Order matters: the loading dialog goes up first, intent extras are copied into sGameBaseInfo
     * and the app ext info, and only then are the handlers built and published to PlatEX. The
     * engine and SDK are then notified, and ads start now or once the network comes back.
     */
    public void onCreate(Bundle savedInstanceState, Intent intent) {
        showLoadingDialog();
        // Reports home-key presses to the engine, so mGameEngine must already be set; onDestroy
        // unregisters it.
        receiver = new HomeKeyReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.intent.action.CLOSE_SYSTEM_DIALOGS");
        mActivity.registerReceiver(receiver, filter);
        // With isUseAndroidUtils, mLoadingDialog is dismissed after 2 s. Otherwise the landscape
        // dialog is dismissed 2 s later through imageView, which exists only when
        // showLoadingDialog built that dialog. In portrait or for engine type 2 nothing here
        // dismisses it; the splash-ad callback or dismissLoadingDialog can.
        if (isUseAndroidUtils) {
            final Handler mHandler = new Handler();
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mLoadingDialog != null) {
                        mLoadingDialog.dismiss();
                        mLoadingDialog = null;
                    }
                    mHandler.removeCallbacks(null);
                }
            }, 2000);
        }else {
            if (imageView != null) {
                imageView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (alertDialog != null){
                            alertDialog.dismiss();
                        }
                    }
                }, 2000);
            }
        }


        // getIntExtra returns 0 when the extra is missing, and a zero id leaves the current game
        // id unchanged both here and after the handlers are built.
        int gameId = 0;
        if (intent != null) {
            gameId = intent.getIntExtra("game_id", 0);
            if (gameId != 0) {
                setGameId(gameId);
            }

            // 根据游戏点传入的游戏版本号，设置到平台SDK相应位置
            int gameVersion = intent.getIntExtra("game_version", 0);
            // A missing or zero version keeps whatever sGameBaseInfo already holds.
            if (gameVersion != 0) {
                sGameBaseInfo.setGameVersion(gameVersion);
            }

            // 设置游戏点传入的channel到平台SDK的相应位置
            String channel = intent.getStringExtra("game_channel");
            if (!TextUtils.isEmpty(channel)) {
                sGameBaseInfo.setChannel(channel);
            }

            Bundle bundle = intent.getBundleExtra("user_info_bundle");
            if (bundle != null) {
                // The bundle carries a Parcelable ZGUserInfo; giving it this class's loader lets
                // the bundle find that class when it unparcels the value.
                bundle.setClassLoader(getClass().getClassLoader());
                ZGSDKForLannoRia.setUserInfo((ZGUserInfo) bundle.getParcelable("user_info"));
            }

            // Stored as false when the extra is absent, so the flag is always present in the app
            // ext info.
            ZGSDKForLannoRia.addAppExtInfo("fromGameCenter", intent.getBooleanExtra("fromGameCenter", false));

            // May be null here; loginPlat replaces it with JSON built from the login result before
            // message 2 hands it to the game.
            DevDefine.sUserJson = intent.getStringExtra("user_json");
        }
        // Both handlers are created on the calling thread's looper, and PlatEX gets them at once
        // so messages sent during SDK start-up have somewhere to go.
        mFuncHandler = buildFunctionHandler();
        mSequHandler = buildSequentialHandler();
        PlatEX.mFuncHandler = mFuncHandler;
        PlatEX.mSequHandler = mSequHandler;

        if (gameId != 0) {
            // PlatEX中要用，
            setGameId(gameId);
        }
        // Runs before the SDK starts so the launch marker is recorded for this run.
        setFirstLaunchTag(mActivity);
        mGameEngine.onActivityCreate();
        mSdk.startUpInit(mActivity);
        mSdk.onCreate(mActivity);

        // Offline start-up defers ad init to registerNetWorkListener, which calls back only once,
        // when a later connectivity change finds the device connected.
        if (AndroidUtils.isConnected(mActivity)) {
            ZGSDKHelper.initAds(mActivity);
        } else {
            registerNetWorkListener(mActivity, new IPluginCallback() {
                @Override
                public void onFinished(final ZGErrorCode errorType, String jsonData) {
                    if (errorType == ZGErrorCode.SUCCEED) {
                        ZGSDKHelper.initAds(mActivity);
                    }
                }
            });
        }

        if (intent != null) {
            Uri uri = intent.getData();
            if (uri != null) {
                Log.e("deeplink OnCreate", uri.toString());
                // Sent as message 16 so the link is held until message 5 (game login) and only
                // then passed to PlatEX.sendInviteParams.
                mSequHandler.sendMessage(mSequHandler.obtainMessage(16, uri.toString()));
            }
        }
        // Called by reflection with the (Bundle, Intent) signature; the intent may be null here.
        new ThirdSdkPush().invoke("onCreate", new Class[] {Bundle.class, Intent.class}, new Object[] {savedInstanceState, intent});
    }

    /**
     * The listener still waiting for the network; cleared when it fires or in onDestroy.
     */
    private BroadcastReceiver mNetWorkReceiver;

    /**
     * The receiver is registered on the application context; onDestroy unregisters it if it is still
     * waiting. It unregisters itself after reporting SUCCEED once, and it never reports an error.
     */
    private void registerNetWorkListener(Context context, final IPluginCallback callback) {
        if (context == null) {
            return;
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        BroadcastReceiver receiver = new BroadcastReceiver() {
            // The first delivery is skipped because CONNECTIVITY_ACTION is a sticky broadcast:
            // registering delivers the current state at once, so only a later change counts as the
            // network coming back.
            private boolean first = true;
            @Override
            public void onReceive(final Context context, final Intent intent) {

                if (first) {
                    first = false;
                    return;
                }
                ZGLog.e(TAG, "network state change");
                if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
                    if (AndroidUtils.isConnected(context)) {
                        ZGLog.e(TAG, "net work connected");
                        // Unregistering before the callback makes the listener one-shot; any
                        // failure while unregistering is swallowed so the callback still runs.
                        try {
                            context.getApplicationContext().unregisterReceiver(this);
                            mNetWorkReceiver = null;
                        } catch (Throwable e) {

                        }
                        if (callback != null) {
                            callback.onFinished(ZGErrorCode.SUCCEED, null);
                        }
                    }
                }
            }
        };
        // Registered on the application context, so onDestroy must unregister it there too; the
        // field keeps it for that.
        context.getApplicationContext().registerReceiver(receiver, filter);
        mNetWorkReceiver = receiver;
    }

    /**
     * Uses the SDK's own pay screen.
     */
    public void pay(Context context, IPayCallback callBack, String pay) {
        pay(context, callBack, pay, false);
    }

    /**
     * customUI: the game draws the pay screen itself. The order goes to the engine as event 105
     * (buildCustomUI), and the game goes on with payByName or payCustomCancel.
     */
    public void pay(Context context, IPayCallback callBack, String pay, boolean customUI) {
        PayInfo payInfo = null;
        JSONObject paydata = null;
        // The Gson result only serves as a check that the string parses; every value is read from
        // paydata.
        try {
            payInfo = new Gson().fromJson(pay, PayInfo.class);
            paydata = JSONUtils.string2JSON(pay);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A parse exception or a null result from either parser ends with PAY_PARAM_ERROR and no
        // SDK call; callBack must not be null.
        if (payInfo == null || paydata == null) {
            callBack.onError(ZGErrorCode.PAY_PARAM_ERROR, "payInfo not json string");
            return;
        }

        ZGPayInfo zgPayInfo = new ZGPayInfo();

        // Keys match case-insensitively. orderId, price, goodsname, goodsdesc and paySign become
        // typed fields only. goodsid and goodscount also fall through to the extra map under their
        // own key, besides itemId and itemNum. Any other key is copied to extra as a string.
        // Example: {"orderId":"A1","goodsid":7,"x":"y"} gives orderId A1 and extra itemId=7,
        // goodsid=7, x=y.
        Iterator<String> it = paydata.keys();
        while(it.hasNext()) {
            String key = it.next();
            if (key.equalsIgnoreCase("orderId")) {
                zgPayInfo.setOrderId(paydata.optString(key));
                continue;
            } else if (key.equalsIgnoreCase("price")) {
                zgPayInfo.setPrice(paydata.optString(key));
                continue;
            } else if (key.equalsIgnoreCase("goodsname")) {
                zgPayInfo.setGoodsname(paydata.optString(key));
                continue;
            } else if (key.equalsIgnoreCase("goodsdesc")) {
                zgPayInfo.setGoodsdesc(paydata.optString(key));
                continue;
            } else if (key.equalsIgnoreCase("paySign")) {
                zgPayInfo.setPaySign(paydata.optString(key));
                continue;
            } else if (key.equalsIgnoreCase("goodsid")) {
                zgPayInfo.addExtraKV("itemId", paydata.optString(key));
            } else if (key.equalsIgnoreCase("goodscount")) {
                // optInt gives 0 when the count is not numeric, while itemNum keeps the raw text.
                zgPayInfo.setCount(paydata.optInt(key));
                zgPayInfo.addExtraKV("itemNum", paydata.optString(key));
            }

            zgPayInfo.addExtraKV(key, paydata.optString(key));

        }
        // Defaults from sGameBaseInfo are added only when the caller left these keys out; the
        // check uses the exact key, so a differently cased "GameId" from the caller sits beside
        // the default.
        if (!zgPayInfo.getExtra().containsKey("gameId")) {
            zgPayInfo.addExtraKV("gameId", sGameBaseInfo.getGameId());
        }

        if (!zgPayInfo.getExtra().containsKey("chargeGameId")) {
            zgPayInfo.addExtraKV("chargeGameId", sGameBaseInfo.getGameId());
        }

        if (!zgPayInfo.getExtra().containsKey("gameVersion")) {
            zgPayInfo.addExtraKV("gameVersion", sGameBaseInfo.getGameVersion());
        }

        // The adapter maps the SDK result back to IPayCallback: success gives onSuccess with the
        // payment id, PAY_CANCEL gives onCancel, and any other code gives onError. goodsid is read
        // again as an int, so a missing or non-numeric value becomes 0.
        if (customUI) {
            ZGSDKForLannoRia.pay(context, new IZGCallback() {
                @Override
                public void onFinished(String paymentId) {
                    callBack.onSuccess(paymentId, null);
                }

                @Override
                public void onError(ZGErrorCode code, String msg) {
                    if (code == ZGErrorCode.PAY_CANCEL) {
                        callBack.onCancel();
                    } else {
                        callBack.onError(code, msg);
                    }
                }
            }, zgPayInfo, buildCustomUI(paydata.optInt("goodsid")));
            return;
        }
        // Without a custom screen the caller's callback goes to the SDK unchanged.
        mSdk.pay(context, callBack, zgPayInfo);

    }

    /**
     * The SDK calls the returned ICustomPayUI with the order and its pay data. It renames descr to
     * desc and descr1 to htmlMsg, then sends the JSON to the engine as ON_PAY_CUSTOM_UI. putOpt
     * skips null values, so a null order leaves out the "order" key.
     */
    private ICustomPayUI buildCustomUI(final int goodsId) {
        return (order, payData) -> {

            try {
                JSONObject params = new JSONObject();

                String payTypeName = payData.optString("payTypeName");

                params.putOpt("order", order);
                params.putOpt("goodsid", goodsId);
                params.putOpt("desc", payData.optString("descr"));
                params.putOpt("htmlMsg", payData.optString("descr1"));
                params.putOpt("payType", payData.optInt("payType"));
                params.putOpt("payTypeName", payTypeName);
                params.putOpt("payBtn", payData.optInt("payBtn"));

                // The pay list is added only when the pay type is the default one (compared
                // ignoring case): the server's recommendPay string if present, otherwise the
                // channel's supported types joined with commas. With no channel types the key is
                // left out.
                if (!TextUtils.isEmpty(payTypeName)
                        && payTypeName.equalsIgnoreCase(ZGSDKForLannoRia.getPayDefault())) {
                    String recommendPay = payData.optString("recommendPay");
                    if (TextUtils.isEmpty(recommendPay)) {
                        String[] recommendPayArray = ZGSDKForLannoRia.getChannelSupportPayType();
                        if (recommendPayArray != null && recommendPayArray.length > 0) {
                            params.putOpt("payList", array2String(recommendPayArray));
                        }
                    } else {
                        params.putOpt("payList", recommendPay);
                    }
                }

                ZGLog.i("OnEvent", "OnEvent 105: " + params.toString());
                mGameEngine.engineOnEvent(JNIDefine.ON_PAY_CUSTOM_UI, params.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        };
    }

    /**
     * Joins with commas and no trailing comma: {"a","b","c"} gives "a,b,c". The array must not be
     * empty, because the last element is read by index; the only caller checks length > 0 first.
     */
    private String array2String(String[] array) {
        String temp = "";
        for (int i = 0; i < array.length - 1; i++) {
            temp = temp + array[i] + ",";
        }
        temp = temp + array[array.length-1];
        return temp;
    }

    /**
     * Runs UI actions such as the web view and game switching, separate from the ordering logic in
     * mSequHandler.
     */
    private Handler mFuncHandler;
    private Handler mSequHandler;

    /**
     * Result codes used in this class: 1 success with the user JSON, 0 failure, 2 login cancelled,
     * 3 account switch cancelled. Data is reported even when there is no engine to tell.
     */
    private void loginGameBack(int res, String message) {
        ReportConstant.reportData();
        if (mGameEngine != null) {
            // 第一次游戏触发
            PlatEX.onNewLoginBack(res, message);
        }
    }

    /**
     * Keeps sGameBaseInfo and the gameId and chargeGameId ext-info entries in step; pay later
     * falls back to sGameBaseInfo for orders that leave these keys out.
     */
    public static void setGameId(int gameId) {
        sGameBaseInfo.setGameId(gameId);
        ZGSDKForLannoRia.addAppExtInfo("gameId", gameId);
        ZGSDKForLannoRia.addAppExtInfo("chargeGameId", gameId);
    }

    public void setGameVersion(int gameVersion) {
        sGameBaseInfo.setGameVersion(gameVersion);
    }

    public void onStart() {
        mSdk.onStart(mActivity);
        mGameEngine.onActivityStart();
        ThirdSdkAnalytics.getInstance().onStart(mActivity);
    }

    private HomeKeyReceiver receiver;
    /**
     * RESUME_NOTIFY goes out only after the game has asked to load. This instance, its engine and
     * its handlers are published to PlatEX again so the resumed activity takes them back.
     */
    public void onResume() {
        mSdk.onResume(mActivity);
        mGameEngine.onActivityResume();
        // 不启动游戏，直接切出去的，不上报
        if (hasLoadGame) {
            mGameEngine.engineOnEvent(JNIDefine.RESUME_NOTIFY, "");
        }
        ThirdSdkAnalytics.getInstance().onResume(mActivity);

        PlatEX.setGameSdk(this);
        PlatEX.sGameEngine = mGameEngine;
        PlatEX.mFuncHandler = mFuncHandler;
        PlatEX.mSequHandler = mSequHandler;

        // Protocols from ProtocolDispatcher enter the sequential handler as message 6 and wait for
        // game login; errors are dropped.
        ProtocolDispatcher.mCallback = new IZGCallback() {
            @Override
            public void onFinished(String data) {
                Message msg = mSequHandler.obtainMessage(6, data);
                mSequHandler.sendMessage(msg);
            }

            @Override
            public void onError(ZGErrorCode errorNo, String errorMsg) {

            }
        };

        // Paired with onPause, which unregisters it, so each resume registers a fresh receiver.
        netWorkStateReceiver = new NetWorkStateReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        mActivity.registerReceiver(netWorkStateReceiver,filter);

        // Set by HomeKeyReceiver; the return from the home screen is reported once, on the next
        // resume.
        if (isHomeKey){
            isHomeKey = false;
            mGameEngine.engineOnEvent(JNIDefine.HOME_BACK_NOTIFY,"");
        }

        // An invite deep link left in the app ext info is sent once, then removed so a later
        // resume does not resend it.
        String dp = (String) ZGSDKForLannoRia.getAppExtInfo().get("zg_invite_dp");
        if (dp != null && !dp.isEmpty()) {
            PlatEX.sendInviteParams(dp);
            ZGSDKForLannoRia.getAppExtInfo().remove("zg_invite_dp");
        }
    }

    public void onRestart() {
        mSdk.onRestart(mActivity);
        mGameEngine.onActivityRestart();
        ThirdSdkAnalytics.getInstance().onRestart(mActivity);
    }

    private NetWorkStateReceiver netWorkStateReceiver;//网络状态变化监听

    /**
     * The null check keeps a second pause from unregistering the same receiver twice, which the
     * framework rejects with an exception.
     */
    public void onPause() {
        mSdk.onPause(mActivity);
        mGameEngine.onActivityPause();
        if (hasLoadGame) {
            mGameEngine.engineOnEvent(JNIDefine.PAUSE_NOTIFY, "");
        }
        ThirdSdkAnalytics.getInstance().onPause(mActivity);

        if (netWorkStateReceiver != null){
            mActivity.unregisterReceiver(netWorkStateReceiver);
            netWorkStateReceiver = null;
        }

    }

    public void onStop() {
        mSdk.onStop(mActivity);
        mGameEngine.onActivityStop();
        ThirdSdkAnalytics.getInstance().onStop(mActivity);
    }

    /**
     * The home-key receiver was registered on the activity and the network listener on the
     * application context, so each is unregistered on that same context.
     */
    public void onDestroy() {
        ZGLog.e("alex", "调用了destroy");
        mSdk.onDestroy(mActivity);
        mGameEngine.onActivityDestroy();
        ThirdSdkAnalytics.getInstance().onDestroy(mActivity);
        if (receiver != null && mActivity != null){
            mActivity.unregisterReceiver(receiver);
        }
        if (mNetWorkReceiver != null) {
            mActivity.getApplicationContext().unregisterReceiver(mNetWorkReceiver);
            mNetWorkReceiver = null;
        }


    }

    /**
     * Unlike the launch intent, a deep link here is passed on as message 15 at once, without
     * waiting for game login.
     */
    public void onNewIntent(Intent intent) {
        mSdk.onNewIntent(mActivity, intent);
        sendDeeplinkParams(intent);
        new ThirdSdkPush().invoke("onNewIntent", new Class[] {Activity.class, Intent.class}, new Object[] {mActivity, intent});
        mGameEngine.onActivityNewIntent(intent);
        ThirdSdkAnalytics.getInstance().onNewIntent(mActivity, intent);
    }

    public void onRequestPermissionsResult(final int requestCode, String permissions[], final int[] grantResults) {
        mSdk.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public void onWindowFocusChanged(boolean hasFocus) {
        mSdk.onWindowFocusChanged(mActivity, hasFocus);
        ThirdSdkAnalytics.getInstance().onWindowFocusChanged(mActivity, hasFocus);
    }

    /**
     * The SDK and analytics see every result first. Codes 102 to 104 go to AvatarHelper, which is
     * given those three codes, and 106 carries a scan result.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        mSdk.onActivityResult(mActivity, requestCode, resultCode, data);
        ThirdSdkAnalytics.getInstance().onActivityResult(mActivity, requestCode, resultCode, data);

        switch (requestCode){
            case 102:
            case 103:
            case 104:
                AvatarHelper.onActivityResult(mActivity, requestCode, resultCode, data, 102, 103, 104, new AvatarHelper.AvatarCallback() {
                    @Override
                    public void onSubmit(File cache, JSONObject params) {

                        // A ret other than 1 is a failed upload and the data text is shown as a
                        // toast.
                        int ret = params.optInt("ret");
                        String msg = params.optString("data");
                        if (ret != 1) {
                            ZGToast.showToast(mActivity, msg);
                            return;
                        }
                        // The data text is treated as a URL. The upload cache is renamed to the
                        // URL's file name in PlatEX.mDirPath and copied to a file named by the
                        // lowercased md5 of the URL, so either name finds the image; event 108
                        // then hands the response to the engine. Empty data sends nothing.
                        if (!TextUtils.isEmpty(msg)) {
                            File from = new File(PlatEX.mDirPath, BaseUtils.md5Bytes(msg.getBytes()).toLowerCase(Locale.getDefault()));
                            File to = new File(PlatEX.mDirPath, BaseUtils.getFileNameFromUrl(msg));
                            cache.renameTo(to);
                            FileUtils.copyFile(to, from);
                            mGameEngine.engineOnEvent(108, params.toString());
                            ZGToast.showToast(mActivity, mActivity.getString(R.string.cysdk_lannoria_upload_success));
                        }
                    }

                });
                break;
            case 106:
                // Only a successful scan with data is passed on; message holds the decoded
                // content, state is 1 and extra is empty.
                if (resultCode == Activity.RESULT_OK && data != null) {
                    String result_data = data.getStringExtra(DECODED_CONTENT_KEY);
                    ZGLog.d("casey", result_data);
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("message", result_data);
                        jsonObject.put("state", 1);
                        jsonObject.put("extra", "");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (mGameEngine!=null)
                        mGameEngine.engineOnEvent(JNIDefine.ON_SCAN_ZEBRA_CROSSING, jsonObject.toString());
                }
                break;
        }

    }

    /**
     * Only engine type 2 gets this view. Each call inflates a new view; without auto-dismiss it
     * stays until dismissLoadingDialog removes it.
     */
    public void showLoadingViewUnity(Context context) {
        Log.e("morgan", "开始展示loading");
        boolean isUnityGame = PlatEX.GameEngine == 2;
        if (isUnityGame) {
                unityLoadingView = View.inflate(context, R.layout.cydt_loading, null);
                mFrameLayout.addView(unityLoadingView);
                if (GameSDKJava.sGameBaseInfo.isAutoDismissLoading()) {
                    new Handler().postDelayed(() -> {
                            Log.e(TAG, "移除loadingView");
                            mFrameLayout.removeView(unityLoadingView);
                    }, 2000L);
                }
        }
    }

    /**
     * In landscape, except engine type 2, a non-cancelable full-screen dialog with the nine layout
     * is shown at the bottom. In portrait with no engine the method returns before the splash-ad
     * check; otherwise both orientations reach it.
     */
    private void showLoadingDialog() {

        int orientation = mActivity.getRequestedOrientation();
        boolean isLandscape = orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE ||
                orientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE ||
                orientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE
                || orientation == ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE;
        boolean isUnityGame = PlatEX.GameEngine == 2;
        if (isLandscape) {
            if (!isUnityGame) {
                alertDialog = new AlertDialog.Builder(mActivity, R.style.ZGLoadingDialogTheme).create();
                alertDialog.setCanceledOnTouchOutside(false);
                alertDialog.setCancelable(false);
                alertDialog.show();
                Window window = alertDialog.getWindow();
                // The immersive and fullscreen flags hide the status and navigation bars, and the
                // zero padding lets the layout fill the width.
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_FULLSCREEN);
                window.setGravity(Gravity.BOTTOM);
                window.getDecorView().setPadding(0, 0, 0, 0);//消除边距
                window.setContentView(ResUtils.getLayout(mActivity, "cydt_loading_nine"));
                imageView = window.findViewById(ResUtils.getViewId(mActivity,"imageViewNine"));
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            }
        } else if (mGameEngine == null) {
            return;
        }
        // Splash ad: only for the host game with an ads plugin configured. The cached ad JSON from
        // preferences is used when its adName equals one of the configured ad id aliases and it
        // has a nativeSplashId; that plugin is then initialised by reflection. Any exception is
        // logged and start-up goes on without the ad.
        if (isHostgame && !TextUtils.isEmpty(ZGBaseConfigHelper.getInstance().getBaseInfo().getAdsPlugin())) {
            ZGSDKConfig config = ZGBaseConfigHelper.getInstance().getSDKConfig();
            String mainName = "zg_ad_initinfo";
            SharedPreferences preferences = mActivity.getSharedPreferences("zg_native_splash_ad_initinfo", Context.MODE_PRIVATE);
            String data = preferences.getString(mainName, null);
            ZGLog.e("robin", "本地：" + data);
            if (!TextUtils.isEmpty(data)) {
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    String adName = jsonObject.optString("adName");
                    if (!TextUtils.isEmpty(adName) && config != null && config.getAdsIdAlias() != null) {
                        SparseArray<String> list = config.getAdsIdAlias();
                        for (int i = 0; i < list.size(); i++) {
                            String value = list.get(list.keyAt(i));
                            if (!TextUtils.isEmpty(value) && value.equals(adName) && !TextUtils.isEmpty(jsonObject.optString("nativeSplashId"))) {
                                AdsDispatcher mAds = new AdsDispatcher(value);
                                mAds.invoke("initAd", new Class[]{Activity.class, JSONObject.class, IAdPluginCallBack.class}, new Object[]{mActivity, jsonObject, new IAdPluginCallBack() {
                                    @Override
                                    public void onFinish(int stateCode, String msg, JSONObject data) {
                                        // State code 1 from the ad plugin closes both loading
                                        // dialogs; other codes leave them up.
                                        if (stateCode == 1) {
                                            if (alertDialog != null) {
                                                alertDialog.dismiss();
                                                alertDialog = null;
                                            }
                                            if (mLoadingDialog != null) {
                                                mLoadingDialog.dismiss();
                                                mLoadingDialog = null;
                                            }
                                        }
                                    }
                                }});
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Returns a status string for the caller. Engine type 2 removes its loading view on the main
     * thread; the others dismiss alertDialog but keep the reference. An exception turns into an
     * error string instead of being thrown.
     */
    public String dismissLoadingDialog() {
        boolean isUnityGame = PlatEX.GameEngine == 2;
        try {
            if (isUnityGame) {
                if (mFrameLayout != null) {
                    ThreadUtils.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            if (unityLoadingView!=null) {
                                mFrameLayout.removeView(unityLoadingView);
                            }
                        }
                    });
                }
            } else{
                if (alertDialog != null) {
                    alertDialog.dismiss();
                }
            }
            return "success,remove: loading";
        } catch (Exception e) {
            e.printStackTrace();
            return "removeView loading view error:" + e.getMessage();
        }
    }

    /**
     * Last real screen size seen after game load; null until the first configuration change, so
     * that change always reports a resolution change.
     */
    private int[] initialScreen;
    private boolean isHomeKey;
    /**
     * Calls updateUserInfo on the instance named "aihelp" by reflection with a null second
     * argument; any failure is only logged.
     */
    private void aiHelpUpdateUserInfo() {
        try {

            ThirdSdkReflect.invokeOnNamedInstance("aihelp",
                    "updateUserInfo",
                    new Class[]{Context.class, String.class},
                    new Object[]{mActivity, null});
        } catch (Exception e){
            ZGLog.e("CUSTOMER", "no update aiHelpe userInfo; e:" + e.toString());
        }
    }

    /**
     * Each message marks its type as seen in flags. A step runs when isTrigger finds that the
     * current message belongs to the step and every message it lists has been seen, so arrival
     * order does not matter. Steps that can repeat reset one flag so they run again only after
     * that message arrives again. Several cases fall through on purpose and test msg.what to pick
     * their part.
     */
    private Handler buildSequentialHandler() {
        return new Handler(new Handler.Callback() {
            // Seen-state per message type, never cleared except for the flags reset below.
            final SparseArray<Boolean> flags = new SparseArray<>();
            // loginstyle and hideToast come from message 4 and are used by the next loginPlat and
            // when message 2 reports success.
            String loginstyle;
            boolean hideToast = false;
            // Protocols held until message 5 (game login) has been seen, then cleared after
            // delivery.
            String protocol;
            String jspProtocol;
            @Override
            public boolean handleMessage(Message msg) {
                flags.put(msg.what, true);
                switch (msg.what) {
                    // Message 9 carries the game version and then falls through to the login
                    // trigger shared with 1 and 3.
                    case 9:
                        if (null != msg.obj) {
                            sGameBaseInfo.setGameVersion(Integer.parseInt(msg.obj.toString()));
                        }
                    case 1:
                    case 3:
                        // Example: 1 and 9 already seen, 3 arrives, so isTrigger(3, 1, 3, 9) is
                        // true and loginPlat runs. Flag 1 is reset, so another login waits for the
                        // next init success (message 1).
                        if (isTrigger(msg.what, 1, 3, 9)) {
                            flags.put(1, false);
                            loginPlat(hideToast, loginstyle);
                        }
                        break;
                    // Platform login success: marks isSDKLogin and falls through to the shared
                    // check with message 4.
                    case 2:
                        TimeStatistics.appendSdkUseTime();
                        isSDKLogin = true;
                    case 4:
                        if (msg.what == 4) {
                            hasLoadGame = true;
                            // A String payload is the login style and a Boolean is the hide-toast
                            // flag; any other payload gives "" and false.
                            loginstyle = msg.obj instanceof String ? (String) msg.obj : "";
                            hideToast = msg.obj instanceof Boolean && (boolean) msg.obj;
                            // Offline, the game is told the login failed at once and the SDK is
                            // not initialised; hasLoadGame is already set.
                            if (!AndroidUtils.isConnected(mActivity)) {
                                loginGameBack(0, null);
                                break;
                            }
                            TimeStatistics.appendGameUseTime();
                            initDefault();
                            break;
                        }
                        // Only message 2 reaches this check. If message 4 has already been seen,
                        // the game gets its login result.
                        if (isTrigger(msg.what, 2, 4)) {
                            if (!hideToast) {
                                // A silent login skips the success callback to the game, but the
                                // loading dialog is still closed.
                                loginGameBack(1, DevDefine.sUserJson);
                            }

                            if (mLoadingDialog != null) {
                                mLoadingDialog.dismiss();
                                mLoadingDialog = null;
                            }
                            TimeStatistics.appendTime("loginGame");
                        } else {
                            // 游戏未加载完成时，延迟检查登录结果
                            mSequHandler.sendEmptyMessageDelayed(10, 3000);
                        }
                        break;
                    // Game login: notifies PushModule and falls through to deliver held protocols,
                    // deep links and push messages.
                    case 5:
                        PushModule.getInstance().sendGameLogin();
                    case 6:
                        if (msg.what == 6) {
                            protocol = (String) msg.obj;
                        }

                        // Flag 6 is reset after delivery, so after game login each new protocol
                        // message is delivered when it arrives.
                        if (isTrigger(msg.what, 5, 6) && !TextUtils.isEmpty(protocol)) {
                            flags.put(6, false);
                            // A push-sourced protocol reaches the engine 3 s later; mGameEngine is
                            // read when the delay ends.
                            if (protocol != null && protocol.contains("protocol_source=" + "push")) {
                                final String pushProtocol = protocol;
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The marker is removed where it stands, with the "&"
                                        // before it: "a=1&protocol_source=push&b=2" becomes
                                        // "a=1&b=2".
                                        String newProtocol = pushProtocol.replaceFirst("&?protocol_source=push", "");
                                        if (mGameEngine != null) {
                                            mGameEngine.engineOnEvent(JNIDefine.ON_GAME_PROTOCOL, newProtocol);
                                        }
                                    }
                                }, 3000);
                            } else {
                                if (mGameEngine != null)
                                    mGameEngine.engineOnEvent(JNIDefine.ON_GAME_PROTOCOL, protocol);
                            }

                            // Cleared so a later message 5 does not deliver it again.
                            protocol = null;
                        }
                    // Message 13 is sent on as event 123, and only after message 5 has been seen;
                    // one that comes earlier is held and sent when 5 arrives.
                    case 13 :
                        if (msg.what == 13 || msg.what == 5) {
                            if (msg.what == 13) {
                                jspProtocol = (String) msg.obj;
                            }
                            if (isTrigger(msg.what, 5, 13) && !TextUtils.isEmpty(jspProtocol)) {
                                flags.put(13, false);
                                if (mGameEngine != null) {
                                    mGameEngine.engineOnEvent(JNIDefine.ON_JSP_PROTOCOL, jspProtocol);
                                    ZGLog.v("jordan", "jsp 协议：" + jspProtocol);
                                }
                                jspProtocol = null;
                            }
                        }
                    // A deep link goes to the game at once; a held jsp protocol stays held.
                    case 15:
                        if (msg.what == 15 && mGameEngine != null) {
                            PlatEX.sendInviteParams((String) msg.obj);
                        }
                    case 16:
                        if (msg.what == 16) {
                            deepLinkProtocol = (String) msg.obj;
                        }
                        if (msg.what == 5) {
                            Log.e("deeplink", "game login success");
                            // The held deep link is sent once and reset to empty.
                            if (mGameEngine != null && !deepLinkProtocol.isEmpty()) {
                                PlatEX.sendInviteParams(deepLinkProtocol);
                                deepLinkProtocol = "";
                            }
                        }

                    case 17:
                        if (msg.what == 17) {
                            String params = (String) msg.obj;
                            // After platform login push messages go straight to the engine; before
                            // it they wait in pushCache for message 5.
                            if (isSDKLogin) {
                                if (mGameEngine != null) {
                                    Log.e("push", "send 2025 success msg = " + params);
                                    mGameEngine.engineOnEvent(JNIDefine.SEND_PUSH_MESSAGE, params);
                                }
                            } else {
                                pushCache.add(params);
                            }

                        }
                        // On game login the push alias is set to the user id, the help desk gets
                        // the user info, and queued push messages are flushed in arrival order.
                        if (msg.what == 5) {
                            ZGUserInfo userInfo = mSdk.getUserInfo();
                            if (userInfo != null) {
                                Class[] parameterTypes = new Class[]{Context.class, String.class};
                                Object[] args = new Object[]{mActivity, userInfo.getUserId()};
                                Log.e("push", "set alias success args = " + Arrays.toString(args));
                                new ThirdSdkPush().invoke("setAlias", parameterTypes, args);

                                aiHelpUpdateUserInfo();
                            }
                            if (pushCache.size() != 0) {
                                for (String params : pushCache) {
                                    Log.e("push", "cache send 2025 success msg = " + params);
                                    mGameEngine.engineOnEvent(JNIDefine.SEND_PUSH_MESSAGE, params);
                                }
                            }
                            pushCache.clear();
                        }
                        break;
                    case 10:
                        // Reports a failed login only when the game has asked to load (4) and
                        // neither platform login success (2) nor an account switch (11) has been
                        // seen.
                        if (isTrigger(msg.what, 10, 4)) {
                            if (!flags.get(2, false) && !flags.get(11, false)) {
                                loginGameBack(0, null);
                            }
                        }
                    default:
                        break;
                }
                // Returning false lets the Handler's own handleMessage run too, which does nothing
                // for a plain Handler.
                return false;
            }

            // Example: with flags 5 true and 6 false, isTrigger(6, 5, 6) sees 6 in the list and
            // flag 6 was just set by handleMessage, so it returns true; isTrigger(13, 5, 6)
            // returns false because 13 is not listed.
            private boolean isTrigger(int type, int... types) {
                boolean skip = false;
                boolean has = true;
                for (int i = 0; i < types.length; i++) {
                    if (!skip) {
                        skip = type == types[i];
                    }
                    has &= flags.get(types[i], false);
                }

                return (skip && has);
            }
        });
    }

    /**
     * Message 4 opens the web view with the JSONObject in msg.obj and bridges its pay, event and
     * action calls to the engine; 5 removes it; 11 and 12 pass a String to the engine to switch
     * games or start a plug-in game.
     */
    private Handler buildFunctionHandler() {
        return new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                switch (msg.what) {
                    case 4:
                        ZenFitWebView.show(mActivity, mFrameLayout, (JSONObject) msg.obj, new WebViewCallback() {

                            @Override
                            public void pay(String payInfo, IZGCallback callback) {
                                // The web view's callback is registered with DevDefine under
                                // PAY_WITHOUT_UI before the engine starts payment; onEvent passes
                                // no callback on.
                                DevDefine.addWebViewCallback(JNIDefine.PAY_WITHOUT_UI, callback);
                                if (mGameEngine != null) {
                                    mGameEngine.enginePay(payInfo);
                                }
                            }

                            @Override
                            public void onEvent(int eventId, String attr, IZGCallback callback) {
                                if (mGameEngine != null) {
                                    mGameEngine.engineOnEvent(eventId, attr);
                                }
                            }

                            @Override
                            public void action(int actionId, String attr, IZGCallback callback) {
                                DevDefine.addWebViewCallback(actionId, callback);
                                if (mGameEngine != null) {
                                    mGameEngine.engineAction(actionId, attr);
                                }
                            }
                        });
                        break;
                    case 5:
                        ZenFitWebView.remove(mFrameLayout);
                        break;
                    case 11:
                        mGameEngine.switchGame((String) msg.obj);
                        break;
                    case 12:
                        mGameEngine.startApkplugGame((String) msg.obj);
                        break;
                    default:
                        break;
                }
                return false;
            }
        });
    }

    /**
     * Starts platform login; success reaches the game only through message 2, so the sequential
     * handler decides when the game is told.
     */
    private void loginPlat(final boolean hideToast, final String loginstyle) {
        PlatEX.reportNewbieRoadmap(mActivity, "200|2", true);
        JSONObject params = new JSONObject();
        try {
            params.put("hideToast", hideToast);
            params.put("loginstyle", loginstyle);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        ReportManager.getInstance().eventReport(5, 5008, "login style : " + loginstyle);
        mSdk.login(mActivity, new IZGCallback() {
            // Once the device has been seen online during an error this stays true, and the same
            // callback object is reused for switchAccount; errors while never online are dropped.
            boolean hasConnected;

            @Override
            public void onFinished(String data) {
                GameSdkHelper.initAnalytics(mActivity);
                // Rebuilt from the login data so message 2 hands the game the current user JSON.
                DevDefine.sUserJson = DevDefine.buildUserJson(mActivity, data);
                mSequHandler.sendEmptyMessage(2);
                TimeStatistics.appendTime("loginPlat");

                ReportManager.getInstance().eventReport(5, 5009, "");
                JSONObject loginJson = JSONUtils.string2JSON(data);
                String channel = JSONUtils.getString(loginJson, "channel");
                // A channel from the login result overrides the launch channel in sGameBaseInfo
                // and the ext info and is saved to the NEWCHANNEL preferences.
                if (!TextUtils.isEmpty(channel)) {
                    // 设置游戏点渠道号到平台SDK的相应字段中
                    sGameBaseInfo.setChannel(channel);
                    ZGSDKForLannoRia.addAppExtInfo("channel", channel);
                    mActivity.getSharedPreferences("NEWCHANNEL", Context.MODE_PRIVATE).edit().putString("channel", channel).commit();
                }
                int regStatus = loginJson.optInt("regStatus");
                if (regStatus == 1) {// 初次登陆认为是首次注册
                    ThirdSdkAnalytics.getInstance().onEvent(mActivity, "ry_firstRequest");
                }

                ThirdSdkAnalytics.getInstance().onEvent(mActivity, "ry_loninSuccess", "");

            }

            @Override
            public void onError(ZGErrorCode errorNo, String errorMsg) {
                if (!hasConnected) {
                    hasConnected = AndroidUtils.isConnected(mActivity);
                }
                if (hasConnected) {
                    if (errorMsg != null) {
                        JSONObject errorJson = JSONUtils.string2JSON(errorMsg);
                        // ret -3 sends message 11, which stops the delayed failure check, and
                        // restarts login as an account switch with this callback; the error itself
                        // is still reported below.
                        if (errorJson != null && errorJson.optInt("ret") == -3) {
                            if (AndroidUtils.isConnected(mActivity)) {
                                mSequHandler.sendEmptyMessage(11);
                                mSdk.switchAccount(mActivity, this);
                            }
                        }
                    }
                    if (mGameEngine != null) {
                        // Switch-account cancel gives code 3, login cancel 2 and anything else 0,
                        // each with a default text when errorMsg is empty.
                        int code = 0;
                        String message = errorMsg;
                        if (errorNo == ZGErrorCode.SWITCH_ACCOUNT_CANCLE) {
                            code = 3;
                            message = TextUtils.isEmpty(errorMsg) ? "switch account cancel" : errorMsg;
                        } else if (errorNo == ZGErrorCode.LOGIN_CANCLE) {
                            code = 2;
                            message = TextUtils.isEmpty(errorMsg) ? "slogin cancel" : errorMsg;
                        } else {
                            message = TextUtils.isEmpty(errorMsg) ? "login failed" : errorMsg;
                        }
                        ReportManager.getInstance().eventReport(5, 5010, errorMsg);
                        loginGameBack(code, message);
                    }
                }
            }
        }, params);
    }

    /**
     * Success sends message 1, one of the three messages that trigger loginPlat; failure goes
     * straight to the game as code 0.
     */
    private void initDefault() {
        PlatEX.reportNewbieRoadmap(mActivity, "200|0", true);
        PlatEX.reportGameDataOffline(mActivity);
        ReportManager.getInstance().eventReport(5, 5005, "");
        mSdk.init(mActivity, new IZGCallback() {

            @Override
            public void onFinished(String data) {
                mSequHandler.sendEmptyMessage(1);
                TimeStatistics.appendTime("InitDefaultSucc");
            }

            @Override
            public void onError(ZGErrorCode errorNo, String errorMsg) {
                loginGameBack(0, TextUtils.isEmpty(errorMsg) ? "init failed" : errorMsg);
            }
        });
    }

    private void initZGSDKPlugin(Activity activity) {
        mSdk.initPlugin(activity);
    }

    /**
     * Only when online and no launch time is stored. The first run stores first_launch true, the
     * next run flips it to false, and later runs leave it false.
     */
    private void setFirstLaunchTag(Context context){
        BasePrefsUtils.getInstance();
        SharedPreferences prefFirstPlay = context.getSharedPreferences(
                "first_launch", Context.MODE_PRIVATE);

        if(AndroidUtils.isConnected(mActivity)) {
            if (!prefFirstPlay.contains("lanucher_time")) {
                if (!prefFirstPlay.contains("first_launch")) {
                    //第一次安装
                    prefFirstPlay.edit().putBoolean("first_launch", true).commit();
                } else {
                    boolean firstLanucher = prefFirstPlay.getBoolean("first_launch", false);
                    //第一次启动
                    if (firstLanucher) {
                        prefFirstPlay.edit().putBoolean("first_launch", false).commit();
                    }

                }
            }
        }
    }


    /**
     * Screen checks run only after game load. The first call, and each later change in real screen
     * size, reports a resolution change. The orientation field starts at 0, which is
     * Surface.ROTATION_0, so a device that stays upright sends no orientation change; turning to
     * ROTATION_90 (1) sends one and stores 1.
     */
    public  void onConfigurationChanged(final Configuration newConfig) {

        if (hasLoadGame) {

            if (mActivity != null) {

                int[] screen = getScreenWH(mActivity);
                if (initialScreen == null || initialScreen[0] != screen[0] || initialScreen[1] != screen[1]) {
                    PlatEX.onResolutionChange(mActivity, "");
                    initialScreen = screen;
                }

                int rotation = mActivity.getWindowManager().getDefaultDisplay().getRotation();

                if (orientation != rotation) {
                    orientation = rotation;
                    PlatEX.notifyOrientationChange(mActivity);
                }
            }

        }
        mSdk.onConfigurationChanged(newConfig);
        ZGLog.d("acquireAudioFocus", "onConfigurationChanged:" + isLostAudioFocus);
    }

    private int orientation;

    /**
     * Real metrics include the system bar areas; the result is {width, height} in pixels.
     */
    private static int[] getScreenWH(Activity activity) {
        WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getRealMetrics(dm);
        return new int[] {dm.widthPixels, dm.heightPixels};
    }

    /**
     * Listens for CLOSE_SYSTEM_DIALOGS and reacts only when the reason is "homekey": the engine
     * gets HOME_LEAVE_NOTIFY and isHomeKey makes the next onResume send HOME_BACK_NOTIFY.
     */
    class HomeKeyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("android.intent.action.CLOSE_SYSTEM_DIALOGS")) {

                String reason = intent.getStringExtra("reason");
                ZGLog.e("robin", "-HomeKeyReceiver-- " + reason );
                 if (reason != null && reason.equals("homekey")) {
                    ZGLog.e("robin", "---是home键噶");
                    mGameEngine.engineOnEvent(JNIDefine.HOME_LEAVE_NOTIFY,"");
                    isHomeKey = true;
                }
            }
        }
    }

    /**
     * Picks which loading dialog onCreate's 2 s timer dismisses.
     */
    private boolean isUseAndroidUtils;
    /**
     * Landscape loading dialog from showLoadingDialog; closed by the onCreate timer, the splash-ad
     * callback or dismissLoadingDialog.
     */
    private AlertDialog alertDialog;
    private boolean isLostAudioFocus = false;//音频焦点是否丢失过
}
