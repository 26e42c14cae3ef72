/*
 * Checks push delivery under Robolectric in two cases: a notification tap that cold-starts
 * LauncherActivity with title and body extras, and a message handed to ZGFirebaseService while the
 * game runs. In the cold-start case the message must wait until the engine reports ON_GAME_LOGIN,
 * then arrive as SEND_PUSH_MESSAGE JSON, followed by a 32-character token on ON_GAME_TOKEN. In the
 * running case the test expects both the engine event and a posted notification whose tap intent
 * targets LauncherActivity. GameFixture starts the game and logs in, and the events sent to the
 * engine are read back through it.
 */
package com.lannoria.firebase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.lannoria.basic.LauncherActivity;
import com.lannoria.gamelib.JNIDefine;
import com.lannoria.gamelib.PlatEX;
import com.lannoria.platform.LannoRiaPlatformUnity;
import com.lannoria.standin.GameFixture;
import com.lannoria.standin.TestServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

    /** A tap on a notification starts the app with the message in the launch extras (cold start). */
    @Test
    public void tokenAndTappedMessageOfAColdStartReachTheEngineAfterGameLogin() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Cleared before startGame runs, so the launch extras meet a process with no handler;
        // clearing it after the start would not model a cold start.
        PlatEX.mSequHandler = null; // a new process: no game screen has made it yet
        // A tapped notification's launch intent carries plain title and body keys, unlike the
        // gcm.n.* keys of a live delivery below.
        GameFixture.startGame(new Intent(app, LauncherActivity.class).putExtra("title", "Gift").putExtra("body", "100 coins"));
        GameFixture.login();
        // Login alone is not enough: no push message may reach the engine until the game itself
        // reports ON_GAME_LOGIN on the next line.
        assertTrue(GameFixture.events(JNIDefine.SEND_PUSH_MESSAGE).isEmpty());
        LannoRiaPlatformUnity.action(JNIDefine.ON_GAME_LOGIN, "");
        JSONObject message = GameFixture.awaitEvent(JNIDefine.SEND_PUSH_MESSAGE);
        assertEquals("Gift", message.getString("title"));
        assertEquals("100 coins", message.getString("body"));
        // The token comes after the message and is awaited rather than read at once; the test
        // expects a 32-character string.
        TestServer.await(() -> !GameFixture.events(JNIDefine.ON_GAME_TOKEN).isEmpty());
        assertEquals(32, GameFixture.events(JNIDefine.ON_GAME_TOKEN).get(0).length());
    }

    @Test
    public void aMessageShowsANotificationAndReachesTheLoggedInGame() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        GameFixture.startGame();
        GameFixture.login();
        // The extras imitate a Firebase Cloud Messaging delivery, where gcm.n.title and gcm.n.body
        // are the notification title and body keys.
        Intent delivery = new Intent().putExtra("from", "sender").putExtra("gcm.n.title", "Event").putExtra("gcm.n.body", "starts now");
        // startCommand with start id 1 hands the intent to the created service as the system would
        // when a message arrives.
        Robolectric.buildService(ZGFirebaseService.class, delivery).create().startCommand(0, 1);
        assertEquals("starts now", GameFixture.awaitEvent(JNIDefine.SEND_PUSH_MESSAGE).getString("body"));
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The service is expected to post its notification under id 0.
        Notification shown = shadowOf(manager).getNotification(0);
        assertEquals("Event", shadowOf(shown).getContentTitle().toString());
        // The intent saved behind the notification's PendingIntent shows which screen a tap would
        // open.
        Intent tap = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(LauncherActivity.class.getName(), tap.getComponent().getClassName());
    }
}
