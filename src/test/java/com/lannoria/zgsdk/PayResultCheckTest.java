package com.lannoria.zgsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;

import com.android.billingclient.api.TestBilling;
import com.lannoria.platform.pay.PayFixture;
import com.lannoria.standin.GameFixture;
import com.lannoria.standin.TestServer;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PayResultCheckTest {

    @After
    public void resetStore() {
        TestBilling.reset();
    }

    /** At start the SDK asks the server about the orders it stored; a paid one reaches the game, a refused one is dropped. */
    @Test
    public void storedOrdersAreCheckedAtNextStart() throws Exception {
        GameFixture.startGame();
        GameFixture.login();
        TestBilling.setPaid(true);
        String paid = new JSONObject(PayFixture.pay(PayFixture.COINS, 0).getString("data")).getString("order");
        TestServer.await(() -> PayFixture.reported(paid, "1022"));
        TestBilling.setTampered(true);
        String refused = new JSONObject(PayFixture.pay(PayFixture.COINS, 1).getString("data")).getString("order");
        // the app ends its check at any answer of the server, also at the refusal of a signature that does not match
        TestServer.await(() -> PayFixture.reported(refused, "1022"));
        TestBilling.setPaid(false);
        PayFixture.pay(PayFixture.COINS, 2);
        String open = PayFixture.paymentId("1016");
        SharedPreferences stored = RuntimeEnvironment.getApplication().getSharedPreferences("ZG_PAY_PRODUCT_JSON", 0);
        stored.edit().putString(paid, "{\"productId\":\"coins_100\"}").putString(open, "{\"productId\":\"gems\"}")
                .putString(refused, "{\"productId\":\"refused\"}").commit();

        GameFixture.startGame();
        GameFixture.login(); // the SDK's init runs with the engine's login
        JSONObject back = GameFixture.awaitMessage("pay", 0);
        assertEquals("1", back.getString("errorCode"));
        assertEquals("{\"productId\":\"coins_100\"}", back.getString("data"));
        assertFalse(stored.contains(paid));
        assertTrue(stored.contains(open));
        TestServer.await(() -> !stored.contains(refused));
        assertTrue(UnityPlayer.sMessages.stream().noneMatch(m -> m[2].contains("refused")));
    }
}
