/*
 * Runs the account login request and keeps credentials in a preferences file named from
 * LannoRiaSDK.getGameType() plus "_sdk.xml" under the app's files directory. On success login
 * publishes the user to ZGSDK and to this helper, reports the response JSON, then saves the
 * username and AES-encrypted password. The file holds a comma-terminated username list under
 * "*accounts", the last username under "*recent_account", and each password under "*" plus the
 * username. Every read and write opens a new SharedPreferencesImpl on that file, and
 * savePreviousRecentAccountSp moves older unprefixed recent-account entries into this layout once.
 */
package com.lannoria.sdk.account;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.copy.sp.app.SharedPreferencesImpl;
import com.google.gson.Gson;
import com.lannoria.platform.model.ZGUserInfo;
import com.lannoria.sdk.IZenCallback;
import com.lannoria.sdk.LannoRiaErrorCode;
import com.lannoria.sdk.LannoRiaSDK;
import com.lannoria.sdk.web.IZenRequestCallback;
import com.lannoria.sdk.web.ZenRequestApi;
import com.lannoria.zgsdk.ZGSDK;
import com.melrevo.security.AESUtils;
import com.melrevo.utils.JSONUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

/**
 * 帐号 辅助类。
 */
public class AccountHelper {

    private static AccountHelper sIntance;
    private ZenUserInfo mUserInfo;
    /**
     * Prefix used for both the list keys and the per-username password keys.
     */
    private final String SYMBOL = "*";
    private final String ACCOUNTS = SYMBOL + "accounts";
    private final String RECENT_ACCOUNT = SYMBOL + "recent_account";

    private AccountHelper() {

    }

    /**
     * 获取该单例
     * 
     * @return
     */
    public static synchronized AccountHelper getIntance() {
        // Created lazily; synchronized so concurrent first calls share one instance.
        if (sIntance == null) {
            sIntance = new AccountHelper();
        }
        return sIntance;
    }

