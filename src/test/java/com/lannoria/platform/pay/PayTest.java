/*
 * Runs Google Play purchases end to end through LannoRiaPlatformUnity.pay with the TestBilling
 * store: a paid purchase is verified, consumed and saved, an unpaid one ends cancelled, and with
 * two pay channels a chooser dialog lets the user pick or dismiss. Each test starts the game and
 * logs in, and resetStore empties the store after each test so owned purchases do not carry into
 * the next. Results are read from Unity's pay messages and from the pay codes the server recorded.
 */
package com.lannoria.platform.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.MotionEvent;

import com.android.billingclient.api.TestBilling;
import com.lannoria.common.utils.CUidTools;
import com.lannoria.platform.LannoRiaPlatformUnity;
import com.lannoria.platform.ZGSDKForLannoRia;
import com.lannoria.standin.GameFixture;
import com.lannoria.standin.TestServer;
import com.lannoria.zgsdk.R;
import com.lannoria.zgsdk.ZGPayInfo;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class PayTest {

    @After
    public void resetStore() {
        TestBilling.reset();
    }

    @Test
    public void paidPurchaseIsVerifiedConsumedAndReachesUnity() throws Exception {
        GameFixture.startGame();
        GameFixture.login();
        TestBilling.setPaid(true);
        JSONObject back = PayFixture.pay(PayFixture.COINS, 0);

        // errorCode 1 is the success answer, and data.order is the payment id used to look up what
        // the server was told.
        assertEquals("1", back.getString("errorCode"));
        JSONObject data = new JSONObject(back.getString("data"));
        String paymentId = data.getString("order");
        assertEquals("coins_100", data.getJSONObject("extras").getString("productId"));
        assertEquals("Coins", data.getJSONObject("extras").getString("productName"));
        // verified at the order's callback URL on the server, then consumed in the store
        TestServer.await(() -> PayFixture.reported(paymentId, "1022") && TestBilling.owned("inapp").isEmpty());
        // Besides 1022, the server must also have seen codes 1005 and 1 for the same payment.
        assertTrue(PayFixture.reported(paymentId, "1005") && PayFixture.reported(paymentId, "1"));
        // the record a lost callback would be reported from holds the game's pay info
        String record = RuntimeEnvironment.getApplication().getSharedPreferences("ZG_PAY_CALLBACK_INFO", 0)
                .getString(CUidTools.getLch() + "_" + paymentId, null);
        // The record is keyed by the channel id and the payment id, and its payInfo is a
        // serialized ZGPayInfo that SDKPayUtils turns back into the game's order.
        ZGPayInfo saved = (ZGPayInfo) SDKPayUtils.deserializeToObject(new JSONObject(record).getString("payInfo"));
        assertEquals("o1", saved.getOrderId());
    }

    @Test
    public void unpaidPurchaseEndsCancelled() throws Exception {
        GameFixture.startGame();
        GameFixture.login();
        JSONObject back = PayFixture.pay(PayFixture.COINS, 0);

        // Without setPaid the store does not pay, so the answer is errorCode 2, the order is
        // reported with 1016 and 1005, and nothing stays owned.
        assertEquals("2", back.getString("errorCode"));
        String paymentId = PayFixture.paymentId("1016");
        assertTrue(PayFixture.reported(paymentId, "1005"));
        assertTrue(TestBilling.owned("inapp").isEmpty());
    }

    @Test
    public void twoPayChannelsLetTheUserChoose() throws Exception {
        GameFixture.startGame();
        GameFixture.login();
        byte[] settings = RuntimeEnvironment.getApplication().getAssets().open("zgsdk_base_info.json").readAllBytes();
        // pay_support lists two channels, which makes pay show the chooser; the report count is
        // taken afterwards to prove that cancelling sends nothing.
        ZGSDKForLannoRia.setZGSDKBaseInfo(new JSONObject(new String(settings, "UTF-8")).put("pay_support", "GOOGLEPLAY,RAZERPAYH5"));
        TestServer.use();
        int reports = TestServer.SERVER.payResults.size();

        choose(R.id.finish_iv);
        assertEquals("2", GameFixture.awaitMessage("pay", 0).getString("errorCode"));
        // Closing the chooser cancels with errorCode 2 and reports no pay result to the server.
        assertEquals(reports, TestServer.SERVER.payResults.size());

        showChooser().onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_OUTSIDE, 0, 0, 0)); // a tap outside the chooser
        assertEquals("2", GameFixture.awaitMessage("pay", 1).getString("errorCode"));

        TestBilling.setPaid(true);
        choose(R.id.googleplay);
        // The third pay message, skip 2, is the answer to the Google Play choice.
        assertEquals("1", GameFixture.awaitMessage("pay", 2).getString("errorCode"));
    }

    private static void choose(int button) throws InterruptedException {
        showChooser().findViewById(button).performClick();
    }

    private static AlertDialog showChooser() throws InterruptedException {
        // The pay flows drop a pay that comes within a second of the last one, so each chooser
        // waits first; idling the main looper lets the dialog appear before it is fetched.
        PayFixture.tapGuard();
        LannoRiaPlatformUnity.pay(PayFixture.COINS);
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowAlertDialog.getLatestAlertDialog();
    }
}
