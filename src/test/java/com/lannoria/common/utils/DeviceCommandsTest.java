/*
 * Checks two device-level engine commands end to end under Robolectric. Switching the app language
 * finishes the game activity and restarts it in the new locale. Sending an invite SMS goes through
 * the SmsManager of the active subscription and leaves one kind of entry in the reports the SDK
 * sends to the test server.
 */
package com.lannoria.common.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.telephony.SmsManager;
import android.telephony.SubscriptionManager;

import com.lannoria.basic.ZGUnityPlayerActivity;
import com.lannoria.gamelib.JNIDefine;
import com.lannoria.platform.LannoRiaPlatformUnity;
import com.lannoria.standin.GameFixture;
import com.lannoria.standin.TestServer;

import java.time.Duration;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSubscriptionManager.SubscriptionInfoBuilder;

@RunWith(RobolectricTestRunner.class)
public class DeviceCommandsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void aLanguageChangeRestartsTheGameScreenInThatLanguage() {
        ZGUnityPlayerActivity game = GameFixture.startGame();
        shadowOf(app).clearNextStartedActivities();
        // Only some languages are accepted: fr is answered with "false", while ja is answered with
        // "true" and leads to the game activity finishing and being restarted.
        assertEquals("false", LannoRiaPlatformUnity.action(JNIDefine.CHANGE_APPLICATION_LANGUAGE, "fr"));
        assertEquals("true", LannoRiaPlatformUnity.action(JNIDefine.CHANGE_APPLICATION_LANGUAGE, "ja"));
        TestServer.await(game::isFinishing);
        Intent restart = shadowOf(app).getNextStartedActivity();
        assertEquals(ZGUnityPlayerActivity.class.getName(), restart.getComponent().getClassName());
        // The activity recreated from the recorded restart intent shows ja in its configuration,
        // and the language query answers ja as well.
        ZGUnityPlayerActivity again = Robolectric.buildActivity(ZGUnityPlayerActivity.class, restart).create().get();
        assertEquals("ja", again.getResources().getConfiguration().getLocales().get(0).getLanguage());
        assertEquals("ja", LannoRiaPlatformUnity.action(JNIDefine.GET_APPLICATION_LANGUAGE, ""));
    }

    @Test
    public void anSmsInviteGoesOutOnTheFirstSimAndIsReportedAsTheNewWay() throws Exception {
        GameFixture.startGame();
        // The phone-state permission plus one active subscription with id 3 let the SDK pick that
        // subscription's SmsManager, which is where the sent text is looked up.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf(app.getSystemService(SubscriptionManager.class)).setActiveSubscriptionInfos(
                SubscriptionInfoBuilder.newBuilder().setId(3).buildSubscriptionInfo());
        LannoRiaPlatformUnity.action(JNIDefine.SEND_INVITE_SMS, "{\"phone\":\"5550100\",\"content\":\"join me\"}");
        assertEquals(1, GameFixture.awaitEvent(JNIDefine.ON_SEND_INVITE_SMS).getInt("ret"));
        assertEquals("join me", shadowOf(SmsManager.getSmsManagerForSubscriptionId(3)).getLastSentTextMessageParams().getText());
        // Reporting waits on the main looper, so each poll advances it five seconds of virtual
        // time until a report holding an 8|8002| entry has reached the server.
        TestServer.await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
            return TestServer.SERVER.reports.stream().anyMatch(r -> String.valueOf(r.get("content")).contains("8|8002|"));
        });
        // Report contents join entries with @@@; every entry starting 8|800 must be the 8002 one
        // ending in the expected text, so no other variant was reported.
        for (Map<String, String> r : TestServer.SERVER.reports) {
            for (String e : String.valueOf(r.get("content")).split("@@@")) {
                if (e.startsWith("8|800")) {
                    assertTrue(e, e.startsWith("8|8002|") && e.endsWith("6.0以上手机使用新方法"));
                }
            }
        }
    }
}
