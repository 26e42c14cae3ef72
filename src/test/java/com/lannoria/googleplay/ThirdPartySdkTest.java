package com.lannoria.googleplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;

import com.android.billingclient.api.TestBilling;
import com.lannoria.platform.LannoRiaPlatformUnity;
import com.lannoria.platform.pay.PayFixture;
import com.lannoria.standin.GameFixture;
import com.lannoria.standin.TestServer;
import com.lannoria.zgsdk.ZGSDK;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.TimerTask;

@RunWith(RobolectricTestRunner.class)
public class ThirdPartySdkTest {

    @After
    public void resetStore() {
        TestBilling.reset();
    }

    /** A purchase that the store completed later is verified by the 5-minute check, also after the game screen closed. */
    @Test
    public void payCheckTimerRestoresPurchaseLeftInStore() throws Exception {
        Activity game = GameFixture.startGame();
        GameFixture.login();
        PayFixture.pay(PayFixture.COINS, 0);
        String paymentId = PayFixture.paymentId("1016");
        TestBilling.own("inapp", "coins_100", paymentId);

        ZGSDK.getInstance().onDestroy(game);
        payCheckTask().run();

        TestServer.await(() -> PayFixture.reported(paymentId, "1022") && TestBilling.owned("inapp").isEmpty());
    }

    /** Buying a product that the store still holds unconsumed restores that order first and refuses the new one. */
    @Test
    public void payOfProductStillInStoreRestoresItInstead() throws Exception {
        GameFixture.startGame();
        GameFixture.login();
        payCheckTask().cancel(); // its first run, 5 s after init, would restore the purchase before the pay does
        PayFixture.pay(PayFixture.COINS, 0);
        String earlier = PayFixture.paymentId("1016");
        TestBilling.own("inapp", "coins_100", earlier);

        JSONObject restored = PayFixture.pay(PayFixture.COINS, 1);
        assertEquals("1", restored.getString("errorCode"));
        assertEquals(earlier, new JSONObject(restored.getString("data")).getString("order"));
        assertEquals("0", GameFixture.awaitMessage("pay", 2).getString("errorCode"));
        TestServer.await(() -> PayFixture.reported(earlier, "1022") && TestBilling.owned("inapp").isEmpty());
    }

    /** An unconsumed purchase of another product does not stop a new payment. */
    @Test
    public void payIsNotBlockedByPurchaseOfOtherProduct() throws Exception {
        GameFixture.startGame();
        GameFixture.login();
        payCheckTask().cancel(); // its first run would restore the other purchase
        TestBilling.own("inapp", "gems_10", "other-order");
        TestBilling.setPaid(true);

        JSONObject back = PayFixture.pay(PayFixture.COINS, 0);
        assertEquals("1", back.getString("errorCode"));
        assertEquals("coins_100", new JSONObject(back.getString("data")).getJSONObject("extras").getString("productId"));
    }

    /** A purchase that the user pays later is pending: no success, no verification, also not when the same product is bought again. */
    @Test
    public void pendingPurchaseIsNotDelivered() throws Exception {
        GameFixture.startGame();
        GameFixture.login();
        payCheckTask().cancel();
        TestBilling.setPending(true);

        assertEquals("0", PayFixture.pay(PayFixture.COINS, 0).getString("errorCode"));
        String pending = PayFixture.paymentId("1005");
        assertEquals("0", PayFixture.pay(PayFixture.COINS, 1).getString("errorCode"));
        assertFalse(PayFixture.reported(pending, "1029"));
        assertEquals(1, TestBilling.owned("inapp").size());
    }

    /** ZGSDK's purchase check, scheduled by the last init. */
    private static TimerTask payCheckTask() throws Exception {
        Field task = ZGSDK.class.getDeclaredField("task");
        task.setAccessible(true);
        return (TimerTask) task.get(null);
    }

    @Test
    public void subscriptionsOfTheAccount() throws Exception {
        GameFixture.startGame();
        GameFixture.login();
        LannoRiaPlatformUnity.action(174, "");
        JSONObject none = PayFixture.event(2010, 0);
        assertEquals(0, none.getInt("ret"));

        TestBilling.own("subs", "vip_month", "a");
        TestBilling.own("subs", "vip_year", "b");
        LannoRiaPlatformUnity.action(174, "");
        JSONObject subs = PayFixture.event(2010, 1);
        assertEquals(1, subs.getInt("ret"));
        assertEquals("vip_month,vip_year", subs.getString("data"));
    }

    /** The shop may ask for prices before login has set the plug-ins up. */
    @Test
    public void productInfoBeforeLogin() throws Exception {
        Field instance = ThirdPartySdk.class.getDeclaredField("sInstance");
        instance.setAccessible(true);
        instance.set(null, null); // a new process: the plug-in is not set up yet
        GameFixture.startGame();

        LannoRiaPlatformUnity.action(1137, "{\"inapps\":[\"coins_100\"],\"subs\":[\"vip_month\"]}");
        JSONObject info = PayFixture.event(2042, 0);
        assertEquals(1, info.getInt("ret"));
        JSONObject data = new JSONObject(info.getString("data"));
        assertEquals("coins_100", data.getJSONArray("inapps").getJSONObject(0).getString("productId"));
        assertEquals("vip_month", data.getJSONArray("subs").getJSONObject(0).getString("productID"));

        LannoRiaPlatformUnity.action(1137, "{\"subs\":[\"vip_month\"]}");
        assertEquals(0, PayFixture.event(2042, 1).getInt("ret"));
    }
}
