package com.lannoria.standin;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.lannoria.basic.LauncherActivity;
import com.lannoria.basic.ZGUnityPlayerActivity;
import com.lannoria.platform.LannoRiaPlatformUnity;
import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Test helper: starts the app as its users do (launcher with the privacy agreement given, then the
 * game screen) and plays the engine's part through LannoRiaPlatformUnity, reading what Unity gets.
 */
public final class GameFixture {
    private GameFixture() {
    }

    public static ZGUnityPlayerActivity startGame() {
        return startGame(null);
    }

    /** As startGame(), launched with this intent (e.g. the extras of a tapped notification), or the plain one when null. */
    public static ZGUnityPlayerActivity startGame(Intent launch) {
        Application app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("ZG_USER_PRIVACY_AGREEMENT_STATUE", 0).edit().putInt("HAD_AGREED", 1).commit();
        TestServer.use();
        UnityPlayer.sMessages.clear();
        TestServer.SERVER.payResults.clear();
        Robolectric.buildActivity(LauncherActivity.class, launch).setup();
        Intent[] next = new Intent[1];
        TestServer.await(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        ZGUnityPlayerActivity game = Robolectric.buildActivity(ZGUnityPlayerActivity.class, next[0]).setup().get();
        ZGUnityPlayerActivity.loginObjs = new String[]{"SDK", "OnMessage"};
        return game;
    }

    /** When the last login here ended: the SDK turns away a login less than a second after the one before. */
    private static long sLastLogin;

    /** Engine's login: game init (74), game version (128), then a guest login (88); returns Unity's login message. */
    public static JSONObject login() {
        try {
            Thread.sleep(Math.max(0, sLastLogin + 1100 - System.currentTimeMillis()));
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        LannoRiaPlatformUnity.action(74, "");
        LannoRiaPlatformUnity.action(128, "125002");
        LannoRiaPlatformUnity.action(88, "{\"loginstyle\":\"GUEST_LOGIN\"}");
        JSONObject back = awaitMessage("login", 0);
        sLastLogin = System.currentTimeMillis();
        return back;
    }

    /** Waits for the next message to Unity of that method (and callbackId 3 event type when method is "action"). */
    public static JSONObject awaitMessage(String methodName, int skip) {
        JSONObject[] found = new JSONObject[1];
        TestServer.await(() -> (found[0] = find(methodName, skip)) != null);
        assertNotNull(found[0]);
        return found[0];
    }

    /** Waits for the engine event id (an "action" message to Unity) and returns its data, {"ret","data"}. */
    public static JSONObject awaitEvent(int id) {
        TestServer.await(() -> !events(id).isEmpty());
        try {
            return new JSONObject(events(id).get(0));
        } catch (JSONException e) {
            throw new AssertionError(e);
        }
    }

    /** The data of every engine event id sent to Unity so far, in order. */
    public static List<String> events(int id) {
        List<String> list = new ArrayList<>();
        synchronized (UnityPlayer.sMessages) {
            for (String[] m : UnityPlayer.sMessages) {
                try {
                    JSONObject j = new JSONObject(m[2]);
                    if ("action".equals(j.optString("methodName")) && String.valueOf(id).equals(j.optString("errorCode"))) {
                        list.add(j.getString("data"));
                    }
                } catch (JSONException ignored) {
                }
            }
        }
        return list;
    }

    private static JSONObject find(String methodName, int skip) {
        synchronized (UnityPlayer.sMessages) {
            int seen = 0;
            for (String[] m : UnityPlayer.sMessages) {
                try {
                    JSONObject j = new JSONObject(m[2]);
                    if (methodName.equals(j.optString("methodName")) && seen++ == skip) {
                        return j;
                    }
                } catch (JSONException ignored) {
                }
            }
        }
        return null;
    }
}
