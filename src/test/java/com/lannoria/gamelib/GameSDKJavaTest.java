/*
 * Drives GameSDKJava through the engine's command entry LannoRiaPlatformUnity.action and through
 * activity callbacks, broadcasts and web-page calls, then checks the events and messages
 * GameFixture records for the engine. start() opens a fresh game screen before each test. The
 * helpers idle the main looper so that work commands post there has run before assertions, read
 * the next started activity, find the game frame, deliver deep links as new intents, and call the
 * ZenFit script bridge by reflection. Tests cover login gating, lifecycle and rotation events,
 * protocol and deep-link timing, the web overlay, avatar upload, code scan, the inline game and
 * the loading screen.
 */
package com.lannoria.gamelib;

import static com.lannoria.standin.GameFixture.awaitEvent;
import static com.lannoria.standin.GameFixture.events;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Instrumentation;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.view.Surface;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.lannoria.basic.IncludeGameActivity;
import com.lannoria.basic.LauncherActivity;
import com.lannoria.basic.ZGUnityPlayerActivity;
import com.lannoria.gamelib.basic.DevDefine;
import com.lannoria.gamelib.utils.ProtocolDispatcher;
import com.lannoria.platform.LannoRiaPlatformUnity;
import com.lannoria.standin.GameFixture;
import com.lannoria.standin.TestServer;
import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

/** GameSDKJava's handler messages as PlatEX posts them, and the events that reach the engine. */
@RunWith(RobolectricTestRunner.class)
public class GameSDKJavaTest {
    private ZGUnityPlayerActivity game;
    private Application app;
    /**
     * The instrumentation lets tests call pause, resume and onNewIntent on the running game screen
     * directly.
     */
    private final Instrumentation in = InstrumentationRegistry.getInstrumentation();

    @Before
    public void start() {
        game = GameFixture.startGame();
        app = RuntimeEnvironment.getApplication();
    }

    private static String act(int id, String params) {
        return LannoRiaPlatformUnity.action(id, params);
    }

    private static void idle() {
        // Runs every task queued on the main looper, so work that commands post to the main thread
        // has run before the next assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Intent started() {
        idle();
        // Idles first so that a start posted to the main thread is recorded before it is read.
        return shadowOf(app).getNextStartedActivity();
    }

    private ViewGroup frame() {
        // The first child of the content view is the frame where the tests look for the web view
        // and the loading view.
        return (ViewGroup) ((ViewGroup) game.findViewById(android.R.id.content)).getChildAt(0);
    }

    private void deepLink(String uri) {
        // Delivered through onNewIntent, as when a link reopens the game screen that is already
        // running.
        in.callActivityOnNewIntent(game, new Intent(Intent.ACTION_VIEW, Uri.parse(uri)));
        idle();
    }

    /** A call of the page's script on the web view's ZenFit object. */
    private static void page(WebView web, String name, Object... args) throws Exception {
        // The page's script object is registered under the name ZenFit; each public method whose
        // name matches is invoked with the given arguments.
        Object bridge = shadowOf(web).getJavascriptInterface("ZenFit");
        for (Method m : bridge.getClass().getMethods()) {
            if (m.getName().equals(name)) {
                m.setAccessible(true);
                m.invoke(bridge, args);
            }
        }
    }

    private static String lastScript(WebView web) {
        idle();
        // String.valueOf turns a missing script into the text null, so the startsWith checks in
        // the tests never meet a null.
        return String.valueOf(shadowOf(web).getLastEvaluatedJavascript());
    }

    @Test
    public void loginWaitsForGameInitAndVersion() throws Exception {
        act(88, "{\"loginstyle\":\"GUEST_LOGIN\"}");
        act(74, "");
        // A fixed 1.5-second wait through TestServer.await gives any early login message time to
        // appear.
        long end = System.currentTimeMillis() + 1500;
        TestServer.await(() -> System.currentTimeMillis() > end);
        // Each recorded engine message is an array whose third field holds the JSON text; none may
        // name the login method yet.
        assertTrue(UnityPlayer.sMessages.stream().noneMatch(m -> m[2].contains("\"methodName\":\"login\"")));
        // Only after command 128 sets the version, checked as 125004 below, does the login result
        // arrive with errorCode 1 and the user JSON.
        act(128, "125004");
        JSONObject login = GameFixture.awaitMessage("login", 0);
        assertEquals("1", login.getString("errorCode"));
        assertEquals(DevDefine.sUserJson, login.getString("data"));
        assertEquals(125004, GameSDKJava.sGameBaseInfo.getGameVersion());
    }

