/*
 * Adapts Facebook login, account binding, friend listing, game invites and token checks to the
 * plugin SDK's adapter interface, and reports each login stage as an event. A login runs as a
 * chain of asynchronous callbacks. fbLogin checks the current token with a Graph request and
 * either reuses it or opens the Facebook dialog. getPersonInformation then adds a cached or
 * freshly fetched referrer URL, loginAuthWithPicture adds profile name, gender and an avatar URL,
 * and login365you hands the collected map to the backend and translates the result for the caller.
 * init must run first because it sets the shared CallbackManager and the preferences store, and
 * the host must forward activity results to onActivityResult so that dialog outcomes reach the
 * registered callbacks.
 */
package com.lannoria.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;
import com.android.installreferrer.api.ReferrerDetails;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookRequestError;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.gamingservices.GameRequestDialog;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.model.GameRequestContent;
import com.lannoria.common.utils.ReferredHelper;
import com.lannoria.common.view.ZGToast;
import com.lannoria.platform.ZGBaseConfigHelper;
import com.lannoria.platform.define.ReportConstant;
import com.lannoria.platform.login.ZGLoginManager;
import com.lannoria.plugin.sdk.IPluginCallback;
import com.lannoria.plugin.sdk.ThirdSdkAdapter;
import com.lannoria.service.RequestUtils;
import com.lannoria.zgsdk.IZGCallback;
import com.lannoria.zgsdk.ZGErrorCode;
import com.melrevo.log.ZGLog;
import com.melrevo.utils.JSONUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The constructor registers the instance with ZGLoginManager, and getInstance keeps a single
 * shared one, so the login flag and the referrer cache are held in one place.
 */
public class ThirdPartySdk extends ThirdSdkAdapter {

    private static final String LOG_TAG = "FACEBOOK";
    private static final String FB_LOGIN_TAG = "FB_LOGIN";
    private static ThirdPartySdk sInstance;
    /**
     * Login and invite dialogs both register their callbacks on this manager, and those callbacks
     * fire only when onActivityResult passes results to it.
     */
    private CallbackManager callbackManager;
    //FB是否登录成功
    private boolean hadFbLogin = false;
    /**
     * The last referrer string seen, taken either from the cached preference in
     * getPersonInformation or from the install referrer client.
     */
    private String mReferrerUrl = "";
    //获取GooglePlay服务次数
    private static int getReferrerUrlCount = 0;
    // 两者都是 用来获取google referrer的字段
    InstallReferrerClient referrerClient;
    /**
     * Opened in init; getPersonInformation reads and getReferrerUrl writes its referrerUrl key, so
     * init must run before either of them.
     */
    SharedPreferences sp;

    /**
     * mType and mInitOnline are inherited adapter settings; registering under FB_LOGIN_TAG makes
     * this adapter reachable through ZGLoginManager.
     */
    public ThirdPartySdk(String sdkTag) {
        super(sdkTag);
        mType = 913;
        mInitOnline = false;
        ZGLoginManager.register(FB_LOGIN_TAG, this);
    }

    /**
     * Lazily creates the shared instance; sdkTag matters only on the first call, and tags passed
     * later are ignored.
     */
    public static synchronized ThirdPartySdk getInstance(String sdkTag) {
        if (sInstance == null) {
            sInstance = new ThirdPartySdk(sdkTag);
        }
        return sInstance;
    }

    @Override
    public void init(Context context, IPluginCallback pluginCallback, JSONObject jsonObject) {
        ZGLog.e(LOG_TAG, "facebook init");

        // This must be set before any login or invite dialog registers its callback, because both
        // register on this manager.
        callbackManager = CallbackManagerWrapper.getInstance();
        sp = context.getSharedPreferences("googlePlayReferre", Context.MODE_PRIVATE);

        // Init reports success synchronously and does no network work.
        pluginCallback.onFinished(ZGErrorCode.SUCCEED, "init success");
    }

