package com.lannoria.platform.pay;

import com.lannoria.platform.LannoRiaPlatformUnity;
import com.lannoria.standin.GameFixture;
import com.lannoria.standin.TestServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/** Test helper for the pay tests: the engine's purchases and what the server stand-in was told. */
public final class PayFixture {
    public static final String COINS = "{\"orderId\":\"o1\",\"price\":\"0.99\",\"goodsname\":\"Coins\",\"goodsid\":\"coins_100\"}";
    private PayFixture() {
    }

    /** The engine buys; returns Unity's pay message number skip. */
    public static JSONObject pay(String json, int skip) throws InterruptedException {
        tapGuard();
        LannoRiaPlatformUnity.pay(json);
        return GameFixture.awaitMessage("pay", skip);
    }

    /** The pay flows drop a pay that comes within a second of the last one (of any test). */
    public static void tapGuard() throws InterruptedException {
        Thread.sleep(1100);
    }

    /** The latest order that the app reported to the server with that pay result code. */
    public static String paymentId(String code) {
        String[] id = new String[1];
        TestServer.await(() -> {
            for (Map<String, String> r : TestServer.SERVER.payResults) {
                if (code.equals(r.get("code"))) {
                    id[0] = r.get("paymentId");
                }
            }
            return id[0] != null;
        });
        return id[0];
    }

    public static boolean reported(String paymentId, String code) {
        for (Map<String, String> r : TestServer.SERVER.payResults) {
            if (code.equals(r.get("code")) && paymentId.equals(r.get("paymentId"))) {
                return true;
            }
        }
        return false;
    }

    /** Waits for engine event id (an "action" message to Unity) number skip; returns its data. */
    public static JSONObject event(int id, int skip) throws JSONException {
        TestServer.await(() -> GameFixture.events(id).size() > skip);
        return new JSONObject(GameFixture.events(id).get(skip));
    }
}
