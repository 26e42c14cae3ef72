/*
 * Checks under Robolectric that analytics actions sent through LannoRiaPlatformUnity.action reach
 * the SDK plug-ins, seen through their log lines in ShadowLog, and that a game report yields a
 * result event to Unity. Each test starts the game through GameFixture first, and the report test
 * also logs in. event() reads the engine's answers from the messages collected in
 * UnityPlayer.sMessages.
 */
package com.lannoria.gamelib.plugin.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lannoria.gamelib.JNIDefine;
import com.lannoria.platform.LannoRiaPlatformUnity;
import com.lannoria.standin.GameFixture;
import com.lannoria.standin.TestServer;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class ThirdSdkAnalyticsTest {

    /**
     * True once any log line under the tag contains the text, so these tests depend on the
     * plug-ins' log wording.
     */
    private static boolean logged(String tag, String text) {
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(l -> l.msg.contains(text));
    }

    /** The data of the engine event id that Unity got last. */
    private static JSONObject event(int id) throws Exception {
        // Every message is checked and found is overwritten on each match, so the last match wins;
        // with no match it stays null and the callers' getInt throws.
        JSONObject found = null;
        synchronized (UnityPlayer.sMessages) {
            for (String[] m : UnityPlayer.sMessages) {
                // m[2] is the message body, whose errorCode field holds the event id as text and
                // whose data field holds a nested JSON string.
                JSONObject j = new JSONObject(m[2]);
                if (String.valueOf(id).equals(j.optString("errorCode"))) {
                    found = new JSONObject(j.getString("data"));
                }
            }
        }
        return found;
    }

    @Test
    public void anEngineAnalyticsEventReachesEachPlugin() {
        GameFixture.startGame();
        LannoRiaPlatformUnity.action(JNIDefine.ON_ANALYTICS_EVENT, "ry_firstRequest");
        assertTrue(logged("FirebaseAnalytics", "logEvent sign_up"));
        assertTrue(logged("AppsFlyerLib", "logEvent af_complete_registration"));
    }

    @Test
    public void theGamesOwnReportGoesToFacebookAppEventsAndIsAnsweredWith2029() throws Exception {
        GameFixture.startGame();
        GameFixture.login();
        LannoRiaPlatformUnity.action(JNIDefine.GAME_REPORT, "{\"eventName\":\"level_up\",\"data\":[{\"eventParamName\":\"level\",\"eventParamValue\":\"3\"}]}");
        // The report is handled off the test thread, so the Facebook logger's line is awaited
        // before the parameter line is checked.
        TestServer.await(() -> logged("AppEventsLogger", "logEvent level_up"));
        assertTrue(logged("AppEventsLogger", "level=3"));
        assertEquals(1, event(JNIDefine.RESULT_FOR_GAME_REPORT).getInt("ret"));
        // An array lacks eventName and is answered with ret 0; event() picks this newer
        // RESULT_FOR_GAME_REPORT message because the last match wins.
        LannoRiaPlatformUnity.action(JNIDefine.GAME_REPORT, "[]");
        assertEquals(0, event(JNIDefine.RESULT_FOR_GAME_REPORT).getInt("ret"));
    }
}
