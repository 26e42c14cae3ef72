/*
 * Checks under Robolectric that the engine's customer-service command opens the AIHelp page for
 * the logged-in player, and that an unread count delivered by AIHelp reaches the game as an event.
 * The player logs in first, so the userId the page must carry is known. Both directions are driven
 * through LannoRiaPlatformUnity.action and read back from started-activity intents and GameFixture
 * events.
 */
package com.lannoria.aihelp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.lannoria.gamelib.JNIDefine;
import com.lannoria.platform.LannoRiaPlatformUnity;
import com.lannoria.standin.GameFixture;
import com.lannoria.standin.TestServer;

import net.aihelp.init.AIHelpSupport;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CustomerServiceTest {

    @Test
    public void theLoggedInPlayerOpensTheSupportConversationAndHearsOfReplies() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        GameFixture.startGame();
        String userId = new JSONObject(GameFixture.login().getString("data")).getString("userId");
        LannoRiaPlatformUnity.action(JNIDefine.ON_GAME_LOGIN, "");
        TestServer.await(() -> true);
        // Drops the activity starts left by game start and login, so the next start read below is
        // the support page.
        shadowOf(app).clearNextStartedActivities();

        LannoRiaPlatformUnity.action(JNIDefine.SHOW_CUSTOMER_SERVICE_PAGE, "{\"mode\":\"3\",\"welcomeMessage\":\"Hello\"}");
        Intent[] page = new Intent[1];
        // The page opens later, so this polls until an activity start appears; the one-slot array
        // lets the lambda hand the intent out, since a lambda cannot assign a local variable.
        TestServer.await(() -> (page[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(AIHelpSupport.ACTION_SHOW, page[0].getAction());
        assertEquals("conversation", page[0].getStringExtra("page"));
        assertEquals("Hello", page[0].getStringExtra("welcomeMessage"));
        assertTrue(page[0].getBooleanExtra("humanSupport", false));
        assertEquals(userId, page[0].getStringExtra("userId"));

        AIHelpSupport.deliverUnreadCount(2);
        JSONObject unread = GameFixture.awaitEvent(2301);
        assertEquals(1, unread.getInt("ret"));
        assertEquals(2, unread.getInt("msgCount"));
    }
}
