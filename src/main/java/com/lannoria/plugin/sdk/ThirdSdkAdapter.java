/*
 * Base class for third-party SDK plugins: it gives empty or default behaviour for the plugin and
 * activity-lifecycle hooks and runs a shared initialization state machine on top of them. The
 * two-argument init reads mInitState. After a success it replies at once; while another
 * initialization runs it polls on the main-thread initHandler; otherwise it calls initSDK. initSDK
 * may load an offline properties file from assets, take the offline path, or fetch parameters from
 * the server before it hands control to the three-argument init hook. Each outcome passes through
 * a wrapping callback that records success or failure in mInitState. Login and bind go through
 * RequestApi, and the returned user info is stored in the ZGSDK singleton before the caller is
 * told of success.
 */
package com.lannoria.plugin.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.lannoria.common.view.ZGToast;
import com.lannoria.platform.ZGBaseConfigHelper;
import com.lannoria.platform.ZGSDKForLannoRia;
import com.lannoria.platform.define.CarrierType;
import com.lannoria.platform.model.ZGUserInfo;
import com.lannoria.platform.pay.ZGPayObject;
import com.lannoria.service.IRequestCallback;
import com.lannoria.service.RequestApi;
import com.lannoria.zgsdk.IActivity;
import com.lannoria.zgsdk.ZGErrorCode;
import com.lannoria.zgsdk.ZGPayInfo;
import com.lannoria.zgsdk.ZGPlayerInfo;
import com.lannoria.zgsdk.ZGSDK;
import com.melrevo.utils.AndroidUtils;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

/**
 * Subclasses override the hooks they need. mType, mCarrier, mPaymentIdLength, mTipsType and
 * mUmengSource are never assigned in this class, so they keep Java defaults (0 or null) until a
 * subclass sets them.
 */
public class ThirdSdkAdapter implements IPlugin, IActivity {

    /**
     * Returned by getMaxSDKVersion, and ThirdSdkDispatcher uses it as the fallback when the
     * reflective call yields null.
     */
    public final static int ANDROID_SDK_VERSION = 99;
    /**
     * Flags for showToast: only FLAG_SDK_SHOW_TOAST shows anything there, and any other value,
     * FLAG_SDK_ATTACH_TEXT included, is ignored.
     */
    public static final int FLAG_SDK_SHOW_TOAST = 1;
    public static final int FLAG_SDK_ATTACH_TEXT = 2;
    /**
     * The what-code that onResume sends to mHandler, with the resumed Activity as the message
     * object.
     */
    public static final int ON_ACTIVITY_RESUME = 2;
    private static final String LANDSCAPE = "landscape";
    private static final String PORTRAIT = "portrait";
    public final static int ON_SDK_LOGIN = 3;
    public final static int ON_SDK_INIT = 1;
    protected String screenOrientation;
    protected int mUmengSource;
    protected int mType;
    protected CarrierType mCarrier;
    protected int mPaymentIdLength;
    protected String mSdkName;
    protected String mTipsType;
    /**
     * Key/value pairs from the offline properties asset. It is null until readOfflineFile succeeds
     * in opening a file, and each file that opens replaces it.
     */
    protected HashMap<String, String> mOfflineConfig;
    /**
     * Optional handler that a subclass sets; when present, onResume posts ON_ACTIVITY_RESUME to
     * it.
     */
    protected Handler mHandler;
    /**
     * Subclasses set this when they need server parameters before init; while false, initSDK makes
     * no request.
     */
    protected boolean mInitOnline = false;
    /**
     * Defaults to true. Offline mode loads the properties file only if a subclass sets this to
     * false, and ThirdSdkDispatcher also falls back to true.
     */
    protected boolean mPayOnline = true;

    /**
     * Initialization states held in mInitState. It starts at INIT_FAILURE, so the first init call
     * runs initSDK, and ON_INIT marks an initialization in progress.
     */
    protected final int ON_INIT = 1;
    protected final int INIT_SUCCESS = 2;
    protected final int INIT_FAILURE = 3;
    protected int mInitState = INIT_FAILURE;

