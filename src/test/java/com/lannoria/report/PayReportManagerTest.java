package com.lannoria.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.lannoria.platform.ZGBaseConfigHelper;
import com.lannoria.platform.pay.PayFixture;
import com.lannoria.standin.GameFixture;
import com.lannoria.standin.TestServer;
import com.tencent.mmkv.MMKV;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.TimerTask;

@RunWith(RobolectricTestRunner.class)
public class PayReportManagerTest {

    /** A pay report the server did not get is kept and sent again by the 10-second timer. */
    @Test
    public void failedPayReportIsKeptAndResent() throws Exception {
        GameFixture.startGame();
        GameFixture.login();
        ZGBaseConfigHelper.getInstance().updateHost("http://127.0.0.1:1/"); // the server cannot be reached
        assertEquals("0", PayFixture.pay(PayFixture.COINS, 0).getString("errorCode"));
        MMKV cache = MMKV.mmkvWithID("ZG_PAY_REPORT");
        // The test reads a null allKeys() as an empty store, so this waits until the failed report
        // has been written.
        TestServer.await(() -> cache.allKeys() != null);
        String key = cache.allKeys()[0];

        TestServer.use();
        Field task = PayReportManager.class.getDeclaredField("task");
        task.setAccessible(true);
        ((TimerTask) task.get(null)).run();
        TestServer.await(() -> cache.allKeys() == null);
        Map<String, String> resent = null;
        for (Map<String, String> r : TestServer.SERVER.payResults) {
            // The resent report's message contains the stored key followed by ":", which ties it
            // to this entry.
            if ("1019".equals(r.get("code")) && r.get("msg").contains(key + ":")) {
                resent = r;
            }
        }
        assertNotNull(resent);
        assertTrue(resent.get("msg").contains("Connection refused"));
    }
}
