/*
 * Serves as the single entry point a game calls for init, login, account switch, payment, logout
 * and exit, handing most of the work to a configured default third-party SDK through
 * ThirdSdkDispatcher or ThirdSdkReflect. getInstance lazily creates the one instance, which holds
 * the Context, the logged-in ZGUserInfo, the current payment id and a cache of ThirdSdkAdapter
 * objects keyed by SDK name. init replays unfinished orders stored in the "ZG_PAY_PRODUCT_JSON"
 * preferences and starts a shared Timer that polls purchases. pay refuses to run until login or
 * switchAccount has stored user info through setUserInfo. The Activity lifecycle methods pass each
 * event to every init SDK, to every ad plugin alias and to the external plugin dispatcher.
 */
package com.lannoria.zgsdk;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;

import com.copy.sp.app.SharedPreferencesImpl;
import com.google.gson.Gson;
import com.lannoria.common.network.NetworkTestManager;
import com.lannoria.common.network.utils.NetWorkUtils;
import com.lannoria.common.utils.PermissionUtils;
import com.lannoria.common.utils.ReferredHelper;
import com.lannoria.common.utils.ZGAndroidUtils;
import com.lannoria.common.view.ZGToast;
import com.lannoria.platform.ZGBaseConfigHelper;
import com.lannoria.platform.ZGSDKHelper;
import com.lannoria.platform.define.ReportConstant;
import com.lannoria.platform.define.ZGSDKConfig;
import com.lannoria.platform.login.ZGLoginManager;
import com.lannoria.platform.model.ZGUserInfo;
import com.lannoria.platform.pay.ZGNewPay;
import com.lannoria.plugin.ExternalPluginDispatcher;
import com.lannoria.plugin.sdk.IPayCallback;
import com.lannoria.plugin.sdk.IPluginCallback;
import com.lannoria.plugin.sdk.ThirdSdkAdapter;
import com.lannoria.plugin.sdk.ThirdSdkDispatcher;
import com.lannoria.plugin.sdk.ThirdSdkReflect;
import com.lannoria.plugin.sdk.ThirdSdkShare;
import com.lannoria.plugin.zgads.AdsDispatcher;
import com.lannoria.report.PayReportManager;
import com.lannoria.service.IRequestCallback;
import com.lannoria.service.RequestApi;
import com.melrevo.log.ZGLog;
import com.melrevo.utils.AndroidUtils;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

public class ZGSDK implements IZGSDK, IActivity {

    private static final String TAG = "ZGSDK";

    /**
     * Assigned only inside getInstance, which is synchronized, so concurrent first calls all
     * receive the same object.
     */
    private static ZGSDK sInstance;
    /**
     * Set by setContext and again by init; checkPayResult and its request callbacks read this
     * field rather than their own argument.
     */
    private Context mContext;

    private ZGUserInfo mUserInfo;

    /**
     * login reads and writes this to reject calls that come less than 1000 ms apart; it starts at
     * 0, so the first login always passes the check.
     */
    private volatile long mLastLoginTimestamp; //用来记录上一次登录的时间

    /**
     * Static, so it is shared by the class rather than tied to the instance; startPayQueryTimer
     * cancels the previous task before storing a new one.
     */
    private static TimerTask task;
    private boolean isOffline;
    /**
     * One Timer thread runs every scheduled purchase poll, and nothing in this class cancels the
     * Timer itself.
     */
    private static final Timer timer = new Timer();
    //存储当前订单ID 给第三方SDK用
    private String paymentId;


    /**
     * Filled by createSdk and walked by onCreate, which initialises every cached adapter; it is a
     * plain HashMap with no locking.
     */
    private Map<String, ThirdSdkAdapter> sdks = new HashMap<String, ThirdSdkAdapter>();

    private ZGSDK() {
    }

    public static synchronized ZGSDK getInstance() {

        if (sInstance == null) {
            sInstance = new ZGSDK();
        }
        return sInstance;
    }

    void setContext(Context context) {
        mContext = context;
    }

    public Context getContext() {
        return mContext;
    }