    /**
     * Bound to the main Looper, so poll checks run on the main thread whatever thread called init.
     */
    protected Handler initHandler = null;

    public ThirdSdkAdapter(String name) {
        mSdkName = name;
        initHandler = new Handler(Looper.getMainLooper());
    }

    public int getType() {
        return mType;
    }

    public boolean isPayOnline() {
        return mPayOnline;
    }

    public CarrierType getCarrier() {
        return mCarrier;
    }

    public int getPaymentIdLength() {
        return mPaymentIdLength;
    }

    /**
     * Only the channel "UMGAME", matched ignoring case, maps to mUmengSource; every other channel
     * gives 0.
     */
    public int getAnalyType(String channel) {
        if (channel.equalsIgnoreCase("UMGAME")) {
            return mUmengSource;
        }
        return 0;
    }

    public String getTipsType() {
        return mTipsType;
    }

    public boolean isLandspace() {
        Map<?, ?> appExtInfo = ZGSDKForLannoRia.getAppExtInfo();
        // String.valueOf turns a missing key into the text "null", so only an empty string value
        // reaches the empty check; a missing orientation still falls through to landscape, because
        // any value except "portrait" counts as landscape.
        String screenOrientation = String.valueOf(appExtInfo.get("orientation"));
        if (TextUtils.isEmpty(screenOrientation))
            return true;

        return !PORTRAIT.equals(screenOrientation);
    }

    /**
     * 初始化入口：已成功则直接回调，正在初始化则轮询等待，失败或未初始化则重新初始化
     */
    public void init(Context context, final IPluginCallback callback) {
        // Already initialized: reply at once and leave the state untouched.
        if (isInitSuccess()) {
            callback.onFinished(ZGErrorCode.SUCCEED, "\u5df2\u7ecf\u521d\u59cb\u5316\u8fc7\u4e86");
            return;
        }
        // Every outcome from initSDK or from polling records mInitState before the caller hears of
        // it, so a failure lets the next init call start over.
        final IPluginCallback stateCallback = (code, msg) -> {
            if (code == ZGErrorCode.SUCCEED) {
                mInitState = INIT_SUCCESS;
            } else {
                mInitState = INIT_FAILURE;
            }
            callback.onFinished(code, msg);
        };
        // Another initialization is in progress, so poll instead of starting a second one. Checks
        // run at 500 ms and then every 500 ms, five in all, and time out after about 2.5 s. The
        // timeout error passes through stateCallback and sets mInitState to INIT_FAILURE.
        if (mInitState == ON_INIT) {
            initHandler.postDelayed(() -> retryFunction(stateCallback, 4), 500);
        } else if (mInitState == INIT_FAILURE) {
            initSDK(context, stateCallback);
        }
    }

    /**
     * 等待正在进行的初始化完成，每500ms检查一次，最多检查retryCount次
     */
    private void retryFunction(final IPluginCallback callback, int retryCount) {
        Log.e("ThirdSdkAdapter", "on init : " + retryCount);
        if (mInitState == ON_INIT) {
            // A retryCount of 0 means the last check still found initialization running, so a
            // timeout is reported.
            if (retryCount == 0) {
                callback.onFinished(ZGErrorCode.ERROR, "\u6b64\u6b21\u8bf7\u6c42\u5df2\u8d85\u65f6");
            } else {
                final int remaining = retryCount - 1;
                initHandler.postDelayed(() -> retryFunction(callback, remaining), 500);
            }
        } else if (mInitState == INIT_SUCCESS) {
            callback.onFinished(ZGErrorCode.SUCCEED, "init success");
        } else if (mInitState == INIT_FAILURE) {
            callback.onFinished(ZGErrorCode.ERROR, "init failure");
        }
    }

