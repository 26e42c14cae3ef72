/*
 * Tests the account helper's saved-name list, and how a login error that is not JSON reaches the
 * game through the engine's login message.
 */
package com.lannoria.sdk.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lannoria.sdk.LannoRiaSDK;
import com.lannoria.standin.GameFixture;
import com.lannoria.standin.TestServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class AccountHelperTest {

    @Test
    public void savedAccountsKeepANameThatIsPartOfAnother() {
        AccountHelper accounts = AccountHelper.getIntance();
        accounts.saveAccountSp("bobby", "p1");
        accounts.saveAccountSp("bob", "p2");
        // Both names stay as separate entries although "bob" is part of "bobby", and the list
        // returns "bob" first though it was saved second.
        assertEquals(Arrays.asList("bob", "bobby"), accounts.getAccountsSp());
    }

    @Test
    public void loginErrorThatIsNotJsonReachesTheGame() throws Exception {
        Thread.sleep(1000); // away from a login of an earlier test (ZGSDK lives as long as the run)
        GameFixture.startGame();
        // The login host refuses the request (403, no JSON).
        LannoRiaSDK.getInstance().setHost(TestServer.SERVER.baseUrl() + "cos/");
        JSONObject back = GameFixture.login();
        assertEquals("0", back.getString("errorCode"));
        // The data is also the assertion's message, so a failing run shows what the game received.
        assertTrue(back.getString("data"), back.getString("data").startsWith("403|"));
    }
}