    public void setPaymentId(String paymentId) {
        this.paymentId = paymentId;
    }

    public String getPaymentId() {
        return paymentId;
    }

    public void setIsOffline(boolean isOffline) {
        this.isOffline = isOffline;
    }

    public boolean getIsOffline() {
        return isOffline;
    }

    public void startUpInit(Context context) {
        ZGSDKHelper.startUpInit(context);
    }

    public void initPlugin(Context context) {
        ZGSDKHelper.initPlugin(context);
    }

    public void setAppId(String appId) {
    }

    public void setAppKey(String appKey) {
    }

    public void init(Activity activity, String appId, String appKey) {
    }


    @Override
    public void init(Context context, final IZGCallback callback) {
        ZGLog.i("ZGINIT", "start ZGSDK init");
        mContext = context;
        if (callback != null) {
            callback.onFinished("初始化已经在OnCreate执行");
        }
        checkPayResult(context);
        //支付上报有关的初始化
        PayReportManager.getInstance().init(mContext);
        //开启轮询查询订单的功能
        startPayQueryTimer();
    }

    /**
     * Each key in ZG_PAY_PRODUCT_JSON is a payment id and its value the product JSON. Entries with
     * an empty value are skipped, and each of the others sends one server query. "success" removes
     * the entry and notifies the game, "fail" only removes it, and any other answer or a request
     * error leaves it in place for the next init. Example: an entry "p1" whose query returns
     * "success" is removed, and then notifyPayResult(context, 1, json) is called.
     */
    private void checkPayResult(Context context) {
        if (context == null) return;
        // Declared final so the anonymous callbacks can edit the same preferences after their
        // request returns.
        final SharedPreferences shared = mContext.getSharedPreferences("ZG_PAY_PRODUCT_JSON", Context.MODE_PRIVATE);
        Map<String, ?> all = shared.getAll();
        if (all == null) return;
        Set<? extends Map.Entry<String, ?>> entries = all.entrySet();
        for (Map.Entry<String, ?> entry : entries) {
            final String paymentId = entry.getKey();
            if (TextUtils.isEmpty(paymentId)) continue;
            ZGLog.e("jitao", "启动时查询订单支付结果：" + paymentId);
            final String productInfo = shared.getString(paymentId, null);
            if (TextUtils.isEmpty(productInfo)) {
                //如果商品信息为空，证明支付没有调用上行的方法，此时无需查询订单支付状态
                continue;
            } else {
                Map<String, Object> reqResultParam = new HashMap<String, Object>();
                reqResultParam.put("paymentId", paymentId);
                // A separate callback is created per entry, and each captures its own paymentId
                // and productInfo.
                new RequestApi().getPayResult(reqResultParam, new IRequestCallback() {
                    @Override
                    public <T> void onFinished(T data, JSONObject originData) {
                        String payResult = originData.optString("payResult");
                        if (!TextUtils.isEmpty(payResult) && payResult.equals("success")) {
                            //支付成功
                            //把当前订单的商品信息清掉
                            SharedPreferences.Editor edit = shared.edit();
                            // The entry is removed before the game is notified; the catch block
                            // below writes it back if the notification fails.
                            edit.remove(paymentId);
                            edit.commit();
                            ZGLog.e("jitao", "需要补单的商品：" + productInfo);
                            //此时调用游戏层通知补单
                            try {
                                Class<?> cls = Class.forName("com.lannoria.gamelib.PlatEX");
                                Method notifyPayResult = cls.getMethod("notifyPayResult", Context.class, int.class, String.class);
                                // notifyPayResult is called as a static method with result code 1
                                // and the stored product JSON. If the class or method is not
                                // present, or the game's call throws, the entry is stored again so
                                // a later startup queries the order again.
                                notifyPayResult.invoke(cls, mContext, 1, productInfo);
                            } catch (Exception e) {
                                e.printStackTrace();
                                shared.edit().putString(paymentId, productInfo).commit();
                            }

                        } else if (!TextUtils.isEmpty(payResult) && payResult.equals("fail")) {
                            //支付失败
                            //把当前订单的商品信息清掉
                            SharedPreferences.Editor edit = shared.edit();
                            edit.remove(paymentId);
                            edit.commit();
                        } else {
                            // An unknown or empty result keeps the stored entry, so the order is
                            // queried again on a later init.
                            ZGLog.e("jitao", paymentId + "---" + "支付结果未知");
                        }
                    }

                    @Override
                    public void onError(String errorMsg) {
                        // A failed query changes nothing, so the entry is retried on the next
                        // init.
                        ZGLog.e("jitao", paymentId + "--查询失败--" + errorMsg);
                    }
                });
            }
        }
    }