    @Override
    public void login(Context context, IPluginCallback callback, JSONObject jsonObject) {
        // Plain login passes isBind false, so the backend map gets no bind action.
        fbLogin(context, callback, false);
    }

    private void fbLogin(final Context context, final IPluginCallback callback, final boolean isBind) {

        ZGLog.e(LOG_TAG, "facebook login");

        // A token that passes the local expiry checks is still confirmed by
        // isTokenExpireWithGraph, and only a failed /me request sends the user to the dialog.
        final AccessToken accessToken = AccessToken.getCurrentAccessToken();
        //有token，判断是否过期
        if (accessToken != null && !accessToken.isDataAccessExpired() && !accessToken.isExpired()) {
            //判断token是否真的过期了
            isTokenExpireWithGraph(accessToken, new FacebookTokenCallback() {
                @Override
                public void success() {
                    //token没有过期，直接使用token登录
                    reportFbLoginEvent(ReportConstant.FB_TOKEN_Effective, "FB Token未过期");
                    getPersonInformation(context, accessToken, callback, isBind);
                }

                @Override
                public void error() {
                    //token过期了，拉起FB页面进行登录
                    ZGLog.e(LOG_TAG, "facebook token已经过期");
                    reportFbLoginEvent(ReportConstant.FB_TOKEN_EXPIRED, "FB Token已经过期");
                    goToFacebookLogin(context, callback, isBind);
                }
            });
        }
        // token不存在，不需要判断是否过期，直接拉起Fb登录界面
        else {
            // A missing token is reported under the same expired event id as a rejected one.
            reportFbLoginEvent(ReportConstant.FB_TOKEN_EXPIRED, "FB Token已经过期");
            ZGLog.e(LOG_TAG, "facebook token已经过期");
            goToFacebookLogin(context, callback, isBind);
        }
    }