    @Test
    public void engineHearsOfPauseResumeHomeNetworkAndRotation() throws Exception {
        in.callActivityOnPause(game);
        in.callActivityOnResume(game);
        // Before login, pausing and resuming must send neither event 2005 nor event 2004.
        assertTrue(events(2005).isEmpty() && events(2004).isEmpty());
        GameFixture.login();
        in.callActivityOnPause(game);
        // The system-dialogs broadcast with reason homekey is what Android sends when Home is
        // pressed; the test expects one event 2007 for it.
        app.sendBroadcast(new Intent("android.intent.action.CLOSE_SYSTEM_DIALOGS").putExtra("reason", "homekey"));
        idle();
        assertEquals(1, events(2005).size());
        assertEquals(1, events(2007).size());
        in.callActivityOnResume(game);
        assertEquals(1, events(2004).size());
        assertEquals(1, events(2006).size());
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle();
        // The network-change payload must equal the current answer of command 37.
        assertEquals(act(37, ""), events(JNIDefine.ON_NETWORK_CHANGE).get(0));
        // The rotation is set on the shadow display first, so the configuration change that
        // follows reads 90 degrees.
        shadowOf(game.getWindowManager().getDefaultDisplay()).setRotation(Surface.ROTATION_90);
        game.onConfigurationChanged(new Configuration(game.getResources().getConfiguration()));
        assertEquals(Surface.ROTATION_90, awaitEvent(JNIDefine.NOTIFY_ORIENTATION_CHANGE).getInt("rotation"));
        // Only a positive width is required, because the exact size follows the emulated display.
        assertTrue(awaitEvent(JNIDefine.RESOLUTION_CHANGE_WHILE_AOCC).getInt("width") > 0);
    }

    @Test
    public void aScreenStartedOfflineStopsWaitingForTheNetworkWhenDestroyed() {
        Intent connectivity = new Intent(ConnectivityManager.CONNECTIVITY_ACTION);
        // The receiver count is taken before a second screen starts with no active network.
        int listening = shadowOf(app).getReceiversForIntent(connectivity).size();
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Robolectric.buildActivity(ZGUnityPlayerActivity.class, game.getIntent()).setup().pause().stop().destroy();
        // After that screen is destroyed the count must be back where it was, so any receiver it
        // registered while waiting for the network has gone.
        assertEquals(listening, shadowOf(app).getReceiversForIntent(connectivity).size());
    }

    @Test
    public void protocolsWaitForTheGamesLoginAndDeepLinksGoAtOnce() throws Exception {
        // The shop protocol carries protocol_source=push; it must reach event 103 only later, with
        // that parameter stripped and tab and item kept in order.
        ProtocolDispatcher.dispatch("coinmania://shop?tab=1&protocol_source=push&item=7");
        deepLink("coinmania://invite?code=42");
        // The invite deep link is passed on at once, before login, as SEND_INVITE_PARAMS.
        assertEquals("coinmania://invite?code=42", events(JNIDefine.SEND_INVITE_PARAMS).get(0));
        GameFixture.login();
        act(39, "");
        idle();
        // Right after command 39 nothing is out yet; the held protocol appears only after three
        // more seconds of main-looper time.
        assertTrue(events(103).isEmpty());
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertEquals(Collections.singletonList("coinmania://shop?tab=1&item=7"), events(103));
        // Once that delay has passed, a new protocol goes straight to event 103 after a single
        // idle.
        ProtocolDispatcher.dispatch("coinmania://bag");
        idle();
        assertEquals("coinmania://bag", events(103).get(1));
    }

