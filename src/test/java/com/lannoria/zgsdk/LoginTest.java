package com.lannoria.zgsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.widget.EditText;

import com.lannoria.basic.ZGUnityPlayerActivity;
import com.lannoria.platform.LannoRiaPlatformUnity;
import com.lannoria.platform.login.ZGLoginManager;
import com.lannoria.platform.pay.SDKPayUtils;
import com.lannoria.plugin.sdk.IVerifyListener;
import com.lannoria.plugin.sdk.ThirdSdkAdapter;
import com.lannoria.sdk.account.AccountHelper;
import com.lannoria.standin.GameFixture;
import com.lannoria.standin.TestServer;

import org.json.JSONObject;
import java.util.HashMap;
import java.util.Map;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    /**
     * Action 88's parameter that selects the guest login style.
     */
    private static final String GUEST_LOGIN = "{\"loginstyle\":\"GUEST_LOGIN\"}";

    /** ZGSDK lives as long as the test run: a login of an earlier test must not count as one within 1 s. */
    @Before
    public void awayFromEarlierLogin() throws InterruptedException {
        Thread.sleep(1000);
    }

    @Test
    public void guestLoginMakesUserAndSavedAccountLogsInAgain() throws Exception {
        GameFixture.startGame();
        JSONObject back = GameFixture.login();
        // errorCode "1" marks a login that succeeded, and the failures below carry "0".
        assertEquals("1", back.getString("errorCode"));
        JSONObject user = new JSONObject(back.getString("data"));
        // The guest account just created is stored as the most recent one, with the name at index
        // 0 and the password at index 1.
        String[] saved = AccountHelper.getIntance().getRecentAccountSp();
        assertEquals(user.getString("username"), saved[0]);
        assertEquals(user.getString("password"), saved[1]);
        // Action 27 returns the same user JSON that the login message carried.
        assertEquals(back.getString("data"), LannoRiaPlatformUnity.action(27, ""));

        // Waits past the SDK's one-second gap between logins before the second guest login.
        Thread.sleep(1000);
        LannoRiaPlatformUnity.action(88, GUEST_LOGIN);
        // Skip 1 takes the second login message to Unity; the same userId shows the saved account
        // was used, and regStatus is 0 on this login.
        JSONObject again = new JSONObject(GameFixture.awaitMessage("login", 1).getString("data"));
        assertEquals(user.getString("userId"), again.getString("userId"));
        assertEquals(0, again.getInt("regStatus"));
    }

    @Test
    public void loginWithoutStyleTooSoonOrWithoutNetworkGivesItsError() throws Exception {
        ZGUnityPlayerActivity game = GameFixture.startGame();
        // Game init (74) and game version (128), as GameFixture.login sends them, but with no
        // guest login after.
        LannoRiaPlatformUnity.action(74, "");
        LannoRiaPlatformUnity.action(128, "125002");
        // Two login styles (ZEN_GAME and FACEBOOK): a login that names none finds no adapter.
        LannoRiaPlatformUnity.login(game);
        JSONObject noStyle = GameFixture.awaitMessage("login", 0);
        assertEquals("0", noStyle.getString("errorCode"));
        // The style name is empty, so the message ends right after "name : ".
        assertEquals("call login's style don't exists name : ", noStyle.getString("data"));

        Thread.sleep(1000);
        // Two logins back to back: the refusal of the second arrives as login message 1, ahead of
        // the first login's success at index 2.
        LannoRiaPlatformUnity.action(88, GUEST_LOGIN);
        LannoRiaPlatformUnity.action(88, GUEST_LOGIN);
        JSONObject tooSoon = GameFixture.awaitMessage("login", 1);
        assertEquals("0", tooSoon.getString("errorCode"));
        assertEquals(game.getString(R.string.cysk_two_login_time_is_short_tryagain), tooSoon.getString("data"));
        assertEquals("1", GameFixture.awaitMessage("login", 2).getString("errorCode"));

        // With no active network, the next guest login is answered with errorCode "0".
        shadowOf((ConnectivityManager) game.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        LannoRiaPlatformUnity.action(88, GUEST_LOGIN);
        assertEquals("0", GameFixture.awaitMessage("login", 3).getString("errorCode"));
        Thread.sleep(1000);
        String[] error = new String[1];
        // Called directly, ZGSDK.login reports the missing network through onError with
        // LOGIN_FAILURE; the assertion without any wait shows the callback ran before login
        // returned.
        ZGSDK.getInstance().login(game, new IZGCallback() {
            @Override
            public void onFinished(String data) {
                error[0] = "logged in";
            }

            @Override
            public void onError(ZGErrorCode code, String message) {
                error[0] = code + " " + message;
            }
        }, new JSONObject());
        assertEquals(ZGErrorCode.LOGIN_FAILURE + " " + game.getString(R.string.cysk_login_fail_chack_network_tryagain), error[0]);
        // Action 92 without network answers as engine event 134, with ret 0 and the retry message
        // as data.
        LannoRiaPlatformUnity.action(92, "{}");
        JSONObject weChat = GameFixture.awaitEvent(134);
        assertEquals(0, weChat.getInt("ret"));
        assertEquals(game.getString(R.string.network_retry_message), weChat.getString("data"));
    }

    @Test
    public void switchAccountAuthenticationAndLogoutCallBack() throws Exception {
        ZGUnityPlayerActivity game = GameFixture.startGame();
        String userId = new JSONObject(GameFixture.login().getString("data")).getString("userId");
        // A switch right after a login answers with the same user.
        LannoRiaPlatformUnity.switchAccount(game);
        JSONObject switched = GameFixture.awaitMessage("switchAccount", 0);
        assertEquals("1", switched.getString("errorCode"));
        assertEquals(userId, new JSONObject(switched.getString("data")).getString("userId"));

        String[] result = new String[1];
        IZGCallback callback = new IZGCallback() {
            @Override
            public void onFinished(String data) {
                result[0] = data;
            }

            @Override
            public void onError(ZGErrorCode code, String message) {
                result[0] = code + " " + message;
            }
        };
        Map<String, Object> person = new HashMap<>();
        person.put("realName", "Ann Lee");
        // An ID number the authentication accepts; the form below is given one that differs only
        // in its last digit.
        person.put("idCard", "110101199001011237");
        ZGSDK.getInstance().doAuthentication(game, callback, person);
        TestServer.await(() -> result[0] != null);
        assertEquals(1, new JSONObject(result[0]).getInt("ret"));
        assertTrue(TestServer.SERVER.reports.stream().anyMatch(r -> "/v4/user/doAuthentication".equals(r.get("path"))
                && userId.equals(r.get("userId")) && "Ann Lee".equals(r.get("realName"))));
        String[] failure = new String[1];
        // Type 2 opens the verify form as an AlertDialog, which the test fills in and confirms
        // with the positive button.
        SDKPayUtils.verifyAccount(game, 2, new JSONObject(), new IVerifyListener() {
            @Override
            public void verifySuccess(int type, JSONObject extraData) {
                failure[0] = "verified";
            }

            @Override
            public void verifyFailure(String desc) {
                failure[0] = desc;
            }

            @Override
            public void verifyCancel(String desc) {
                failure[0] = "cancelled";
            }
        });
        AlertDialog form = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) form.findViewById(R.id.zg_verify_name)).setText("Ann Lee");
        ((EditText) form.findViewById(R.id.zg_verify_id_number)).setText("110101199001011234");
        form.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestServer.await(() -> failure[0] != null);
        // failure[0] is also the assertion's message, so a failing run shows the text the listener
        // received.
        assertTrue(failure[0], failure[0].contains("wrong check digit"));

        // Action 112 logs out. The test waits for the login manager's log line with the result;
        // the direct logout after it hands "logout" to onFinished before returning.
        LannoRiaPlatformUnity.action(112, "");
        TestServer.await(() -> ShadowLog.getLogsForTag("ZGLoginManager").stream()
                .anyMatch(log -> log.msg.equals("sdk logout result : SUCCEED msg :logout")));
        ZGSDK.getInstance().logout(game, callback);
        assertEquals("logout", result[0]);
    }

    @Test
    public void theLoginStyleListLeavesOutAStyleWithoutAName() {
        GameFixture.startGame();
        // Registering this LINE_LOGIN adapter leaves the JSON list of styles at its two entries,
        // each with the suffix _88.
        ZGLoginManager.register("LINE_LOGIN", new ThirdSdkAdapter("LINE"));
        assertEquals("[\"fb_88\",\"guest_88\"]", ZGLoginManager.getLoginSDK().toString());
    }
}
