/* Stand-in for the Facebook SDK (com.facebook:facebook-login): plain sign-in service stand-in. */
package com.facebook.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

import java.util.Collection;
import java.util.Date;
import java.util.Random;
import java.util.UUID;

/**
 * Signs the device's stand-in Facebook user in, with the permissions asked for, and makes the
 * sign-in the current AccessToken. The user id is made once per app data and kept. The result
 * reaches the registered callback through the CallbackManager, on the main thread, as a login
 * dialog's result would.
 */
public class LoginManager {

    public static final int REQUEST_CODE = 7001;
    private static final long DAY_MS = 24L * 3600 * 1000;

    public enum DefaultAudience { ONLY_ME, FRIENDS, EVERYONE }

    public enum LoginBehavior { NATIVE_WITH_FALLBACK, WEB_ONLY }

    private static LoginManager sInstance;

    /**
     * Audience and behavior are only stored here, and nothing in this stub reads them.
     */
    private DefaultAudience mDefaultAudience = DefaultAudience.FRIENDS;
    private LoginBehavior mLoginBehavior = LoginBehavior.NATIVE_WITH_FALLBACK;
    private CallbackManager mCallbackManager;

    public static synchronized LoginManager getInstance() {
        if (sInstance == null) {
            sInstance = new LoginManager();
        }
        return sInstance;
    }

    public DefaultAudience getDefaultAudience() {
        return mDefaultAudience;
    }

    public void setDefaultAudience(DefaultAudience defaultAudience) {
        mDefaultAudience = defaultAudience;
    }

    public LoginBehavior getLoginBehavior() {
        return mLoginBehavior;
    }

    public void setLoginBehavior(LoginBehavior loginBehavior) {
        mLoginBehavior = loginBehavior;
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
        mCallbackManager = callbackManager;
        callbackManager.registerCallback(REQUEST_CODE, (resultCode, data) -> {
            AccessToken token = AccessToken.getCurrentAccessToken();
            if (resultCode == Activity.RESULT_OK && token != null) {
                callback.onSuccess(new LoginResult(token));
            } else {
                callback.onCancel();
            }
            return true;
        });
    }

    /**
     * The SDK opens a login screen and waits for the user. This stub signs in at once, with a user
     * id kept in SharedPreferences, a token valid for 60 days (data access 90), and a posted
     * RESULT_OK.
     */
    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        SharedPreferences prefs = activity.getSharedPreferences("facebook_stand_in", Context.MODE_PRIVATE);
        String userId = prefs.getString("user_id", null);
        if (userId == null) {
            userId = String.valueOf(100000000000L + new Random().nextInt(Integer.MAX_VALUE));
            prefs.edit().putString("user_id", userId).apply();
        }
        long now = System.currentTimeMillis();
        AccessToken.setCurrentAccessToken(new AccessToken(UUID.randomUUID().toString(), userId, permissions,
                new Date(now + 60 * DAY_MS), new Date(now + 90 * DAY_MS)));
        new Handler(Looper.getMainLooper()).post(() -> {
            if (mCallbackManager != null) {
                mCallbackManager.onActivityResult(REQUEST_CODE, Activity.RESULT_OK, new Intent());
            }
        });
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }
}
