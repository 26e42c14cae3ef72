/*
 * Exercises Facebook login and Graph requests through engine commands sent to
 * LannoRiaPlatformUnity.action. A Facebook login returns the profile and referrer. Binding
 * Facebook to a guest makes a later Facebook login come back as that guest. Requests succeed while
 * the access token is valid and are refused once it has expired. Answers are read as Unity
 * messages and events through GameFixture, and tearDown logs out of LoginManager so the next test
 * starts without a token.
 */
package com.lannoria.facebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.facebook.AccessToken;
import com.facebook.login.LoginManager;
import com.lannoria.platform.LannoRiaPlatformUnity;
import com.lannoria.platform.ZGBaseConfigHelper;
import com.lannoria.standin.GameFixture;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Date;

/** Facebook beside ZEN_GAME in the shipped settings' sdk_support; Unity names a login style (88). */
@RunWith(RobolectricTestRunner.class)
public class FacebookTest {

    @Before
    public void setUp() throws Exception {
        GameFixture.startGame();
        LannoRiaPlatformUnity.action(74, "");
        LannoRiaPlatformUnity.action(128, "125002");
        Thread.sleep(1000); // away from a login of an earlier test (ZGSDK lives as long as the run)
    }

    @After
    public void tearDown() {
        LoginManager.getInstance().logOut();
    }

    /**
     * Sends the login-style command and waits for a login message, passing skip on; skip is 1 only
     * in the test that has already received one login answer.
     */
    private JSONObject login(String style, int skip) throws Exception {
        LannoRiaPlatformUnity.action(88, "{\"loginstyle\":\"" + style + "\"}");
        JSONObject back = GameFixture.awaitMessage("login", skip);
        // The whole message is used as the failure text, so a refused login shows its reason.
        assertEquals(back.toString(), "1", back.getString("errorCode"));
        return new JSONObject(back.getString("data"));
    }

    @Test
    public void facebookLoginSendsProfileAndInstallReferrerToServer() throws Exception {
        JSONObject user = login("FB_LOGIN", 0);
        // The nickname is built from the user id of the current Facebook token, and the referrer
        // field carries the fixed text that comes back when no referrer can be queried.
        assertEquals("Player " + AccessToken.getCurrentAccessToken().getUserId(), user.getString("nickName"));
        assertEquals("google play not support query", user.optString("referrerUrl"));
    }

    @Test
    public void bindFacebookToGuestAndAccountQueries() throws Exception {
        String guest = login("GUEST_LOGIN", 0).getString("userId");
        // The account queries ask the default login SDK, ZEN_GAME, which keeps the defaults.
        assertEquals("ZEN_GAME", LannoRiaPlatformUnity.action(152, ""));
        assertEquals("1", LannoRiaPlatformUnity.action(121, ""));
        // The request naming FACEBOOK is answered by event 147 with ret 1 and the guest's userId,
        // so the guest account was kept rather than a new one made.
        LannoRiaPlatformUnity.action(140, "{\"sdkName\":\"FACEBOOK\"}");
        JSONObject bound = GameFixture.awaitEvent(147);
        assertEquals(1, bound.getInt("ret"));
        assertEquals(guest, new JSONObject(bound.getString("data")).getString("userId"));
        // Command 141 with an empty object answers synchronously with ret 0 and the default SDK
        // name.
        assertEquals("{\"ret\":0,\"sdkName\":\"ZEN_GAME\"}", LannoRiaPlatformUnity.action(141, "{}"));

        // After the pause, a Facebook login returns the guest's userId, showing that the binding
        // holds.
        Thread.sleep(1000);
        assertEquals(guest, login("FB_LOGIN", 1).getString("userId"));
    }

    @Test
    public void friendListInviteAndTokenState() throws Exception {
        ZGBaseConfigHelper.getInstance().setAppId("35122"); // an app that asks for the friend list
        login("FB_LOGIN", 0);
        // Each request is answered by its own event: 1113 by 2020 with an empty list, 1118 by 2030
        // with a non-empty requestID, and 1119 by 2027.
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
        // A copy of the token that keeps its value, user and permissions but has both dates one
        // second in the past is made current.
        AccessToken.setCurrentAccessToken(new AccessToken(token.getToken(), token.getUserId(), token.getPermissions(), past, past));
        // Clearing earlier messages makes awaitEvent find the new 2020 answer instead of the
        // successful one from above.
        UnityPlayer.sMessages.clear();
        LannoRiaPlatformUnity.action(1113, "{}");
        JSONObject refused = GameFixture.awaitEvent(2020);
        assertEquals(0, refused.getInt("ret"));
        // The refusal reaches the game as ret 0 with the error text as data, and 1119 then answers
        // ret 0 as well.
        assertEquals("Error validating access token", refused.getString("data"));
        LannoRiaPlatformUnity.action(1119, "");
        assertEquals(0, GameFixture.awaitEvent(2027).getInt("ret"));
    }
}
