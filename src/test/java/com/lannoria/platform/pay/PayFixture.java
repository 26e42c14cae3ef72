package com.lannoria.platform.pay;

import com.lannoria.platform.LannoRiaPlatformUnity;
import com.lannoria.standin.GameFixture;
import com.lannoria.standin.TestServer;
import com.unity3d.player.UnityPlayer;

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
    public static JSONObject event(int id, int skip) {
        JSONObject[] found = new JSONObject[1];
        TestServer.await(() -> (found[0] = find(id, skip)) != null);
        return found[0];
    }

    private static JSONObject find(int id, int skip) {
        int seen = 0;
        synchronized (UnityPlayer.sMessages) {
            for (String[] m : UnityPlayer.sMessages) {
                try {
                    JSONObject j = new JSONObject(m[2]);
                    if ("action".equals(j.optString("methodName")) && String.valueOf(id).equals(j.optString("errorCode")) && seen++ == skip) {
                        return new JSONObject(j.getString("data"));
                    }
                } catch (JSONException ignored) {
                }
            }
        }
        return null;
    }
}
