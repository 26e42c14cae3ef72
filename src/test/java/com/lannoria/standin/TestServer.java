package com.lannoria.standin;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.lannoria.platform.ZGBaseConfigHelper;

import java.io.IOException;
import java.util.function.BooleanSupplier;

/**
 * Test helper: one game-server stand-in per test sandbox, on free ports of 127.0.0.1. The hosts that
 * the settings and the code name are mapped onto it (setting zg.net.hosts), so tests can run side by side.
 */
public final class TestServer {
    public static final GameServer SERVER;

    static {
        try {
            SERVER = new GameServer(0, 0).start();
        } catch (IOException e) {
            throw new ExceptionInInitializerError(e);
        }
        String http = "127.0.0.1:" + SERVER.httpPort();
        System.setProperty("zg.net.hosts", "127.0.0.1:18080=" + http + ",pcb.payhost.example:80=" + http
                + ",203.0.113.10:8992=127.0.0.1:" + SERVER.socketPort());
    }

    private TestServer() {
    }

    /** Points the running app at the stand-in; call once the Application exists (in @Before). */
    public static GameServer use() {
        ZGBaseConfigHelper.getInstance().updateHost(SERVER.baseUrl());
        return SERVER;
    }

    /** Runs the main looper until the condition holds (network answers are delivered there). */
    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
