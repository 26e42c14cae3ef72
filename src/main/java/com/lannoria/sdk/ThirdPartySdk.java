/*
 * Adapter that plugs LannoRiaSDK into the plugin framework as a guest-login channel: it forwards
 * application and activity init, login, account switch and logout, and turns each IZenCallback
 * outcome into a ZGErrorCode on the framework's IPluginCallback. login stores its callback,
 * context and enriched config in fields, picks a permission flag and calls goToLogin. On success
 * the result waits for ReferredHelper so the referrer URL can be added before the framework hears
 * back. Those fields hold only the latest login, so a second login started before the first
 * completes replaces the callback the first one reports to.
 */
package com.lannoria.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.lannoria.common.utils.PermissionUtils;
import com.lannoria.common.utils.ReferredHelper;
import com.lannoria.platform.ZGBaseConfigHelper;
import com.lannoria.platform.ZGSDKForLannoRia;
import com.lannoria.platform.login.ZGLoginManager;
import com.lannoria.plugin.sdk.IPluginCallback;
import com.lannoria.plugin.sdk.ThirdSdkAdapter;
import com.lannoria.sdk.account.AccountHelper;
import com.lannoria.zgsdk.IApplication;
import com.lannoria.zgsdk.ZGErrorCode;
import com.melrevo.log.ZGLog;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ThirdPartySdk extends ThirdSdkAdapter implements IApplication {

    private static String LOG_TAG = "365you";
    private Context mContext;

    private static final String GUEST_LOGIN = "GUEST_LOGIN";
    private IPluginCallback loginCallback;
    private JSONObject msdkLoginInfo;

    private static ThirdPartySdk sInstance;

    /**
     * 获取该单例
     *
     * @return ThirdPartySdk
     */
    public static synchronized ThirdPartySdk getInstance(String tag) {
        // The tag is used only by the call that creates the instance; later calls return it
        // whatever tag they pass.
        if (sInstance == null) {
            sInstance = new ThirdPartySdk(tag);
        }
        return sInstance;
    }

    /**
     * 第三方sdk构造函数
     *
     * @param sdkTag
     */
    public ThirdPartySdk(String sdkTag) {
        super(sdkTag);
        mType = 1000;
        mInitOnline = true;

        // Each constructed instance registers itself with ZGLoginManager under the GUEST_LOGIN
        // key.
        ZGLoginManager.register(GUEST_LOGIN, this);
    }

    @Override
    public void initApp(Application app) {
        Log.e("jitao", "initApp");

        // The host comes from the base config and is set before LannoRiaSDK.initApp runs.
        LannoRiaSDK.getInstance().setHost(ZGBaseConfigHelper.getInstance()
                .getBaseInfo().getHost());

        // The result of LannoRiaSDK.initApp is not forwarded; all three callbacks are empty.
        LannoRiaSDK.getInstance().initApp(app, new IZenCallback() {
            @Override
            public void onSuccess(Object object) {

            }

            @Override
            public void onError(LannoRiaErrorCode code, Object object) {

            }

            @Override
            public void onCancel(String message) {

            }
        });
    }

    @Override
    public void init(Context context, final IPluginCallback callback, JSONObject config) {
        ZGLog.e("jitao", "init");
        // The config passed in is discarded and replaced with the base info JSON from
        // ZGBaseConfigHelper.
        config = ZGBaseConfigHelper.getInstance().getJSONBaseInfo();
        // The context must be an Activity, or the cast throws ClassCastException.
        LannoRiaSDK.getInstance().init((Activity) context, new IZenCallback() {

            @Override
            public void onSuccess(Object object) {
                ZGLog.e("jitao", "初始化：onSuccess:" + object.toString());
                callback.onFinished(ZGErrorCode.SUCCEED, "");
            }

            @Override
            public void onError(LannoRiaErrorCode code, Object object) {
                callback.onFinished(ZGErrorCode.ERROR, "");
            }

            @Override
            public void onCancel(String message) {
                callback.onFinished(ZGErrorCode.CANCEL, "");
            }
        }, config);

    }

    @Override
    public void login(Context context, IPluginCallback loginCallback, JSONObject config) {
        this.loginCallback = loginCallback;
        mContext = context;

        // A null config becomes an empty object so gameId and gameVersion can still be added.
        if (null == config)
            config = new JSONObject();

        try {
            // putOpt does nothing when the value is null, so a missing gameId leaves any key
            // already in config unchanged; a present value overwrites it.
            config.putOpt("gameId", ZGSDKForLannoRia.getAppExtInfo().get("gameId"));
            config.putOpt("gameVersion", ZGSDKForLannoRia.getAppExtInfo().get("gameVersion"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        msdkLoginInfo = config;
        // When the check applies, hasPermission is true only if both storage permissions are
        // granted; otherwise it is true. Login proceeds in every case.
        if (PermissionUtils.needCheckPermissions(context)) {
            if (PermissionUtils.hasPermissions(context,
                    "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE")) {
                goToLogin(true);
            } else {
                goToLogin(false);
            }
        } else {
            goToLogin(true);
        }
    }

    private void goToLogin(boolean hasPermissions) {
        // Reads mContext, msdkLoginInfo and loginCallback from fields, so it reports to whichever
        // login set them last.
        LannoRiaSDK.getInstance().login((Activity) mContext, new IZenCallback() {

            @Override
            public void onSuccess(final Object data) {
                ZGLog.e("jitao", "login：onSuccess---" + data.toString());

                // Success is not reported until ReferredHelper calls after with the referrer URL.
                ReferredHelper.getReferrerUrl(mContext, new ReferredHelper.ReferredListener() {
                    @Override
                    public void after(String referrerUrl) {
                        addReferrerUrl(data, referrerUrl);
                    }
                });

            }

            @Override
            public void onError(LannoRiaErrorCode code, Object object) {
                // The error object must be non-null; a NOT_INIT failure arrives here with the
                // message "not init".
                loginCallback.onFinished(ZGErrorCode.LOGIN_FAILURE, object.toString());
            }

            @Override
            public void onCancel(String message) {
                loginCallback.onFinished(ZGErrorCode.LOGIN_CANCLE, message);
            }
        }, msdkLoginInfo, hasPermissions);
    }

    /**
     * A String result is parsed as JSON and a JSONObject is changed in place; e.g. data {"uid":1}
     * with referrer r yields {"uid":1,"referrerUrl":"r"}. Any other type is sent as its toString
     * without the URL.
     */
    private void addReferrerUrl(Object data, String referrerUrl) {
        JSONObject jsonObject = null;
        try {

            if (data instanceof String) {
                jsonObject = new JSONObject((String) data);
            } else if (data instanceof JSONObject) {
                jsonObject = (JSONObject) data;
            }

            if (jsonObject != null) {
                jsonObject.put("referrerUrl", referrerUrl);
                loginCallback.onFinished(ZGErrorCode.SUCCEED, jsonObject.toString());
            } else {
                loginCallback.onFinished(ZGErrorCode.SUCCEED, data.toString());
            }
        } catch (JSONException e) {
            // A String that is not valid JSON lands here and is reported as LOGIN_FAILURE carrying
            // the raw text.
            e.printStackTrace();
            loginCallback.onFinished(ZGErrorCode.LOGIN_FAILURE, data.toString());
        }
    }

    /**
     * A switch leaves the saved account and logs in as a new guest, which AccountHelper then saves
     * as the account of the next login.
     */
    @Override
    public void switchAccount(Context context, final IPluginCallback callback) {
        // Empty account, password and verify code make AccountHelper save the username and
        // password returned by the server.
        AccountHelper.getIntance().login(context, false, true, "", "", "", new IZenCallback() {
            @Override
            public void onSuccess(Object data) {
                callback.onFinished(ZGErrorCode.SUCCEED, data.toString());
            }

            @Override
            public void onError(LannoRiaErrorCode code, Object data) {
                callback.onFinished(ZGErrorCode.SWITCH_ACCOUNT_FAILURE, data.toString());
            }

            @Override
            public void onCancel(String message) {
                callback.onFinished(ZGErrorCode.SWITCH_ACCOUNT_CANCLE, message);
            }
        });
    }

    /**
     * The guest session holds nothing to end on this side; the next login uses the saved account
     * again.
     */
    @Override
    public void logout(Context context, IPluginCallback callback) {
        callback.onFinished(ZGErrorCode.SUCCEED, "logout");
    }

    @Override
    public void appendQueryParameter(Map<String, Object> paramMap) {
        super.appendQueryParameter(paramMap);
        // Added after the parent's parameters, so it replaces any value the parent put under the
        // same key.
        paramMap.put("365youSdkVersion", "1.02.011");
    }

}