    private void goToFacebookLogin(final Context context, final IPluginCallback callback, final boolean isBind) {
        reportFbLoginEvent(ReportConstant.PULL_FB_LOGIN_DIALOG, "尝试拉起Fb登录框");
        try {
            final LoginManager loginManager = LoginManager.getInstance();
            loginManager.setDefaultAudience(loginManager.getDefaultAudience());
            loginManager.setLoginBehavior(loginManager.getLoginBehavior());
            List<String> readList = new ArrayList<>();
            readList.add("public_profile");
            // user_friends is requested only for these two app ids, so getAllFriend reports
            // missing permission for every other app.
            if (ZGBaseConfigHelper.getInstance().getAppId().equals("35122") || ZGBaseConfigHelper.getInstance().getAppId().equals("35144")) {
                readList.add("user_friends");
            }
            // The cast needs an Activity context; any other Context throws ClassCastException,
            // which the catch below turns into LOGIN_SDK_FAILURE.
            loginManager.logInWithReadPermissions((Activity) context, readList);
            // Registered after the dialog is launched, yet it still receives the result, which
            // arrives later through onActivityResult and callbackManager.
            LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
                @Override
                public void onSuccess(LoginResult loginResult) {
                    reportFbLoginEvent(ReportConstant.LOGIN_FB_SUCCESS, "Fb登录成功");
                    hadFbLogin = true;
                    ZGLog.e(LOG_TAG, "facebook login onSuccess result " + loginResult.toString());
                    AccessToken accessToken = loginResult.getAccessToken();
                    // A success that carries no token is treated as a third-party login failure.
                    if (null == accessToken) {
                        ReportConstant.reportData(ReportConstant.START_APP_SET, ReportConstant.LOGINTHIRD_FAILER, "facebook");
                        callback.onFinished(ZGErrorCode.LOGIN_SDK_FAILURE, "accessToken is null");
                        return;
                    }

                    ZGLog.e(LOG_TAG, String.valueOf(accessToken.getPermissions()));

                    getPersonInformation(context, accessToken, callback, isBind);
                }


                @Override
                public void onCancel() {
                    reportFbLoginEvent(ReportConstant.LOGIN_FB_CANCEL, "Fb登录取消");
                    ZGLog.e(LOG_TAG, "facebook login onCancel");
                    ReportConstant.reportData(ReportConstant.START_APP_SET, ReportConstant.LOGINTHIRD_CANCEL, "facebook");
                    callback.onFinished(ZGErrorCode.LOGIN_CANCLE, "用户取消");
                }

                @Override
                public void onError(FacebookException error) {
                    // msg stays empty when the SDK passes no exception.
                    String msg = "";
                    if (error != null) {
                        msg = error.getMessage();
                    }
                    reportFbLoginEvent(ReportConstant.LOGIN_FB_FALIED, "Fb登录异常 msg" + error.getMessage());
                    ZGLog.e(LOG_TAG, "facebook login onError: " + msg);
                    callback.onFinished(ZGErrorCode.LOGIN_SDK_FAILURE, "登录失败:" + msg);
                }
            });
        } catch (Exception e) {
            // Exceptions thrown while setting up or launching the dialog end the flow here instead
            // of in onError.
            reportFbLoginEvent(ReportConstant.LOGIN_FB_FALIED, "Fb登录异常 msg" + e.getMessage());
            ZGLog.e(LOG_TAG, "facebook login onError：" + e.toString());
            callback.onFinished(ZGErrorCode.LOGIN_SDK_FAILURE, e.toString());
        }
    }

    /**
     * Needs both user id and token; if either is empty the method fails with LOGIN_SDK_FAILURE
     * before any network call. The map built here is passed through loginAuthWithPicture to
     * login365you, which adds fields along the way.
     */
    private void getPersonInformation(final Context context, AccessToken accessToken, final IPluginCallback callback, final boolean isBind) {
        final String userId = accessToken.getUserId();
        final String token = accessToken.getToken();
        ZGLog.e(LOG_TAG, "userId: " + userId);
        if (!TextUtils.isEmpty(userId) && !TextUtils.isEmpty(token)) {

            ReportConstant.reportData(ReportConstant.START_APP_SET, ReportConstant.LOGINTHIRD_SUCCESS, "facebook");

            final Map<String, Object> loginMap = new HashMap<>();
            loginMap.put("thirdUserId", userId);
            // An empty cached value, which includes an absent key, triggers a fresh lookup through
            // ReferredHelper; a cached value is used as it is and also copied into mReferrerUrl.
            final String referrerUrl = sp.getString("referrerUrl", "");
            // Only bind requests carry action=bind; plain logins leave the key absent.
            if (isBind) {
                loginMap.put("action", "bind");
            }
            if (referrerUrl.isEmpty()) {
                reportFbLoginEvent(ReportConstant.START_GET_GOOGLE_PLAY_REFERENCED,
                        "谷歌来源信息本地无缓存，尝试获取谷歌来源信息");
                // The login continues only from inside the listener, so the backend call waits
                // until the referrer lookup reports back.
                ReferredHelper.getReferrerUrl(context, new ReferredHelper.ReferredListener() {
                    @Override
                    public void after(String from) {
                        reportFbLoginEvent(ReportConstant.GET_GOOGLE_PLAY_REFERENCED_SUCCESS,
                                "获取谷歌来源信息完成");
                        loginMap.put("referrerUrl", from);
                        loginAuthWithPicture(context, callback, loginMap, isBind);
                    }
                });
            } else {
                reportFbLoginEvent(ReportConstant.GET_GOOGLE_PLAY_REFERENCED_SUCCESS,
                        "获取谷歌来源信息完成");
                ZGLog.e(LOG_TAG, "referrerUrl = " + referrerUrl);
                mReferrerUrl = referrerUrl;
                loginMap.put("referrerUrl", referrerUrl);
                loginAuthWithPicture(context, callback, loginMap, isBind);
            }
        } else {
            ReportConstant.reportData(ReportConstant.START_APP_SET, ReportConstant.LOGINTHIRD_FAILER, "facebook");
            callback.onFinished(ZGErrorCode.LOGIN_SDK_FAILURE, "userId or token is null");
        }
    }

    //获取 referrerUrl
    private void getReferrerUrl(final Context context, final GooglePlayReferredCallback callback) {
        // Builds a new client on each call and resets the shared counter, so each fresh lookup
        // gets the full retry budget.
        referrerClient = InstallReferrerClient.newBuilder(context).build();
        getReferrerUrlCount = 0;
        InstallReferrerStateListener referrerStateListener = new InstallReferrerStateListener() {
            @Override
            public void onInstallReferrerSetupFinished(int responseCode) {
                // Response codes other than the three handled fall through the switch without
                // calling the callback.
                switch (responseCode) {
                    case InstallReferrerClient.InstallReferrerResponse.OK:
                        try {
                            // On success the referrer is cached under referrerUrl, forwarded
                            // through sendInviteParams and returned to the callback, and then the
                            // connection is closed; a RemoteException from getInstallReferrer
                            // skips all of these.
                            ReferrerDetails response = referrerClient.getInstallReferrer();
                            mReferrerUrl = response.getInstallReferrer();
                            ZGLog.e(LOG_TAG, "referrerUrl = " + mReferrerUrl);
                            sp.edit().putString("referrerUrl", mReferrerUrl).apply();
                            sendInviteParams(mReferrerUrl);
                            callback.onCompleted(mReferrerUrl);
                            referrerClient.endConnection();
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                        break;
                    case InstallReferrerClient.InstallReferrerResponse.FEATURE_NOT_SUPPORTED:
                        // API not available on the current Play Store app.
                        callback.onFailed("google play not support or don't exist");
                        break;
                    case InstallReferrerClient.InstallReferrerResponse.SERVICE_UNAVAILABLE:
                        // Connection could not be established.
                        if (getReferrerUrlCount < 5) {
                            getReferrerUrlCount++;
                            Log.e("zgdev", "获取Google play 服务 重试次数: " + getReferrerUrlCount);
                            // Passing this reuses the same listener, so the next result comes back
                            // into this switch.
                            referrerClient.startConnection(this);
                        } else {
                            callback.onFailed("无法连接Google Play服务");
                        }
                        break;
                }
            }

            @Override
            public void onInstallReferrerServiceDisconnected() {
                // A dropped connection uses the same retry budget as an unavailable service.
                if (getReferrerUrlCount < 5) {
                    getReferrerUrlCount++;
                    Log.e("zgdev", "获取Google play 服务 重试次数: " + getReferrerUrlCount);
                    referrerClient.startConnection(this);
                } else {
                    callback.onFailed("无法连接Google Play服务");
                }
            }
        };
        try {
            // An exception from the first startConnection call fails at once, with no retry.
            referrerClient.startConnection(referrerStateListener);
        } catch (Exception e) {
            e.printStackTrace();
            callback.onFailed("无法连接Google Play服务");
        }
    }

    /**
     * onCompleted receives the raw install referrer string; onFailed receives a readable reason.
     */
    public interface GooglePlayReferredCallback {
        void onCompleted(String from);

        void onFailed(String reason);
    }

    /**
     * All login-stage events go to the START_APP_SET group, keyed by eventId, with message as
     * detail.
     */
    private void reportFbLoginEvent(final int eventId, final String message) {
        ReportConstant.reportData(ReportConstant.START_APP_SET, eventId, message);
    }

    /**
     * Every outcome, including a failed profile or avatar request, ends in login365you, so the
     * profile fields are best effort and never block the backend login.
     */
    private void loginAuthWithPicture(final Context context, final IPluginCallback callback, final Map<String, Object> loginMap, final boolean isBind) {
        reportFbLoginEvent(ReportConstant.START_GET_FB_USER_INFO,"尝试获取Fb个人信息");
        GraphRequest request = GraphRequest.newMeRequest(
                AccessToken.getCurrentAccessToken(),
                new GraphRequest.GraphJSONObjectCallback() {
                    @Override
                    public void onCompleted(
                            JSONObject object,
                            GraphResponse response) {
                        String headUrl = "";
                        String name = "";
                        // With no profile object the map gets no headUrl, name or gender, and only
                        // the avatar request can still add headUrl.
                        if (null != object) {
                            // Graph nests the picture URL as picture.data.url; if any level is
                            // missing, headUrl stays empty.
                            JSONObject pictureObj = object.optJSONObject("picture");
                            if (null != pictureObj) {
                                JSONObject dataObj = pictureObj.optJSONObject("data");
                                if (null != dataObj) {
                                    headUrl = dataObj.optString("url");
                                }
                            }
                            name = object.optString("name");
                            loginMap.put("headUrl", headUrl);
                            loginMap.put("fbNickName", name);
                            loginMap.put("fbGender", object.optString("gender"));
                            Log.e("zgdev", "login map = " + loginMap.toString());
                        }
                        if (object != null) {
                            ZGLog.e("zgdev", "picture 原始 json = " + object.toString());
                        }

                        // On success the dedicated avatar URL replaces the profile picture
                        // headUrl; on failure the profile picture URL, or nothing, remains in the
                        // map.
                        getFacebookUserPictureAsync(loginMap, new FacebookImgCallback() {
                            @Override
                            public void onFailed(String reason) {
                                reportFbLoginEvent(ReportConstant.GET_FB_USER_INFO_FAILED,
                                        "获取FB个人信息失败");
                                login365you(context, callback, loginMap, isBind);

                            }

                            @Override
                            public void onCompleted(String headUrl) {
                                reportFbLoginEvent(ReportConstant.GET_FB_USER_INFO_SUCCESS,
                                        "获取FB个人信息成功");
                                Log.e("zgdev", "headUrl 200*200 : " + headUrl);
                                loginMap.put("headUrl", headUrl);
                                login365you(context, callback, loginMap, isBind);
                            }
                        });
                    }
                });
        Bundle parameters = new Bundle();
        parameters.putString("fields", "id,name,email,link,gender,birthday,picture,locale,updated_time,timezone,age_range,first_name,last_name");
        request.setParameters(parameters);
        try {
            request.executeAsync();
        } catch (Exception ex) {
            login365you(context, callback, loginMap, isBind);
        }
    }

    /**
     * Hands loginMap and the loginX host URL to the inherited loginAuth. Any result other than
     * SUCCEED becomes LOGIN_FAILURE with the message kept, so callers do not see the original
     * code.
     */
    private void login365you(final Context context, final IPluginCallback callback, final Map<String, Object> loginMap, boolean isBind) {
        reportFbLoginEvent(ReportConstant.START_LOGIN_LANNORIA,"尝试登录365you");
        loginAuth(context, new IPluginCallback() {
            @Override
            public void onFinished(ZGErrorCode code, String msg) {
                if (code == ZGErrorCode.SUCCEED) {
                    reportFbLoginEvent(ReportConstant.LOGIN_LANNORIA_SUCCESS,
                            "登录365you成功");
                    callback.onFinished(ZGErrorCode.SUCCEED, msg);
                } else {
                    reportFbLoginEvent(ReportConstant.LOGIN_LANNORIA_FAILED,
                            "登录365you失败 msg=" + msg);
                    callback.onFinished(ZGErrorCode.LOGIN_FAILURE, msg);
                }
            }
        }, RequestUtils.getHostUrl("v3/pay/facebook/loginX"), loginMap, isBind);
    }

    /**
     * 通过graphApi获取facebook用户头像信息
     * 通过token的形式去请求graphApi
     */
    public static void getFacebookUserPictureAsync(final Map<String, Object> loginMap, final FacebookImgCallback callback) {
        // Width and height are both sent as 200, so the avatar is requested at 200 by 200.
        final int defaultSize = 200;
        ZGLog.i("fb", "准备获取用户头像");
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        // Uses the SDK's current token rather than one passed in, so the call fails when no user
        // is logged in.
        if (accessToken == null) {
            callback.onFailed("facebook failed: token isExpired");
            return;
        }
        String userId = accessToken.getUserId();
        if (userId == null || userId.length() == 0) {
            callback.onFailed("facebook failed: userId error");
            return;
        }
        Bundle parameters = new Bundle();
        // With redirect false, the Graph picture endpoint returns JSON shaped as data.url instead
        // of the image bytes, and the parsing below depends on that shape.
        parameters.putBoolean("redirect", false);
        parameters.putString("height", defaultSize + "");
        parameters.putString("type", "normal");
        parameters.putString("width", defaultSize + "");
        GraphRequest graphRequest = new GraphRequest(accessToken, "/" + userId + "/picture", parameters, HttpMethod.GET, new GraphRequest.Callback() {
            @Override
            public void onCompleted(GraphResponse response) {
                // Failures are checked in order: no response, Graph error, no JSON body, then
                // missing data or url. Each calls onFailed once and returns, so onCompleted runs
                // only with a parsed URL.
                if (response == null) {
                    callback.onFailed("facebook failed");
                    return;
                }
                if (response.getError() != null) {
                    FacebookRequestError error = response.getError();
                    callback.onFailed("facebook failed：" + error.getErrorMessage());
                    return;
                }
                JSONObject jsonObject = response.getJSONObject();
                if (jsonObject == null) {
                    callback.onFailed("facebook failed");
                    return;
                }
                ZGLog.i("fb", "facebook直接返回的头像信息是" + jsonObject.toString());
                String avatarUrl = "";
                try {
                    JSONObject data = jsonObject.getJSONObject("data");
                    avatarUrl = data.getString("url");
                    ZGLog.i("fb", "用户头像获取完毕 avatarUrl:" + avatarUrl);
                } catch (Exception exception) {
                    callback.onFailed("facebook failed" + exception.getStackTrace().toString());
                    return;
                }
                callback.onCompleted(avatarUrl);
            }
        });
        ZGLog.i("fb", "version:" + graphRequest.getVersion());
        graphRequest.executeAsync();
    }

    //FB头像回调
    public interface FacebookImgCallback {
        void onFailed(String errMsg);

        void onCompleted(String response);
    }

    @Override
    public void logout(Context context, IPluginCallback callback) {
        super.logout(context, callback);
        // Base logout runs first, then the Facebook SDK logout clears the current access token, so
        // the next fbLogin opens the dialog.
        LoginManager.getInstance().logOut();
    }

    @Override
    public void switchAccount(Context context, IPluginCallback pluginCallback) {
        // Account switching only shows a toast; the callback is not invoked.
        ZGToast.showToast(R.string.cy_no_support_switch_info);
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // The manager is restored lazily, so results that arrive before init still reach the SDK.
        if (callbackManager == null) {
            callbackManager = CallbackManagerWrapper.getInstance();
        }
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The query and init parameter maps get the same fixed Facebook SDK version string.
     */
    @Override
    public void appendQueryParameter(Map<String, Object> map) {
        map.put("facebookSdkVersion", "12.0.1");
    }

    @Override
    public void appendInitParameter(Map<String, Object> parameters) {
        parameters.put("facebookSdkVersion", "12.0.1");
    }

    @Override
    public void bind(Context context, IPluginCallback pluginCallback, JSONObject extras) {
        // Base bind runs first, then the full login flow with isBind true, so the backend map gets
        // action=bind.
        super.bind(context, pluginCallback, extras);
        fbLogin(context, pluginCallback, true);
    }

    @Override
    public String getSupportAccountSwitch() {
        return "2";
    }

    //是否可以进行帐号绑定，0：可以 1：不可以
    @Override
    public int checkBindState(Context context, IPluginCallback pluginCallback, JSONObject extras) {
        // Returns 1 until a dialog login has succeeded on this instance, even when a valid token
        // is being reused.
        if (!hadFbLogin) {
            return 1;
        } else {
            return 0;
        }
    }

    /**
     * params is a JSON string; when it cannot be parsed or lacks isPage, the full friend list is
     * fetched.
     */
    public void getFbFriendList(final IPluginCallback callback, String params) {
        JSONObject data = JSONUtils.string2JSON(params);
        if (null != data) {
            boolean isPageAPI = data.optBoolean("isPage", false);
            if (isPageAPI) {
                getFriendsWithPage();
            } else {
                getAllFriend(callback);
            }
        } else {
            getAllFriend(callback);
        }
    }

    /**
     * Needs a current token that holds user_friends; otherwise it reports ERROR at once, without a
     * network call.
     */
    private void getAllFriend(final IPluginCallback callback) {
        final AccessToken accessToken = AccessToken.getCurrentAccessToken();
        if (null == accessToken || !accessToken.getPermissions().contains("user_friends")) {
            callback.onFinished(ZGErrorCode.ERROR, "no permission : user_friends");
            return;
        }

        // The fields are part of the path, so each friend entry carries id, name and picture.url.
        // On success the callback gets the data array serialized as a JSON string.
        new GraphRequest(AccessToken.getCurrentAccessToken(),
                "/me/friends?fields=id,name,picture{url}",
                null,
                HttpMethod.GET,
                new GraphRequest.Callback() {
                    public void onCompleted(GraphResponse response) {
                        JSONObject friends = response.getJSONObject();
                        if (null != callback) {
                            try {
                                // A missing body or a missing data key throws here and is reported
                                // through the catch.
                                JSONArray friendArray = friends.getJSONArray("data");
                                callback.onFinished(ZGErrorCode.SUCCEED, friendArray.toString());
                            } catch (Exception e) {
                                e.printStackTrace();
                                // A Graph error comes without a JSON object.
                                FacebookRequestError error = response.getError();
                                callback.onFinished(ZGErrorCode.ERROR, error != null ? error.getErrorMessage() : e.toString());
                            }

                        }
                    }
                }
        ).executeAsync();

    }

    private void getFriendsWithPage() {
    }

    public void inviteFriends(final Context context, final IPluginCallback callback, String params) {
        String title = "";
        String message = "";
        try {
            // params must be JSON with title and message. Parsing stops at the first missing key,
            // so a title that is present survives a missing message, and any value left empty
            // falls back to the defaults below.
            JSONObject invite = new JSONObject(params);
            title = invite.getString("title");
            message = invite.getString("message");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        final String finalTitle = title.isEmpty() ? "invite friends" : title;
        final String finalMessage = message.isEmpty() ? "Come play this level with me" : message;
        // Needs an Activity context; the dialog result reaches this callback through the shared
        // callbackManager and onActivityResult.
        GameRequestDialog requestDialog = new GameRequestDialog((Activity) context);
        requestDialog.registerCallback(callbackManager, new FacebookCallback<GameRequestDialog.Result>() {
            @Override
            public void onSuccess(GameRequestDialog.Result result) {
                String requestId = result.getRequestId();
                List<String> friendList = result.getRequestRecipients();
                JSONObject requestData = new JSONObject();
                try {
                    requestData.put("requestID", requestId);
                    // Recipients are stored as the list's toString text, so ids 1 and 2 become the
                    // string [1, 2], not a JSON array.
                    requestData.put("requestedFriend", friendList.toString());
                } catch (JSONException je) {
                    je.printStackTrace();
                }
                callback.onFinished(ZGErrorCode.SUCCEED, requestData.toString());
            }

            @Override
            public void onCancel() {
                callback.onFinished(ZGErrorCode.CANCEL, "user cancel invite operation");
            }

            @Override
            public void onError(FacebookException error) {
                // The SDK error detail is dropped, and callers see only this fixed message.
                callback.onFinished(ZGErrorCode.ERROR, "facebook invite friends function has unknown error");
            }
        });
        GameRequestContent gameRequestContent = new GameRequestContent.Builder()
                .setMessage(finalMessage)
                .setTitle(finalTitle)
                .build();
        requestDialog.show(gameRequestContent);
    }

    /**
     * @param params   无用参数
     * @param callback 回调
     */
    public void isTokenExpire(String params, final IZGCallback callback) {
        //如果token为空，或者token过期 == true
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        // Opens no dialog. A missing token or a locally expired one calls onError at once;
        // otherwise the live Graph check decides. params is ignored, and both outcomes pass empty
        // strings.
        if (null != accessToken) {
            boolean tokenExpire = accessToken.isDataAccessExpired() || accessToken.isExpired();
            if (tokenExpire) {
                callback.onError(ZGErrorCode.ERROR, "");
            } else {
                //token没有过期，再用Graph请求进行判断
                isTokenExpireWithGraph(accessToken, new FacebookTokenCallback() {
                    @Override
                    public void success() {
                        callback.onFinished("");
                    }

                    @Override
                    public void error() {
                        callback.onError(ZGErrorCode.ERROR, "");
                    }
                });
            }
        } else {
            callback.onError(ZGErrorCode.ERROR, "");
        }
    }

    private interface FacebookTokenCallback {
        void success();

        void error();
    }

    //接口被访问，那么它就是好的
    private void isTokenExpireWithGraph(AccessToken accessToken,
                                        final FacebookTokenCallback callback) {
        // Any non-null /me object counts as a valid token, and a null object counts as expired.
        final GraphRequest graphRequest = GraphRequest.newMeRequest(accessToken, new GraphRequest.GraphJSONObjectCallback() {
            @Override
            public void onCompleted(JSONObject object,
                                    GraphResponse response) {
                if (null != object) {
                    callback.success();
                } else {
                    callback.error();
                }
            }
        });
        Bundle param = new Bundle();
        // Sends the same field list as loginAuthWithPicture, though only whether an object comes
        // back is checked.
        param.putString("fields", "id,name,email,link,gender,birthday,picture,locale,updated_time,timezone,age_range,first_name,last_name");
        graphRequest.setParameters(param);
        graphRequest.executeAsync();
    }

    /**
     * 通过反射给 PlatEX 回传邀请参数
     *
     * @param inviteParams 邀请参数
     */
    public boolean sendInviteParams(String inviteParams) {
        // Looks up PlatEX by name and calls its public static sendInviteParams(String) with a null
        // receiver. A missing class, field or method, or an exception inside the call, ends in the
        // catch and returns false, so true means the call ran without throwing.
        ZGLog.e("zgdev", "回传邀请参数");
        try {
            Class clazz = Class.forName("com.lannoria.gamelib.PlatEX");
            if (clazz == null) {
                ZGToast.showToast("PlatEx类找不到");
                return false;
            }
            // The field is only checked for existence, never read; if it is absent, the method
            // returns false before the method lookup.
            Field field = clazz.getDeclaredField("sGameEngine");
            if (field == null) {
                ZGLog.i("zgdev", "reflect field is null");
                return false;
            }
            Class[] parameterTypes = new Class[]{String.class};
            Object args[] = new Object[]{inviteParams};
            Method method = clazz.getMethod("sendInviteParams", parameterTypes);
            //如果方法是static的，那么不要这里不需要实例，所以传入null
            method.invoke(null, args);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

}
