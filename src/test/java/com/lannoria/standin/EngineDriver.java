package com.lannoria.standin;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.lannoria.basic.LauncherActivity;
import com.lannoria.basic.ZGUnityPlayerActivity;
import com.lannoria.platform.LannoRiaPlatformUnity;
import com.unity3d.player.UnityPlayer;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The start command's Unity stand-in driver: the app starts as its users start it (Application from
 * the manifest, launcher, "agree" on the privacy gate, game screen), then this plays the engine's
 * part from a command file (system property engine.commands, default stubs/engine-commands.txt), one
 * a line: login, switchAccount, pay JSON, action ID PARAMS, wait SECONDS (the engine's pause before its
 * next call). It prints each action's return value; the Unity stand-in prints each UnitySendMessage.
 * The game-server stand-in runs on 127.0.0.1. While it waits, the app's clock moves with real time.
 */
@RunWith(RobolectricTestRunner.class)
public class EngineDriver {

    @BeforeClass
    public static void startServer() {
        System.out.println("game-server stand-in on " + TestServer.SERVER.baseUrl());
    }

    @Test
    public void play() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("application " + app.getClass().getName() + " started");
        TestServer.use();
        Robolectric.buildActivity(LauncherActivity.class).setup();
        System.out.println("screen " + LauncherActivity.class.getName() + ": privacy gate shown, agree");
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Intent[] next = new Intent[1];
        TestServer.await(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        ZGUnityPlayerActivity.loginObjs = new String[]{"SDK", "OnMessage"};
        ZGUnityPlayerActivity game = Robolectric.buildActivity(ZGUnityPlayerActivity.class, next[0]).setup().get();
        System.out.println("screen " + game.getClass().getName() + ": Unity host");
        String file = System.getProperty("engine.commands", "stubs/engine-commands.txt");
        for (String line : Files.readAllLines(Paths.get(file))) {
            String[] c = line.trim().split(" ", 3);
            if (c[0].isEmpty() || c[0].startsWith("#")) {
                continue;
            }
            System.out.println("> " + line.trim());
            int seen = UnityPlayer.sMessages.size();
            switch (c[0]) {
                case "login":
                    LannoRiaPlatformUnity.login(game);
                    break;
                case "switchAccount":
                    LannoRiaPlatformUnity.switchAccount(game);
                    break;
                case "pay":
                    LannoRiaPlatformUnity.pay(line.trim().substring(3).trim());
                    break;
                case "action":
                    String ret = LannoRiaPlatformUnity.action(Integer.parseInt(c[1]), c.length > 2 ? c[2] : "");
                    System.out.println("action " + c[1] + " returned: " + ret);
                    break;
                case "wait":
                    long waitEnd = System.currentTimeMillis() + (long) (Double.parseDouble(c[1]) * 1000);
                    runUntil(() -> System.currentTimeMillis() > waitEnd);
                    continue;
                default:
                    throw new IllegalArgumentException("unknown engine command: " + line);
            }
            awaitAnswer(c[0].equals("action") ? "" : c[0], seen);
        }
    }

    /** Lets the app run: after an action 300 ms, else until Unity got an answer of that method (at most 9 s). */
    private static void awaitAnswer(String method, int seen) {
        long end = System.currentTimeMillis() + (method.isEmpty() ? 300 : 9000);
        runUntil(() -> System.currentTimeMillis() > end || !method.isEmpty() && answered(method, seen));
    }

    /** Runs the main looper until the condition holds, its clock moving with the real time that passes, as on a device. */
    private static void runUntil(BooleanSupplier condition) {
        long last = System.currentTimeMillis();
        while (!condition.getAsBoolean()) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            long now = System.currentTimeMillis();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(now - last));
            last = now;
        }
    }

    private static boolean answered(String method, int seen) {
        synchronized (UnityPlayer.sMessages) {
            return UnityPlayer.sMessages.subList(seen, UnityPlayer.sMessages.size()).stream()
                    .anyMatch(m -> m[2].contains("\"methodName\":\"" + method + "\""));
        }
    }
}
