/*
 * Exercises the session log kept by LogFileControl. Messages the SDK logs, such as an engine error
 * stack sent as a command, land in the file. The engine's log-upload command stores the game's
 * file and the SDK's session log side by side in server storage. Results are read back from the
 * test server's storage map and from the messages recorded by UnityPlayer.
 */
package com.lannoria.crash;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.lannoria.common.utils.CUidTools;
import com.lannoria.gamelib.JNIDefine;
import com.lannoria.platform.LannoRiaPlatformUnity;
import com.lannoria.platform.ZGBaseConfigHelper;
import com.lannoria.standin.GameFixture;
import com.lannoria.standin.GameServer;
import com.lannoria.standin.TestServer;
import com.melrevo.utils.JSONUtils;
import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LogFileControlTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final GameServer server = TestServer.SERVER;

    /**
     * Full storage keys are not built here, so the first key with the given ending wins, and null
     * means nothing matched yet.
     */
    private byte[] stored(String keyEnd) {
        for (Map.Entry<String, byte[]> e : server.storage.entrySet()) {
            if (e.getKey().endsWith(keyEnd)) {
                return e.getValue();
            }
        }
        return null;
    }

    /** Whether Unity got the upload command's event with ret 1. */
    private static boolean uploadAnswered() {
        // Locks the shared list while scanning; each entry's third element is parsed as JSON and
        // matched by an errorCode equal to the upload command's number.
        synchronized (UnityPlayer.sMessages) {
            for (String[] m : UnityPlayer.sMessages) {
                JSONObject j = JSONUtils.string2JSON(m[2]);
                if (j != null && String.valueOf(JNIDefine.CUSTOM_USER_UPLOAD).equals(j.optString("errorCode"))) {
                    // Only the first upload answer counts: ret 1 is success, and any other value
                    // returns false at once.
                    return JSONUtils.string2JSON(j.optString("data")).optInt("ret") == 1;
                }
            }
        }
        return false;
    }

    @Test
    public void theSessionLogHoldsWhatTheSdkLogsSuchAsTheEnginesErrorStack() throws Exception {
        String stack = "at Game.update" + System.nanoTime();
        LannoRiaPlatformUnity.action(JNIDefine.BUGLY_ERROR_STACK_REPORT, stack);
        String log = new String(Files.readAllBytes(new File(LogFileControl.getLogPath()).toPath()), StandardCharsets.UTF_8);
        // Reading right after the command relies on the line having been written before action
        // returned; the file begins with its fixed opening text and tags the stack as an error of
        // ThirdSdkException.
        assertTrue(log.startsWith("开始时间:"));
        assertTrue(log.contains(" E/ThirdSdkException:"));
        assertTrue(log.contains(stack));
    }

    @Test
    public void theEnginesLogUploadStoresTheGameLogWithTheSdkLogOfItsSession() throws Exception {
        // The session log of an earlier test's app outlives it in the shared sandbox: start this app's own.
        Field path = LogFileControl.class.getDeclaredField("logPath");
        path.setAccessible(true);
        // Nulling the private static logPath by reflection lets openWirte create a new session
        // log, and with it a new creation time used in the keys below.
        path.set(null, null);
        LogFileControl.openWirte(app);
        GameFixture.startGame();
        // Waits until startup has handed the log file to the config helper before the upload is
        // requested.
        TestServer.await(() -> ZGBaseConfigHelper.getInstance().getmLogFile() != null);
        String time = LogFileControl.getCreateTime(), cuid = CUidTools.gccUid(app);
        File game = new File(app.getFilesDir(), "game.txt");
        try (FileOutputStream out = new FileOutputStream(game)) {
            out.write(("game log " + System.nanoTime()).getBytes(StandardCharsets.UTF_8));
        }
        LannoRiaPlatformUnity.action(JNIDefine.CUSTOM_USER_UPLOAD, new JSONObject().put("filePath", game.getPath())
                .put("type", "game").put("fileName", time).toString());
        // The fileName (the session time) becomes the folder; for example, time T and cuid C give
        // /game/T/T_C_game.txt, with the SDK log at /sdk/T/T_C_sdk.txt.
        String gameKey = "/game/" + time + "/" + time + "_" + cuid + "_game.txt";
        TestServer.await(() -> stored(gameKey) != null && stored("/sdk/" + time + "/" + time + "_" + cuid + "_sdk.txt") != null);
        // The game file is stored byte for byte; the answer to Unity may come after the storage
        // writes, so it is awaited last.
        assertArrayEquals(Files.readAllBytes(game.toPath()), stored(gameKey));
        TestServer.await(LogFileControlTest::uploadAnswered);
    }
}
