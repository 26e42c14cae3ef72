/*
 * Runs pay commands through LannoRiaPlatformUnity.action against the TestBilling store and the
 * test server, checking pay messages to the engine, event 105 pay screens and server reports.
 * customPayScreen pays one order by name through GOOGLEPLAY and drops a second one;
 * payQueriesAndReports checks pay-type answers, a clientPay report and a newPay that fails.
 * TestBilling is reset after each test so its paid flag and owned items do not carry into the next
 * one. PayFixture.tapGuard is called before each command that opens a pay flow.
 */
package com.lannoria.gamelib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.android.billingclient.api.TestBilling;
import com.lannoria.platform.LannoRiaPlatformUnity;
import com.lannoria.platform.pay.PayFixture;
import com.lannoria.standin.GameFixture;
import com.lannoria.standin.TestServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class PayCommandsTest {
    /**
     * One order reused by both pay-screen commands; its goodsid is text here but must come back as
     * the number 1002.
     */
    private static final String GEMS = "{\"orderId\":\"o2\",\"price\":\"1.99\",\"goodsname\":\"Gems\",\"goodsid\":\"1002\"}";

    @After
    public void resetStore() {
        TestBilling.reset();
    }

    /** payCustom: the game shows the order in its own pay screen (event 105), then pays it by name or drops it. */
    @Test
    public void customPayScreen() throws Exception {
        GameFixture.startGame();
        GameFixture.login();
        // The store is set to complete purchases, so paying by name can succeed.
        TestBilling.setPaid(true);
        PayFixture.tapGuard();
        LannoRiaPlatformUnity.action(42, GEMS);
        // The pay screen event carries the order id created for this purchase, which commands 86
        // and 48 refer to afterwards.
        JSONObject screen = PayFixture.event(105, 0);
        String order = screen.getString("order");
        assertEquals(1002, screen.getInt("goodsid"));
        assertEquals("GOOGLEPLAY", screen.getString("payTypeName"));

        // Paying that order by name through GOOGLEPLAY must answer errorCode 1 with the same order
        // inside data.
        LannoRiaPlatformUnity.action(86, new JSONObject().put("order", order).put("pay_name", "GOOGLEPLAY").toString());
        JSONObject back = GameFixture.awaitMessage("pay", 0);
        assertEquals("1", back.getString("errorCode"));
        assertEquals(order, new JSONObject(back.getString("data")).getString("order"));
        // The server must then hold a 1022 report for the order, and no inapp item may stay owned.
        TestServer.await(() -> PayFixture.reported(order, "1022") && TestBilling.owned("inapp").isEmpty());

        PayFixture.tapGuard();
        LannoRiaPlatformUnity.action(87, GEMS);
        String dropped = PayFixture.event(105, 1).getString("order");
        // Command 48 drops the second order with errorCode 2; paying it afterwards must not lead
        // to a 1005 report.
        LannoRiaPlatformUnity.action(48, new JSONObject().put("order", dropped).toString());
        assertEquals("2", GameFixture.awaitMessage("pay", 1).getString("errorCode"));
        LannoRiaPlatformUnity.action(86, new JSONObject().put("order", dropped).put("pay_name", "GOOGLEPLAY").toString());
        // Idling lets any work posted for the late payment run before the report is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(PayFixture.reported(dropped, "1005"));
    }

    @Test
    public void payQueriesAndReports() throws Exception {
        GameFixture.startGame();
        GameFixture.login();
        // Commands 50 and 56 must answer GOOGLEPLAY and command 85 SMS_GOOGLEPLAY, as plain
        // strings.
        assertEquals("GOOGLEPLAY", LannoRiaPlatformUnity.action(50, ""));
        assertEquals("GOOGLEPLAY", LannoRiaPlatformUnity.action(56, ""));
        assertEquals("SMS_GOOGLEPLAY", LannoRiaPlatformUnity.action(85, ""));

        // Command 77 must lead to a server report of type clientPay with the same orderId; each
        // check scans every report received so far.
        LannoRiaPlatformUnity.action(77, "{\"orderId\":\"o9\",\"amount\":\"0.99\"}");
        TestServer.await(() -> {
            for (Map<String, String> r : TestServer.SERVER.reports) {
                if ("clientPay".equals(r.get("type")) && "o9".equals(r.get("orderId"))) {
                    return true;
                }
            }
            return false;
        });

        PayFixture.tapGuard();
        LannoRiaPlatformUnity.action(24, PayFixture.COINS); // newPay
        // setPaid(true) is never called in this test, so newPay must answer errorCode 2 and leave
        // nothing owned.
        assertEquals("2", GameFixture.awaitMessage("pay", 0).getString("errorCode"));
        assertTrue(TestBilling.owned("inapp").isEmpty());
    }
}