    /**
     * Runs on the Timer thread, not the main thread. The first run is after 5000 ms, then every 5
     * * 60 * 1000 = 300000 ms. queryPurchases is called on the pay default SDK with null types and
     * args. A later init replaces the earlier task, so repeated logins keep one query schedule.
     */
    private void startPayQueryTimer() {
        if (task != null) {
            task.cancel();
        }
        task = new TimerTask() {
            @Override
            public void run() {
                //通过反射的方式调用默认支付SDK的订单查询方法
                String defaultSdk = ZGBaseConfigHelper.getInstance().getBaseInfo().getPayDefault();
                // The default pay SDK is read through getPayDefault, not getSdkDefault as
                // elsewhere, and it is read again on each run, so a config change applies from the
                // next tick.
                ThirdSdkReflect.reflect(defaultSdk, "queryPurchases", null, null);
            }
        };
        //每5分钟轮询一次
        timer.schedule(task, 5000, 5 * 60 * 1000);
    }

    public ZGUserInfo getUserInfo() {
        return mUserInfo;
    }

    /**
     * A null argument is ignored and keeps the previous user. When the mobile field is non-empty
     * and not "0", it replaces the username: a mobile of "12345" makes the username "12345", while
     * "0" or an empty mobile leaves the username unchanged.
     */
    public void setUserInfo(ZGUserInfo userInfo) {
        if (userInfo == null) {
            return;
        }

        //处理手机号登陆，目前需要将手机号设置成和username一样
        String phone = userInfo.getMobile();
        if (!TextUtils.isEmpty(phone) && !phone.equals("0")) {
            userInfo.setUsername(phone);
        }

        mUserInfo = userInfo;
    }

