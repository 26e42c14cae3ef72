/*
 * Verifies that CrashHandler writes an uncaught exception, cause included, into the session log
 * file and still hands the throwable to the previous default handler. It also checks that the next
 * game start uploads that file to server storage and clears the recorded crash path. setUp
 * installs the collecting handler before CrashHandler.init so there is a handler for init to chain
 * to; tearDown removes it so later tests run without it.
 */
package com.lannoria.crash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.lannoria.standin.GameFixture;
import com.lannoria.standin.GameServer;
import com.lannoria.standin.TestServer;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class CrashHandlerTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /** Stands for the system's handler that the app's CrashHandler passes each crash on to. */
    private final List<Throwable> passedOn = new ArrayList<>();

    @Before
    public void setUp() {
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> passedOn.add(e));
        CrashHandler.getInstance().init(app);
    }

    @After
    public void tearDown() {
        Thread.setDefaultUncaughtExceptionHandler(null);
    }

    /**
     * Throwing on a fresh thread and joining it means the uncaught-exception path has finished
     * before the caller asserts; the nested cause shows whether the whole chain gets written.
     */
    private static void crash(String message) throws InterruptedException {
        Thread t = new Thread(() -> {
            throw new IllegalStateException(message, new ArithmeticException("cause"));
        });
        t.start();
        t.join();
    }

    @Test
    public void aCrashIsRecordedInTheLogFileAndTheNextStartUploadsIt() throws Exception {
        String boom = "boom" + System.nanoTime();
        crash(boom);
        // Exactly one throwable reached the previous handler, so CrashHandler passed the crash on
        // once.
        assertEquals(1, passedOn.size());
        String path = CrashHandler.getInstance().getCrashFile();
        // The recorded crash file is the session log itself, not a separate file.
        assertEquals(LogFileControl.getLogPath(), path);
        GameServer server = TestServer.SERVER;
        GameFixture.startGame();
        // Starting the game uploads the recorded crash file, and the recorded path is emptied once
        // that has happened, which is what this polls.
        TestServer.await(() -> CrashHandler.getInstance().getCrashFile().isEmpty());
        String name = new File(path).getName();
        byte[] up = null;
        for (Map.Entry<String, byte[]> e : server.storage.entrySet()) {
            // Uploaded keys end in /sdk/, then the file name up to its first underscore, then the
            // full name; for example, a name T_C_sdk.txt is stored under /sdk/T/T_C_sdk.txt.
            if (e.getKey().endsWith("/sdk/" + name.substring(0, name.indexOf('_')) + "/" + name)) {
                up = e.getValue();
            }
        }
        String text = new String(up, StandardCharsets.UTF_8);
        assertTrue(text.contains("IllegalStateException: " + boom));
        assertTrue(text.contains("ArithmeticException: cause"));
    }

    @Test
    public void aCrashThatCannotBeWrittenIsStillPassedOnAndTheWriteErrorLogged() throws Exception {
        File log = new File(LogFileControl.getLogPath());
        File kept = new File(log.getPath() + ".kept");
        // Replacing the log file with a directory of the same name makes writing to it fail; the
        // real file is moved aside, and finally restores it even if the crash call throws.
        assertTrue(log.renameTo(kept) && log.mkdir());
        try {
            crash("unwritten");
        } finally {
            assertTrue(log.delete() && kept.renameTo(log));
        }
        assertEquals("unwritten", passedOn.get(0).getMessage());
        // The write failure is logged under LogFileControl's tag with the IOException attached,
        // while the throwable still reached the previous handler.
        assertTrue(ShadowLog.getLogsForTag(LogFileControl.TAG).stream()
                .anyMatch(l -> "load file failed...".equals(l.msg) && l.throwable instanceof java.io.IOException));
    }
}
