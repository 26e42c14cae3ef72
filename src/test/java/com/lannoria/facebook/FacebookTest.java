package com.lannoria.facebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.facebook.AccessToken;
import com.facebook.login.LoginManager;
import com.lannoria.basic.ZGUnityPlayerActivity;
import com.lannoria.platform.LannoRiaPlatformUnity;
import com.lannoria.platform.ZGBaseConfigHelper;
import com.lannoria.platform.ZGSDKForLannoRia;
import com.lannoria.platform.login.ZGLoginManager;
import com.lannoria.standin.GameFixture;
import com.lannoria.standin.TestServer;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.Date;
import java.util.Map;

/** Facebook as login SDK of this build (sdk_default FACEBOOK beside ZEN_GAME); Unity asks for a login style. */
@RunWith(RobolectricTestRunner.class)
public class FacebookTest {
    private ZGUnityPlayerActivity game;

    @Before
    public void setUp() throws Exception {
        game = GameFixture.startGame();
        ZGSDKForLannoRia.setZGSDKBaseInfo(ZGBaseConfigHelper.getInstance().getJSONBaseInfo()
                .put("sdk_default", "FACEBOOK").put("sdk_support", "FACEBOOK,ZEN_GAME"));
        TestServer.use();
        // As at a process start: the plug-in registers its login style and is initialised with this app.
        ThirdPartySdk facebook = ThirdPartySdk.getInstance("FACEBOOK");
        ZGLoginManager.register("FB_LOGIN", facebook);
        facebook.init(game, (code, msg) -> { }, null);
        LannoRiaPlatformUnity.action(74, "");
        LannoRiaPlatformUnity.action(128, "125002");
        Thread.sleep(1000); // away from a login of an earlier test (ZGSDK lives as long as the run)
    }

    /** The plug-ins live as long as the test run; later tests log in with Unity's empty style, for ZEN_GAME alone. */
    @After
    public void tearDown() throws Exception {
        LoginManager.getInstance().logOut();
        Field logins = ZGLoginManager.class.getDeclaredField("logins");
        logins.setAccessible(true);
        ((Map<?, ?>) logins.get(null)).remove("FB_LOGIN");
    }

    private JSONObject login(String style, int skip) throws Exception {
        LannoRiaPlatformUnity.action(88, "{\"loginstyle\":\"" + style + "\"}");
        JSONObject back = GameFixture.awaitMessage("login", skip);
        assertEquals(back.toString(), "1", back.getString("errorCode"));
        return new JSONObject(back.getString("data"));
    }

    @Test
    public void facebookLoginSendsProfileAndInstallReferrerToServer() throws Exception {
        JSONObject user = login("FB_LOGIN", 0);
        assertEquals("Player " + AccessToken.getCurrentAccessToken().getUserId(), user.getString("nickName"));
        assertEquals("google play not support query", user.optString("referrerUrl"));
    }

    @Test
    public void bindFacebookToGuestAndAccountQueries() throws Exception {
        String guest = login("GUEST_LOGIN", 0).getString("userId");
        assertEquals("FACEBOOK", LannoRiaPlatformUnity.action(152, ""));
        assertEquals("2", LannoRiaPlatformUnity.action(121, ""));
        LannoRiaPlatformUnity.action(140, "{\"sdkName\":\"FACEBOOK\"}");
        JSONObject bound = GameFixture.awaitEvent(147);
        assertEquals(1, bound.getInt("ret"));
        assertEquals(guest, new JSONObject(bound.getString("data")).getString("userId"));
        assertEquals("{\"ret\":0,\"sdkName\":\"FACEBOOK\"}", LannoRiaPlatformUnity.action(141, "{}"));

        Thread.sleep(1000);
        assertEquals(guest, login("FB_LOGIN", 1).getString("userId"));
    }

    @Test
    public void friendListInviteAndTokenState() throws Exception {
        ZGBaseConfigHelper.getInstance().setAppId("35122"); // an app that asks for the friend list
        login("FB_LOGIN", 0);
        LannoRiaPlatformUnity.action(1113, "{}");
        JSONObject friends = GameFixture.awaitEvent(2020);
        assertEquals(1, friends.getInt("ret"));
        assertEquals("[]", friends.getString("data"));
        LannoRiaPlatformUnity.action(1118, "{\"title\":\"Join\",\"message\":\"Play with me\"}");
        JSONObject invite = GameFixture.awaitEvent(2030);
        assertEquals(1, invite.getInt("ret"));
        assertFalse(new JSONObject(invite.getString("data")).getString("requestID").isEmpty());
        LannoRiaPlatformUnity.action(1119, "");
        assertEquals(1, GameFixture.awaitEvent(2027).getInt("ret"));

        // The token expires: Graph refuses it.
        AccessToken token = AccessToken.getCurrentAccessToken();
        Date past = new Date(System.currentTimeMillis() - 1000);
        AccessToken.setCurrentAccessToken(new AccessToken(token.getToken(), token.getUserId(), token.getPermissions(), past, past));
        UnityPlayer.sMessages.clear();
        LannoRiaPlatformUnity.action(1113, "{}");
        JSONObject refused = GameFixture.awaitEvent(2020);
        assertEquals(0, refused.getInt("ret"));
        assertEquals("Error validating access token", refused.getString("data"));
        LannoRiaPlatformUnity.action(1119, "");
        assertEquals(0, GameFixture.awaitEvent(2027).getInt("ret"));
    }
}