    @Test
    public void webPageOverTheGame() throws Exception {
        GameFixture.login();
        // Command 34 with a url opens the web view inside the game frame; the same command without
        // a url closes it at the end.
        act(34, "{\"url\":\"http://127.0.0.1/event\"}");
        idle();
        WebView web = frame().findViewWithTag("ZenFitWebView");
        assertEquals("http://127.0.0.1/event", shadowOf(web).getLastLoadedUrl());

        // A page call of action 174 reaches the engine as event 174, and the engine's answer
        // through command 174 must come back to the page as a ZenFitBack(174,0,...) script.
        page(web, "action", 174, "{}");
        assertEquals("{}", events(174).get(0));
        act(174, "{}");
        TestServer.await(() -> lastScript(web).startsWith("ZenFitBack(174,0,"));
        // An answer routed to the page must not also raise QUERY_SUBSCRIPTION_RESULT.
        assertTrue(events(JNIDefine.QUERY_SUBSCRIPTION_RESULT).isEmpty());

        String coins = "{\"goodsid\":\"coin_100\",\"goodsname\":\"100 coins\",\"price\":\"0.99\",\"orderId\":\"w-1\"}";
        // The page's pay JSON must reach the engine unchanged as payInfo; command 35 then answers
        // the page and brings a second pay message with errorCode 2.
        page(web, "pay", coins);
        assertEquals(coins, GameFixture.awaitMessage("pay", 0).getString("payInfo"));
        act(35, coins);
        TestServer.await(() -> lastScript(web).startsWith("ZenFitBack(35,0,"));
        assertEquals("2", GameFixture.awaitMessage("pay", 1).getString("errorCode"));

        // A link the page opens with the game's scheme is held until command 39, and then only
        // that link, not the invite link sent next, appears on event 123.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "coinmania://jsp?id=9");
        deepLink("coinmania://invite?code=43");
        assertTrue(events(123).isEmpty());
        act(39, "");
        idle();
        assertEquals(Collections.singletonList("coinmania://jsp?id=9"), events(123));
        act(34, "{}");
        idle();
        assertNull(frame().findViewWithTag("ZenFitWebView"));
    }

    @Test
    public void avatarUploadAndCodeScan() throws Exception {
        GameFixture.login();
        // Command 57 with kind avatar must start an image picker for a result.
        act(57, "{\"kind\":\"avatar\"}");
        ShadowActivity.IntentForResult pick = shadowOf(game).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        byte[] photo = {7, 1, 2, 3};
        File file = new File(app.getCacheDir(), "me.png");
        Files.write(file.toPath(), photo);
        // Returning a cached file as the pick result must upload it: event 108 carries a url and
        // the test server's storage must hold the same four bytes.
        shadowOf(game).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        String url = awaitEvent(108).getString("data");
        assertTrue(TestServer.SERVER.storage.values().stream().anyMatch(b -> Arrays.equals(b, photo)));
        // Command 54 must answer a local file with the uploaded bytes; after command 53 answers
        // true, the same url gives an empty answer.
        assertArrayEquals(photo, Files.readAllBytes(new File(act(54, url)).toPath()));
        assertEquals("true", act(53, ""));
        assertEquals("", act(54, url));

        // A result under request code 106 with a codedContent extra must come back on event 132 as
        // the message.
        shadowOf(game).callOnActivityResult(106, Activity.RESULT_OK, new Intent().putExtra("codedContent", "ZG-7781"));
        assertEquals("ZG-7781", awaitEvent(132).getString("message"));
    }

    @Test
    public void switchToTheInlineGameAndBack() throws Exception {
        GameFixture.login();
        // Command 138 with this app's own package must start LauncherActivity.
        act(138, app.getPackageName());
        assertEquals(LauncherActivity.class.getName(), started().getComponent().getClassName());
        String user = DevDefine.sUserJson;
        // Game 1 starts IncludeGameActivity with the logged-in user JSON, and creating that
        // activity must leave DevDefine.sUserJson unchanged.
        act(120, "{\"game\":1}");
        Intent inline = started();
        assertEquals(IncludeGameActivity.class.getName(), inline.getComponent().getClassName());
        assertEquals(user, inline.getStringExtra("user_json"));
        IncludeGameActivity sub = Robolectric.buildActivity(IncludeGameActivity.class, inline).setup().get();
        assertEquals(user, DevDefine.sUserJson);
        // Game 0 must start the host JsGameActivity, named by string, with return_host set, finish
        // the inline screen and send one event 2901.
        act(120, "{\"game\":0}");
        Intent host = started();
        assertEquals("com.lannoria.basic.JsGameActivity", host.getComponent().getClassName());
        assertTrue(host.getBooleanExtra("return_host", false));
        assertTrue(sub.isFinishing());
        assertEquals(1, events(2901).size());
    }

    @Test
    public void loadingScreenStaysUntilTheGameDismissesIt() {
        // After one second of main-looper time the loading view must still be the frame's only
        // child.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(1, frame().getChildCount());
        // Command 1123 answers with a status text, and the removal shows only after an idle.
        assertEquals("success,remove: loading", act(1123, ""));
        idle();
        assertEquals(0, frame().getChildCount());
    }
}
