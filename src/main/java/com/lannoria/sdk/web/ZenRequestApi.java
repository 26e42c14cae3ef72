package com.lannoria.sdk.web;

import android.content.Context;
import android.text.TextUtils;

import com.lannoria.sdk.LannoRiaSDK;
import com.lannoria.sdk.account.ZenUserInfo;
import com.lannoria.service.RequestApi;
import com.lannoria.service.RequestUtils;
import com.lannoria.service.enc.GzipEnc;

import java.util.HashMap;
import java.util.Map;

/**
 * Requests of the login SDK (LannoRiaSDK), sent like RequestApi's to the login host it was given.
 */
public class ZenRequestApi extends RequestApi {
    private static final String LOGIN_PATH = "v4/user/mobileLogin";

    /**
     * Logs in the saved account with its password, or, with no account, the guest of this device.
     * The answer is the user (ZenUserInfo) with its generated username and password.
     */
    public void login(Context context, boolean isAuto, String account, String password, String verifyCode, IZenRequestCallback callback) {
        Map<String, Object> params = new HashMap<>();
        if (LannoRiaSDK.getInstance().getExtData() != null) {
            params.putAll(LannoRiaSDK.getInstance().getExtData());
        }
        params.put("isAuto", isAuto ? 1 : 0);
        if (!TextUtils.isEmpty(account)) {
            params.put("account", account);
        }
        if (!TextUtils.isEmpty(password)) {
            params.put("password", password);
        }
        if (!TextUtils.isEmpty(verifyCode)) {
            params.put("verifyCode", verifyCode);
        }
        String host = LannoRiaSDK.getInstance().getHost();
        String url = TextUtils.isEmpty(host) ? RequestUtils.getHostUrl(LOGIN_PATH) : RequestUtils.join(host, LOGIN_PATH);
        post(url, RequestUtils.getUrlParam(), params, new GzipEnc(), listener(ZenUserInfo.class, callback, null));
    }
}