    private void initSDK(final Context context, final IPluginCallback stateCallback) {
        // Set before any work, so init calls that arrive in the meantime poll instead of starting
        // a second initialization.
        mInitState = ON_INIT;
        // Offline builds that don't pay online load mOfflineConfig from assets before either path
        // runs.
        if (ZGBaseConfigHelper.getInstance().getBaseInfo().isOffline() && !mPayOnline) {
            buildOfflineInfo(context);
        }
        // Offline with no network: the subclass's initOffline must call stateCallback, or
        // mInitState stays ON_INIT and later callers time out.
        if (ZGBaseConfigHelper.getInstance().getBaseInfo().isOffline() && !AndroidUtils.isConnected(context)) {
            initOffline(context, stateCallback);
            return;
        }
        // Without online init, the hook runs at once and gets null instead of server JSON.
        if (!mInitOnline) {
            init(context, stateCallback, null);
            return;
        }
        // The request carries payType = mType plus whatever appendInitParameter adds, and the
        // reply JSON is handed to the three-argument init hook.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("payType", mType);
        appendInitParameter(params);
        new RequestApi().initThirdSdk(params, new IRequestCallback() {
            @Override
            public <T> void onFinished(T objData, JSONObject jObj) {
                ThirdSdkAdapter.this.init(context, stateCallback, jObj);
            }

            @Override
            public void onError(String errorDesc) {
                // Reported through stateCallback, so mInitState becomes INIT_FAILURE and the next
                // init call tries again.
                stateCallback.onFinished(ZGErrorCode.NETWORK_ERROR, errorDesc);
            }
        });
    }

    public int getMaxSDKVersion() {
        return ANDROID_SDK_VERSION;
    }

    /**
     * Subclass hook. It must call callback exactly once to move mInitState out of ON_INIT.
     */
    @Override
    public void init(Context context, final IPluginCallback callback, JSONObject jObj) {

    }

    /**
     * The default hooks from here to exit do nothing, so a caller's callback is never invoked
     * unless a subclass overrides the hook.
     */
    @Override
    public void login(Context context, IPluginCallback callback, JSONObject jObj) {

    }

    @Override
    public void logout(Context context, IPluginCallback callback) {

    }

    @Override
    public void switchAccount(Context context, IPluginCallback callback) {

    }

    @Override
    public void pay(Context context, IPluginCallback callback, JSONObject jObj, String serviceId, ZGPayObject payObj) {

    }

    @Override
    public void pay(Context context, IPayCallback callback, JSONObject jObj, String serviceId, ZGPayObject payObj) {

    }

    @Override
    public boolean exit(Context context, boolean isVerifyContent) {
        return false;
    }

    /**
     * The default reports success at once with a null message, so callers must accept null text.
     */
    public void submitPlayerInfo(ZGPlayerInfo playerInfo, IPluginCallback callback) {
        callback.onFinished(ZGErrorCode.SUCCEED, null);
    }

    @Override
    public void onStart(Activity activity) {
    }

    @Override
    public void onStop(Activity activity) {
        // Dismisses any ZGToast shown for this activity when it stops.
        ZGToast.dismiss(activity);
    }

    @Override
    public void onResume(Activity activity) {
        // Resume does nothing unless a subclass has set mHandler.
        if (mHandler != null) {
            Message msg = mHandler.obtainMessage(ON_ACTIVITY_RESUME, activity);
            mHandler.sendMessage(msg);
        }
    }

    @Override
    public void onRestart(Activity activity) {

    }