    /**
     * 登陆请求
     * 
     * @param context
     * @param isAuto 是否是自动登陆
     * @param isDefault
     * @param account 用户名/手机号
     * @param password
     * @param verifyCode
     * @param callback
     */
    public void login(final Context context, final boolean isAuto, boolean isDefault, final String account, final String password, String verifyCode, final IZenCallback callback) {
        IZenRequestCallback iZenRequestCallback = new IZenRequestCallback() {

            @Override
            public <T> void onFinished(T data, JSONObject jsonObject) {

                // The typed result feeds this helper, while the raw JSON is parsed again with Gson
                // into ZGUserInfo for ZGSDK.
                ZenUserInfo userInfo = (ZenUserInfo) data;

                ZGUserInfo zgUserInfo = new Gson().fromJson(jsonObject.toString(), ZGUserInfo.class);
                ZGSDK.getInstance().setUserInfo(zgUserInfo);
                setUserInfo(userInfo);
                // The caller is told of success before the credentials are saved, so a failure
                // while saving comes after that report.
                callback.onSuccess(jsonObject.toString());

                toSaveAccountSp(context, userInfo, account, password);
            }

            @Override
            public void onError(String string) {
                try {
                    if (!TextUtils.isEmpty(string)) {
                        JSONObject json = JSONUtils.string2JSON(string);
                        // A JSON error gives its "data" as the message; other text is passed on.
                        String dataStr = json == null ? null : json.optString("data");
                        if (!TextUtils.isEmpty(dataStr)) {
                            string = dataStr;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // A null message is sent as the empty string.
                callback.onError(LannoRiaErrorCode.SDK_LOGIN_FAILURE, string == null ? "" : string);
            }
        };

        new ZenRequestApi().login(context, isAuto, account, password, verifyCode, iZenRequestCallback);
    }

    private void toSaveAccountSp(Context context, ZenUserInfo userInfo, final String account, final String password) {

        String newUsername = "";
        String newPassword = "";

        // If either argument is empty both come from the server, e.g. a guest login with "" and ""
        // saves the returned username and password.
        if (TextUtils.isEmpty(account) || TextUtils.isEmpty(password)) {
            newUsername = userInfo.getUsername();
            newPassword = userInfo.getPassword();
        } else {
            newUsername = account;
            newPassword = password;
        }

        saveAccountSp(newUsername, newPassword);
    }

    /**
     * 设置用户信息
     * 
     * @param userInfo
     */

    public void setUserInfo(ZenUserInfo userInfo) {
        if (userInfo != null) {
            String mobile = userInfo.getMobile();
            // A mobile number replaces the username unless empty or "0"; e.g. mobile "5551234"
            // makes the username "5551234", which toSaveAccountSp then saves when no account was
            // typed, since it reads the same object.
            if (!TextUtils.isEmpty(mobile) && !mobile.equals("0")) {
                userInfo.setUsername(mobile);
            }
        }
        this.mUserInfo = userInfo;
    }

    /**
     * 保存登录的注帐号和密码，用以登陆界面的自动提示填充和登陆
     *
     * @param username
     * @param password
     */
    public void saveAccountSp(String username, String password) {
        // An empty username saves nothing, not even the password.
        if (!TextUtils.isEmpty(username)) {
            // The password is rewritten even when the username is already listed.
            savePasswordSp(username, password);
            String gameType = LannoRiaSDK.getInstance().getGameType();
            String spFilePath = ZGSDK.getInstance().getContext().getFilesDir().getAbsolutePath() + File.separatorChar + gameType + "_sdk.xml";
            File spFile = new File(spFilePath);
            SharedPreferencesImpl sp = new SharedPreferencesImpl(spFile);
            String accounts = sp.getString(ACCOUNTS, "");
            // The list is comma-terminated and split drops the trailing empty piece; e.g.
            // "alice,bob," plus carol gives "alice,bob,carol,", while adding bob again leaves it
            // unchanged.
            if (TextUtils.isEmpty(accounts) || !Arrays.asList(accounts.split(",")).contains(username)) {
                accounts += username + ",";
                SharedPreferences.Editor editor = sp.edit();
                editor.putString(ACCOUNTS, accounts);
                editor.commit();
            }
            // Written only when it changes, which skips a needless commit.
            if (!sp.getString(RECENT_ACCOUNT, "").equals(username)) {
                SharedPreferences.Editor editor = sp.edit();
                editor.putString(RECENT_ACCOUNT, username);
                editor.commit();
            }
        }
    }

    /**
     * 获取之前登陆的帐号和相应的密码
     * 
     * @return
     */
    public ArrayList<String> getAccountsSp() {
        String gameType = LannoRiaSDK.getInstance().getGameType();
        String spFilePath = ZGSDK.getInstance().getContext().getFilesDir().getAbsolutePath() + File.separatorChar + gameType + "_sdk.xml";
        File spFile = new File(spFilePath);
        SharedPreferencesImpl sp = new SharedPreferencesImpl(spFile);
        String accounts = sp.getString(ACCOUNTS, "");
        if (!TextUtils.isEmpty(accounts)) {
            List<String> accountsList = Arrays.asList(accounts.split(","));
            // Reversed so the most recently added username comes first: "alice,bob," gives [bob,
            // alice]; copied into an ArrayList because Arrays.asList is fixed-size. An empty list
            // returns null, not an empty list.
            Collections.reverse(accountsList);
            return new ArrayList<String>(accountsList);
        }

        return null;
    }

    /**
     * 获取最近一次登陆的用户信息
     * 
     * @return
     */
    public String[] getRecentAccountSp() {
        String gameType = LannoRiaSDK.getInstance().getGameType();
        String spFilePath = ZGSDK.getInstance().getContext().getFilesDir().getAbsolutePath() + File.separatorChar + gameType + "_sdk.xml";
        File spFile = new File(spFilePath);
        SharedPreferencesImpl sp = new SharedPreferencesImpl(spFile);
        String account = sp.getString(RECENT_ACCOUNT, "");
        if (!TextUtils.isEmpty(account)) {
            // The password entry is null when no password is stored for this account.
            return new String[] { account, getPasswordSp(account) };
        }
        return null;
    }

    /**
     * 之前保持的账号密码
     */
    public void savePreviousRecentAccountSp() {
        String gameType = LannoRiaSDK.getInstance().getGameType();
        String spFilePath = ZGSDK.getInstance().getContext().getFilesDir().getAbsolutePath() + File.separatorChar + gameType + "_sdk.xml";
        File spFile = new File(spFilePath);
        SharedPreferencesImpl sp = new SharedPreferencesImpl(spFile);
        ArrayList<String> accountList = getAccountsSp();
        // Copies credentials from the unprefixed recent_account and recent_password keys only when
        // no prefixed list exists and this has not run before, and only if both values are
        // non-empty.
        if (accountList == null && !sp.getBoolean("*save_previous", false)) {
            String recentAccount = sp.getString("recent_account", "");
            String recentPassword = sp.getString("recent_password", "");

            if (!TextUtils.isEmpty(recentAccount) && !TextUtils.isEmpty(recentPassword)) {
                saveAccountSp(recentAccount, recentPassword);
            }
        }
        // saveAccountSp wrote the file through its own instance: the flag goes on what is now there.
        SharedPreferences.Editor editor = new SharedPreferencesImpl(spFile).edit();
        // Set whether or not anything was copied, so the copy is tried at most once per file.
        editor.putBoolean("*save_previous", true);
        editor.commit();

    }

    /**
     * 保存之前登陆账号名相应的密码
     * 
     * @param account
     * @param password
     */
    public void savePasswordSp(String account, String password) {
        String gameType = LannoRiaSDK.getInstance().getGameType();
        String spFilePath = ZGSDK.getInstance().getContext().getFilesDir().getAbsolutePath() + File.separatorChar + gameType + "_sdk.xml";
        File spFile = new File(spFilePath);
        SharedPreferencesImpl sharepref = new SharedPreferencesImpl(spFile);
        SharedPreferences.Editor editor = sharepref.edit();
        // The username is the second argument to both encrypt and decrypt, so a stored password
        // can be read back only under the same username.
        editor.putString(SYMBOL + account, AESUtils.encrypt(password, account));
        editor.commit();
    }

    /**
     * 获取相应的之前登陆账号的密码
     * 
     * @param account
     * @return
     */
    public String getPasswordSp(String account) {
        String gameType = LannoRiaSDK.getInstance().getGameType();
        String spFilePath = ZGSDK.getInstance().getContext().getFilesDir().getAbsolutePath() + File.separatorChar + gameType + "_sdk.xml";
        File spFile = new File(spFilePath);
        SharedPreferencesImpl sp = new SharedPreferencesImpl(spFile);
        // Returns null for an empty account or when no password is stored.
        if (!TextUtils.isEmpty(account)) {
            String password = sp.getString(SYMBOL + account, "");
            if (!TextUtils.isEmpty(password)) {
                return AESUtils.decrypt(password, account);
            }
        }
        return null;
    }
}