    @Override
    public void login(final Context context, final IZGCallback callback, JSONObject loginInfo) {
        ZGLog.i("ZGLOGIN", "start ZGSDK login");
        long nowTimestamp = System.currentTimeMillis();
        // The timestamp moves forward even when a call is rejected. Example: calls at 10000 and
        // 10500 ms reject the second (500 < 1000), and a third at 11200 is also rejected because
        // it is measured from 10500; a call at 11600 passes.
        if (nowTimestamp - mLastLoginTimestamp < 1000) { //如果登录间隔小于1秒, 不理睬这个登录请求
            mLastLoginTimestamp = nowTimestamp;
            ZGLog.i("ZGLOGIN", getInstance().getContext().getString(R.string.cysk_two_login_time_is_short_tryagain));
            callback.onError(ZGErrorCode.ERROR, getInstance().getContext().getString(R.string.cysk_two_login_time_is_short_tryagain));
            return;
        }
        mLastLoginTimestamp = nowTimestamp;
        // The request fails fast only when there is no connection and the base config is not in
        // offline mode; offline builds go on without a network.
        if (!AndroidUtils.isConnected(context) && !ZGBaseConfigHelper.getInstance().getBaseInfo().isOffline()) { //在线模式
            ZGLog.i("ZGLOGIN", context.getString(R.string.cysk_login_fail_chack_network_tryagain));
            callback.onError(ZGErrorCode.LOGIN_FAILURE, context.getString(R.string.cysk_login_fail_chack_network_tryagain));
            return;
        }

        //选择默认的登录方式
        String loginType = loginInfo.optString("loginstyle");
        ZGLoginManager.login(loginType, context, new IPluginCallback() {
            @Override
            public void onFinished(ZGErrorCode errorCode, String data) {
                ZGLog.i("ZGLOGIN", "ZGSDK login finished  ZGErrorCode：" + errorCode + ";  data" + data);
                if (errorCode == ZGErrorCode.SUCCEED) {
                    // Plugins are initialised once per process, after the first successful login;
                    // the flag is declared further down with the exit logic.
                    if (!mHasInitPlugin) {
                        ZGSDKHelper.initPlugin(context);
                        mHasInitPlugin = true;
                    }
                    try {
                        // A malformed data string makes Gson throw, and the catch turns that into
                        // LOGIN_FAILURE. An exception thrown from the game callback or from
                        // doAfterLogin also lands in the same catch.
                        ZGUserInfo userInfo = new Gson().fromJson(data.toString(), ZGUserInfo.class);
                        getInstance().setUserInfo(userInfo);
                        saveUserInof(context, userInfo);
                        callback.onFinished(data);
                        ZGSDKHelper.doAfterLogin(context, userInfo);
                    } catch (Exception e) {
                        e.printStackTrace();
                        callback.onError(ZGErrorCode.LOGIN_FAILURE, "data is not json, data: "
                                + data.toString());
                    }
                } else {
                    callback.onError(errorCode, data);
                    try {
                        // The report is sent after the game has already received the error, and
                        // any exception it throws is printed and swallowed.
                        new RequestApi().mobileCollectReport(-1, null, 0L, 0, "code" + ":" + errorCode.getCode() + " " + "msg" + ":" + data);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }, loginInfo);
    }

    public void doAuthentication(Context context, final IZGCallback callback, Map<String, Object> authenticationInfo) {
        // The server's raw JSON is returned as a string, and errors arrive as ZGErrorCode.ERROR;
        // both paths accept a null callback.
        new RequestApi().doAuthentication(authenticationInfo, new IRequestCallback() {
            @Override
            public <T> void onFinished(T data, JSONObject originData) {
                if (callback != null) {
                    callback.onFinished(originData.toString());
                }
            }

            @Override
            public void onError(String errorMsg) {
                if (callback != null) {
                    callback.onError(ZGErrorCode.ERROR, errorMsg);
                }
            }
        });
    }

    private void saveUserInof(Context context, ZGUserInfo userInfo) {
        // The external-storage copy is written first. The "ZGSaveUserInfo" preferences then store
        // the userId under the default SDK name as key, so each login overwrites the earlier id
        // for that SDK. That second write is skipped when the SDK name or the userId is empty.
        saveUserInfoSd(context, userInfo);//获取当前用户的UserInfo 存到本地 用于换账号数据上送
        String defaultSdk = ZGBaseConfigHelper.getInstance().getBaseInfo().getSdkDefault();
        if (context == null || userInfo == null || TextUtils.isEmpty(defaultSdk)) return;
        String userId = userInfo.getUserId();

        SharedPreferences savepreferences = context.getSharedPreferences("ZGSaveUserInfo", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = savepreferences.edit();
        if (!TextUtils.isEmpty(userId)) {
            editor.putString(defaultSdk, userId);
            editor.commit();
            ZGLog.e("jitao", "saveUserInofSp:" + userId);

        }
    }

    private void saveUserInfoSd(Context context, ZGUserInfo userInfo) {
        // Nothing is written on devices that need runtime checks but have not granted
        // READ_EXTERNAL_STORAGE, and no error is raised.
        if (context != null && userInfo != null) {

            //Android 6.0以上系统，动态获取SD读写权限
            boolean needCheck = PermissionUtils.needCheckPermissions(context);
            if (needCheck) {
                boolean hasPermissions = PermissionUtils.hasPermissions(context, Manifest.permission.READ_EXTERNAL_STORAGE);
                if (hasPermissions) {
                    toSaveUserInfoSd(context, userInfo);
                }
            } else {
                toSaveUserInfoSd(context, userInfo);
            }
        }
    }

    /**
     * The target is the external storage root + "/ZGSDK/" + package name +
     * "/ZGSaveUserInfoSd.xml". It is accessed through SharedPreferencesImpl, so the file takes the
     * preferences XML form and holds one userId per default SDK name. Any exception is printed and
     * ignored.
     */
    private void toSaveUserInfoSd(Context context, ZGUserInfo userInfo) {
        try {
            String gamePackageName = AndroidUtils.getPackageName(context);
            String filePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/ZGSDK/" + gamePackageName;
            File fileDir = new File(filePath);
            if (!fileDir.exists()) {
                fileDir.mkdirs();
            }
            if (fileDir.exists()) {
                File userInfoFile = new File(fileDir.getAbsolutePath(), "ZGSaveUserInfoSd.xml");
                userInfoFile.createNewFile();
                if (userInfoFile.exists()) {
                    String userId = userInfo.getUserId();
                    String defaultSdk = ZGBaseConfigHelper.getInstance().getBaseInfo().getSdkDefault();
                    SharedPreferencesImpl sp = new SharedPreferencesImpl(userInfoFile);
                    SharedPreferences.Editor edit = sp.edit();
                    if (!TextUtils.isEmpty(userId) && !TextUtils.isEmpty(defaultSdk)) {
                        edit.putString(defaultSdk, userId);
                        edit.commit();
                        ZGLog.e("jitao", "saveUserInfoSd:" + userId);
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void submitPlayerInfo(ZGPlayerInfo playerInfo, final IZGCallback callback) {
        // Only the default SDK receives the player info; SUCCEED goes to onFinished and every
        // other code to onError, with a null callback tolerated.
        ZGLog.e("ZGSDK", "start ZGSDK submitPlayerInfo" + playerInfo);
        String defaultSdk = ZGBaseConfigHelper.getInstance().getBaseInfo().getSdkDefault();
        new ThirdSdkDispatcher(defaultSdk).submitPlayerInfo(playerInfo, new IPluginCallback() {

            @Override
            public void onFinished(ZGErrorCode errorCode, String data) {
                if (errorCode == ZGErrorCode.SUCCEED) {
                    if (callback != null) {
                        callback.onFinished(data);
                    }
                } else {
                    if (callback != null) {
                        callback.onError(errorCode, data);
                    }
                }
            }
        });
    }

    public void logout(Context context, final IZGCallback callback) {
        // The logout goes only to the default SDK. mUserInfo is not changed here, so getUserInfo
        // still returns the earlier user afterwards.
        ZGLog.e("ZGSDK", "start ZGSDK logout");
        String defaultSdk = ZGBaseConfigHelper.getInstance().getBaseInfo().getSdkDefault();
        new ThirdSdkDispatcher(defaultSdk).logout(context, new IPluginCallback() {
            @Override
            public void onFinished(ZGErrorCode code, String data) {
                if (code == ZGErrorCode.SUCCEED) {
                    if (callback != null) {
                        callback.onFinished(data);
                    }
                } else {
                    if (callback != null) {
                        callback.onError(code, data);
                    }
                }
            }
        });
    }

    @Override
    public void switchAccount(final Context context, final IZGCallback callback) {
        ZGLog.i("ZGSWITCH", "start ZGSDK switchAccount");
        String defaultSdk = ZGBaseConfigHelper.getInstance().getBaseInfo().getSdkDefault();
        new ThirdSdkDispatcher(defaultSdk).switchAccount(context, new IPluginCallback() {
            @Override
            public void onFinished(ZGErrorCode errorCode, String data) {
                ZGLog.i("ZGSWITCH", "ZGSDK switchAccount finished  ZGErrorCode：" + errorCode + ";  data" + data);
                if (errorCode == ZGErrorCode.SUCCEED) {
                    try {
                        ZGUserInfo userInfo = new Gson().fromJson(data.toString(), ZGUserInfo.class);
                        getInstance().setUserInfo(userInfo);
                        saveUserInof(context, userInfo);
                        callback.onFinished(data);
                    } catch (Exception e) {
                        e.printStackTrace();
                        callback.onError(ZGErrorCode.SWITCH_ACCOUNT_FAILURE, "data is not json, data: "
                                + data.toString());
                    }
                } else {
                    callback.onError(errorCode, data);
                }
            }
        });
    }

    public boolean isSupportSwitchAccount() {
        // Returns true only when the default SDK reports exactly "1"; null or any other string
        // gives false.
        String sdkName = ZGBaseConfigHelper.getInstance().getBaseInfo().getSdkDefault();
        String sdkSupport = new ThirdSdkDispatcher(sdkName).getSdkSupportAccountSwitch();
        if ("1".equals(sdkSupport)) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void pay(final Context context, final IPayCallback callback, ZGPayInfo payInfo) {
        // Without stored user info, a toast is shown and the method returns without calling the
        // callback; ZGNewPay handles everything after this check.
        ZGUserInfo userInfo = ZGSDK.getInstance().getUserInfo();
        if (userInfo == null) {
            ZGToast.showToast("用户未登录，拒绝支付");
            return;
        }
        ZGNewPay pay = new ZGNewPay(context, payInfo, callback);
        pay.pay();
    }

    /**
     * Set only on the login success path; the public initPlugin method does not set it, so calling
     * both initialises plugins twice.
     */
    private boolean mHasInitPlugin = false;

    @Override
    public boolean exit(final Context context, boolean exitType) {
        ZGLog.i("ZGEXIT", "start ZGSDK exit");
        // The init SDKs are asked in config order, and the first one that returns true ends the
        // loop, so later SDKs are never asked. true means a third-party SDK shows its own exit
        // dialog; false leaves the exit to the game.
        ArrayList<String> initSdkList = ZGBaseConfigHelper.getInstance().getSDKConfig().getInitSdkList();
        for (int i = 0; i < initSdkList.size(); i++) {
            boolean isPopUpBox = new ThirdSdkDispatcher(initSdkList.get(i)).exit(context, exitType);
            if (isPopUpBox) {
                ZGLog.i("ZGEXIT", "三方SDK接管退出框");
                return true;
            }
        }
        ZGLog.i("ZGEXIT", "三方SDK不接管退出框");
        return false;
    }

    public int getZGSDKVersion() {
        return ZGBaseConfigHelper.getInstance().getBaseInfo().getSdkVersion();
    }

    public boolean andGameExit(final Context context) {
        //exitGame(Context activity)
        String PlatFormName = "AND_GAME";
        Class[] types = {Context.class};
        Object[] args = {context};
        // exitGame(Context) is invoked by name on the "AND_GAME" dispatcher; a null result counts
        // as false.
        Object boolenObject = new ThirdSdkDispatcher(PlatFormName).invoke("exitGame", types, args);

        if (boolenObject != null && (boolean) boolenObject) {
            ZGLog.i("ZGEXIT", "基地接管退出框");
        } else {
            ZGLog.i("ZGEXIT", "基地不接管退出框");
        }
        return boolenObject != null && (boolean) boolenObject;
    }

    // Activity //////////////////////////////////////////////////////////////////

    public void onCreate(final Activity activity) {
        // The login manager is initialised before the adapters. Only adapters already cached by
        // createSdk are initialised, and each result is reported with code 5006 for success or
        // 5007 for failure, tagged with the SDK name.
        ZGLoginManager.init();
        for (Iterator iterator = sdks.entrySet().iterator(); iterator.hasNext(); ) {
            final Map.Entry entry = (Map.Entry) iterator.next();
            ((ThirdSdkAdapter) entry.getValue()).init(activity, (errorCode, data) -> {
                if (errorCode == ZGErrorCode.SUCCEED) {
                    ReportConstant.reportData(5, 5006, "" + entry.getKey());
                } else {
                    ReportConstant.reportData(5, 5007, "" + entry.getKey());
                }
            });
        }
        // The lifecycle fan-out runs before the referral URL is taken from the launching intent;
        // onNewIntent updates that URL for any later intents.
        onActivityLifecycle("onCreate", activity);
        ReferredHelper.setIntentUrl(activity.getIntent());
    }

    @Override
    public void onStart(Activity activity) {
        onActivityLifecycle("onStart", activity);
    }


    @Override
    public void onResume(Activity activity) {
        // The share SDK and the lifecycle fan-out receive the activity even when it is null; the
        // null check only guards the window calls below.
        ThirdSdkShare share = new ThirdSdkShare();
        share.onResume(activity);
        onActivityLifecycle("onResume", activity);
        if (activity == null) return;
        //沉浸式全屏
        int visibility = 5894;

        View decorView = activity.getWindow().getDecorView();
        // These flags and the cutout mode are applied again on every resume.
        decorView.setSystemUiVisibility(visibility);
        ZGAndroidUtils.setDisplayCutoutMode(activity.getWindow());
    }

    @Override
    public void onRestart(Activity activity) {
        onActivityLifecycle("onRestart", activity);
    }

    @Override
    public void onPause(Activity activity) {
        onActivityLifecycle("onPause", activity);
    }

    @Override
    public void onStop(Activity activity) {
        onActivityLifecycle("onStop", activity);
    }

    @Override
    public void onDestroy(Activity activity) {
        onActivityLifecycle("onDestroy", activity);
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
        // Dispatchers look the method up with the two parameters (Activity, Intent), so their
        // handlers must declare that exact signature.
        onActivityLifecycle("onNewIntent", new Class[]{Activity.class, Intent.class}, new Object[]{activity, intent});
        ReferredHelper.setIntentUrl(intent);
    }

    @Override
    public void onWindowFocusChanged(Activity activity, boolean hasFocus) {
        // boolean.class is the primitive type, so the target method must take a primitive boolean;
        // hasFocus is boxed into the argument array.
        onActivityLifecycle("onWindowFocusChanged", new Class[]{Activity.class, boolean.class}, new Object[]{activity, hasFocus});
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        Class<?>[] types = new Class[]{Activity.class, int.class, int.class, Intent.class};
        Object[] args = new Object[]{activity, requestCode, resultCode, data};
        ThirdSdkShare share = new ThirdSdkShare();
        // The share SDK receives the result before the lifecycle fan-out; it does not get the
        // activity.
        share.onActivityResult(requestCode, resultCode, data);
        onActivityLifecycle("onActivityResult", types, args);
    }


    @Override
    public void onKillProcess(Activity activity) {
        onActivityLifecycle("onKillProcess", new Class[]{Activity.class}, new Object[]{activity});
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // This goes only to the default SDK, not through the lifecycle fan-out, and no Activity is
        // included in the arguments.
        Class<?>[] types = new Class[]{int.class, String[].class, int[].class};
        Object[] args = new Object[]{requestCode, permissions, grantResults};

        String defaultSdk = ZGBaseConfigHelper.getInstance().getBaseInfo().getSdkDefault();
        ThirdSdkReflect.invokeOnNamedInstance(defaultSdk, "onRequestPermissionsResult", types, args);
    }

    private void onActivityLifecycle(String eventName, Activity activity) {
        // Shorthand for events whose only parameter is the Activity.
        onActivityLifecycle(eventName, new Class[]{Activity.class}, new Object[]{activity});
    }

    private void onActivityLifecycle(String eventName, Class<?>[] types, Object[] args) {
        // All targets receive the same name, parameter types and arguments, in this order: the
        // init SDK list, then the ad plugin aliases, then external plugins.
        ZGLog.i("lifecycle", "onActivityLifecycle：" + eventName);

        //发送生命周期回调给联运sdk
        ArrayList<String> initSdkList = ZGBaseConfigHelper.getInstance().getSDKConfig().getInitSdkList();
        for (int i = 0; i < initSdkList.size(); i++) {
            new ThirdSdkDispatcher(initSdkList.get(i)).invoke(eventName, types, args);
        }

        //发送生命周期回调给广告sdk
        String adsPlugin = ZGBaseConfigHelper.getInstance().getBaseInfo().getAdsPlugin();
        // Ad plugins are reached only when an ads plugin is configured and the SDK config has an
        // alias table.
        if (!TextUtils.isEmpty(adsPlugin)) {
            ZGSDKConfig sdkConfig = ZGBaseConfigHelper.getInstance().getSDKConfig();
            if (sdkConfig != null && sdkConfig.getAdsIdAlias() != null) {
                SparseArray<String> adIdAlias = sdkConfig.getAdsIdAlias();
                // Indexing by position with keyAt visits every alias whatever its key values are;
                // empty names are skipped.
                for (int i = 0; i < adIdAlias.size(); i++) {
                    String adsName = adIdAlias.get(adIdAlias.keyAt(i));
                    if (!TextUtils.isEmpty(adsName)) {
                        ZGLog.i("ZGINIT", "ZGInit initAdsPlugin adName：" + adsName);
                        new AdsDispatcher(adsName).invoke(eventName, types, args);
                    }
                }
            }
        }


        //调用迁出类sdk的activty回调
        ExternalPluginDispatcher.getInstance().onActivityLifecycle(eventName, types, args);

    }


    public ThirdSdkAdapter createSdk(String sdkName) {
        // Adapters are cached by name, so the first lookup reflects and later lookups reuse the
        // same object.
        ThirdSdkAdapter dispatcher = sdks.get(sdkName);
        if (dispatcher != null) {
            return dispatcher;
        } else {
            ThirdSdkAdapter adapter = null;
            try {
                adapter = (ThirdSdkAdapter) ThirdSdkReflect.getSDKObject(sdkName);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // A reflection exception and a null result both lead here, and nothing is cached, so
            // the next call for this name tries reflection again.
            if (adapter == null) {
                ZGLog.e("SDK", "can not find sdk =>" + sdkName);
                return null;
            }
            sdks.put(sdkName, adapter);
            ZGLog.i("SDK", "create sdk ==>type:[" + sdkName + "]\tname:[" + sdkName + "]");
            return adapter;
        }
    }

    public void onConfigurationChanged(Configuration newConfig) {
        Class<?>[] types = new Class[]{Configuration.class};
        Object[] args = new Object[]{newConfig};
        String defaultSdk = ZGBaseConfigHelper.getInstance().getBaseInfo().getSdkDefault();
        // Only the default SDK receives configuration changes.
        ThirdSdkReflect.invokeOnNamedInstance(defaultSdk, "onConfigurationChanged", types, args);
    }

    public static void testNetwork(Context context, String responseData) {
        // Runs at most once every 24 * 3600 * 1000 = 86,400,000 ms. A missing timestamp counts as
        // 0, so the first call always runs. The timestamp is saved before the response is parsed,
        // so malformed JSON still uses up the day.
        try {
            final SharedPreferences setting = context.getSharedPreferences("zg_setting", Context.MODE_PRIVATE);
            long lastHttpMonitorTime = setting.getLong("lastHttpMonitorTime", 0);
            long elapsed = System.currentTimeMillis() - lastHttpMonitorTime;
            if (elapsed <= 24 * 3600 * 1000) { //24小时只检测一次
                return;
            }
            setting.edit().putLong("lastHttpMonitorTime", System.currentTimeMillis()).apply();

            // The response must be a JSON object; each string in its "url" and "cdn" arrays is
            // probed on its own, and a missing array is skipped.
            JSONObject responseJson = new JSONObject(responseData);
            JSONArray urlArray = responseJson.optJSONArray("url");
            JSONArray cdnArray = responseJson.optJSONArray("cdn");
            if (urlArray != null) {
                for (int i = 0; i < urlArray.length(); i++) {
                    String url = urlArray.getString(i);
                    testNetworkUrl(url);
                }
            }
            if (cdnArray != null) {
                for (int i = 0; i < cdnArray.length(); i++) {
                    String url = cdnArray.getString(i);
                    testNetworkUrl(url);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void testNetworkUrl(String url) {
        // The request is asynchronous, and its callbacks run on OkHttp worker threads. A failure
        // is reported with the request URL and the exception message, and a success is only
        // logged.
        NetworkTestManager.getInstance().get(url, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e("sandro", "call error: " + e.getMessage());
                NetWorkUtils.reportFailRequest(call.request().url().toString(), e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // string() reads and consumes the whole body, which can be done only once.
                Log.e("sandro", "call success: " + response.body().string());
            }
        });
    }
}