    @Override
    public void onPause(Activity activity) {
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {

    }

    @Override
    public void onDestroy(Activity activity) {

    }

    @Override
    public void onKillProcess(Activity activity) {
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onWindowFocusChanged(Activity activity, boolean hasFocus) {

    }

    /**
     * Reports a payment event to the MM_SMS plugin by reflection and ignores the result; if the
     * class or method is missing, nothing is invoked.
     */
    public void mmPayReport(final Context context, final String orderNo, final String payMode) {
        ThirdSdkReflect.invokeOnNamedInstance("MM_SMS", "OnPayEvent",
                new Class[]{Context.class, String.class, String.class}, new Object[]{context, orderNo, payMode});

    }

    /**
     * 初始化是否已成功完成
     */
    public boolean isInitSuccess() {
        return mInitState == INIT_SUCCESS;
    }

    /**
     * 在线初始化参数拼装
     */
    public void appendInitParameter(Map<String, Object> parameter) {

    }

    /**
     * 在线查询sdkinfo参数拼装
     */
    public void appendQueryParameter(Map<String, Object> parameter) {

    }

    @Override
    public int checkBindState(Context context, IPluginCallback callback, JSONObject jObj) {
        // Default binding state 0, the same value ThirdSdkDispatcher uses when reflection gives
        // null.
        return 0;
    }

    @Override
    public void bind(Context context, IPluginCallback callback, JSONObject jObj) {
    }

    public interface LoginCallback {
        void onFinished(JSONObject jObj, final IPluginCallback callback);

        void onError(String msg);
    }

    public interface PlatformCallback {
        void onFinished(JSONObject jObj);

        void onError(String msg);
    }

    public void initOffline(Context context, IPluginCallback pluginCallback) {

    }

    /**
     * isBind picks the server call: true goes to BindAuth and false to the four-argument
     * loginAuth, and both handle success the same way.
     */
    protected void loginAuth(final Context context, final IPluginCallback callback, String sdkName, Map<String, Object> params, boolean isBind) {
        if(isBind) {
            BindAuth(context,callback,sdkName,params);
        }else{
            loginAuth(context,callback,sdkName,params);
        }
    }

    protected void loginAuth(final Context context, final IPluginCallback callback, String sdkName, Map<String, Object> params) {

        new RequestApi().loginThirdSdk(sdkName, params, new IRequestCallback() {
            @Override
            public <T> void onFinished(T objData, JSONObject jObj) {
                // The request layer's success object is cast to ZGUserInfo and stored in the ZGSDK
                // singleton before the callback runs; the server reply JSON is passed on as the
                // message text.
                ZGUserInfo userInfo = (ZGUserInfo) objData;
                ZGSDK.getInstance().setUserInfo(userInfo);
                if (callback != null) {
                    callback.onFinished(ZGErrorCode.SUCCEED, jObj.toString());
                }
            }

            @Override
            public void onError(String errorDesc) {
                // Failures map to LOGIN_FAILURE; a null callback is allowed and only skips
                // reporting.
                if (callback != null) {
                    callback.onFinished(ZGErrorCode.LOGIN_FAILURE, errorDesc);
                }

            }
        });
    }

    protected void BindAuth(final Context context, final IPluginCallback callback, String sdkName, Map<String, Object> params){
        new RequestApi().BindThirdSdk(sdkName, params, new IRequestCallback() {
            @Override
            public <T> void onFinished(T objData, JSONObject jObj) {
                ZGUserInfo userInfo = (ZGUserInfo) objData;
                ZGSDK.getInstance().setUserInfo(userInfo);
                if (callback != null) {
                    callback.onFinished(ZGErrorCode.SUCCEED, jObj.toString());
                }
            }

            @Override
            public void onError(String errorDesc) {
                // Bind failures report BIND_ERROR rather than LOGIN_FAILURE.
                if (callback != null) {
                    callback.onFinished(ZGErrorCode.BIND_ERROR, errorDesc);
                }

            }
        });
    }

    /**
     * Parses a key=value asset file, skipping blank lines and lines that start with '#'; returns
     * true only when the whole file was read without an exception.
     */
    private boolean readOfflineFile(Context context, String fileName) {
        boolean success = false;
        try {
            InputStream is = context.getAssets().open(fileName);
            BufferedReader br = new BufferedReader(new InputStreamReader(is));

            // The map is replaced only after the asset has opened, so a missing file leaves any
            // earlier map in place.
            mOfflineConfig = new HashMap<String, String>();
            String line = null;
            while ((line = br.readLine()) != null) {
                if (TextUtils.isEmpty(line) || line.startsWith("#"))
                    continue;

                // Example: "appId = 123" stores appId -> 123; "a=b=c" keeps only b; "key=" splits
                // into one element and is skipped.
                String[] values = line.split("=");
                if (values.length > 1)
                    mOfflineConfig.put(values[0].trim(), values[1].trim());
            }
            br.close();
            is.close();
            success = true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return success;
    }

    protected void buildOfflineInfo(Context context) {
        // The file name is build_ plus the SDK name without underscores in lower case, e.g.
        // "MM_SMS" gives build_mmsms.properties. If that asset can't be read, the nickname from
        // the SDK name adapter is tried the same way.
        String fileName = String.format("build_%s.properties", mSdkName.replace("_", "").toLowerCase(Locale.getDefault()));
        if (!readOfflineFile(context, fileName)) {
            Map<?, ?> sdkNameMaps = ZGBaseConfigHelper.getInstance().getSDKNameAdapter();
            String sdkNick = (String) sdkNameMaps.get(mSdkName);
            if (!TextUtils.isEmpty(sdkNick)) {
                fileName = String.format("build_%s.properties", sdkNick.replace("_", "").toLowerCase(Locale.getDefault()));
                readOfflineFile(context, fileName);
            }
        }
    }

    protected void showToast(Context context, int flag,
                             String toastText) {
        showToast(context, flag, toastText, false);
    }

    protected void showToast(Context context, int flag, String toastText,
                             boolean isSystem) {
        // Only FLAG_SDK_SHOW_TOAST with non-empty text shows a toast; other flags return without
        // effect.
        boolean isShowToast = (flag == FLAG_SDK_SHOW_TOAST);
        if (isShowToast && !TextUtils.isEmpty(toastText)) {
            // new Handler() binds to the calling thread's Looper, so the caller must be on a
            // thread that has one; the toast appears 500 ms later.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (isSystem) {
                        ZGToast.showCustomSystemToast(context, toastText);
                    } else {
                        ZGToast.showCustomToast(context, toastText);
                    }
                }
            }, 500);
        }
    }

    public String getSdkLocalVersion() {
        return "0";
    }

    /**
     * The default is "1", the same value ThirdSdkDispatcher returns when reflection gives null.
     */
    public String getSupportAccountSwitch() {
        return "1";
    }

    /**
     * 用于标识渠道支持的支付能力
     */
    public String getChannelOwnPayType() {
        // Null means the channel declares no pay type of its own.
        return null;
    }

    public String[] getChannelSupportPayType() {
        return null;
    }

    public int isSupportVerify() {
        return 0;
    }

    public void verifyAccount(int type, JSONObject jObj, IVerifyListener callback) {

    }

    /**
     * 上报支付结果校验成功
     */
    public void notifyVerifySuccess(final ZGPayInfo payInfo, final String transId) {
        // Reports verification success to the server with this SDK's type, the transaction id and
        // PAY_VERIFY_SUCCESS's code; no callback is attached, so the result isn't observed here.
        new RequestApi().notifyPayResult(payInfo, getType(), transId,
                ZGErrorCode.PAY_VERIFY_SUCCESS.getCode(), "\u9a8c\u7b7e\u6210\u529f");
    }

    public void notifyVerifyFail(final ZGPayInfo payInfo, final String transId, final String errMsg) {
        // The same report, with PAY_VERIFY_FAILURE's code and the caller's message.
        new RequestApi().notifyPayResult(payInfo, getType(), transId,
                ZGErrorCode.PAY_VERIFY_FAILURE.getCode(), errMsg);
    }
}
