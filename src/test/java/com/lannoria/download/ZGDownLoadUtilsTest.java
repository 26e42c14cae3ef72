/*
 * Tests ZGDownLoadUtils on top of the FileDownloader library under Robolectric, with files served
 * from the test server's storage. One download is paused before it runs, then resumed, looked up
 * by URL, unzipped by an engine command and deleted. Unfinished downloads resume after a restart
 * unless a fresh start drops them, and a download without a listener is still recorded. The
 * listener writes the callbacks that matter into seen. The helpers advance the main looper while
 * polling, because the library delivers its callbacks there.
 */
package com.lannoria.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;
import android.os.Looper;

import com.lannoria.gamelib.JNIDefine;
import com.lannoria.platform.LannoRiaPlatformUnity;
import com.lannoria.standin.GameFixture;
import com.lannoria.standin.TestServer;
import com.liulishuo.filedownloader.model.FileDownloadStatus;
import com.liulishuo.filedownloader.services.FileDownloadService;
import com.liulishuo.filedownloader.util.FileDownloadProperties;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ZGDownLoadUtilsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final File dir = new File(app.getFilesDir(), "packs");
    /**
     * Callbacks in arrival order, written as pending, paused, done <path> or failed <message>;
     * startPaused clears it, and count matches entries by prefix.
     */
    private final List<String> seen = new ArrayList<>();
    private final IDownloadListener listener = new IDownloadListener() {
        @Override
        public void onNotYetStart() {
        }

        @Override
        public void onAdd(ZGDownloadInfo info) {
        }

        @Override
        public void onPending() {
            seen.add("pending");
        }

        @Override
        public void onRunning(ZGDownloadInfo info) {
        }

        @Override
        public void onSuccessful(ZGDownloadInfo info) {
            seen.add("done " + info.getTargetPath());
        }

        @Override
        public void onPaused(ZGDownloadInfo info) {
            seen.add("paused");
        }

        @Override
        public void onFailed(ZGDownloadInfo info, int errorCode, String errorMsg, Exception exception) {
            seen.add("failed " + errorMsg);
        }
    };

    /** The library's download service; made once, as in its own process it would outlive each test's app. */
    private static IBinder sService;
    /**
     * Counts held downloads across all tests so each held file gets a new name; for example, held1
     * to held3 in one test, then held4 onward in the next.
     */
    private static int sHeld;

    @Before
    public void bindDownloadService() {
        // Names the library's separate-process service; under Robolectric it runs inside the
        // test's own process.
        ComponentName name = new ComponentName(app, FileDownloadService.SeparateProcessService.class);
        if (sService == null) {
            sService = Robolectric.buildService(FileDownloadService.SeparateProcessService.class).create().get()
                    .onBind(new Intent().setComponent(name));
        }
        // Robolectric connects a bound service only to a binder it is given.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent().setComponent(name), name, sService);
    }

    /** FileDownloader's messages still on their way are delivered, or its next test would wait for them. */
    @After
    public void deliverLateCallbacks() {
        // A hundred milliseconds of looper time reaches past the short delay the library adds
        // before its callbacks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** FileDownloader hands its callbacks to the main thread a few milliseconds late. */
    private static void until(BooleanSupplier condition) {
        TestServer.await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            return condition.getAsBoolean();
        });
    }

    /**
     * Puts the content in server storage under packs/<name> and returns the URL the server serves
     * it from, under its cos/ path.
     */
    private String url(String name, byte[] content) {
        TestServer.SERVER.storage.put("packs/" + name, content);
        return TestServer.SERVER.baseUrl() + "cos/packs/" + name;
    }

    private long count(String prefix) {
        // Counts recorded callbacks starting with the prefix; for example, "done" counts every
        // finished download whatever its path.
        return seen.stream().filter(e -> e.startsWith(prefix)).count();
    }

    /**
     * Starts a download that waits for a download thread, all of them busy with downloads that the
     * server holds back, and pauses it before it runs; then lets those others finish.
     */
    private String startPaused(String url, String fileName) {
        seen.clear();
        // The library runs at most this many downloads at once, so after this many held downloads
        // the next one has to wait in pending.
        int threads = FileDownloadProperties.getImpl().downloadMaxNetworkThreadCount;
        String id;
        // The server is held back while its lock is taken here, so the held downloads stay busy
        // and can finish only after this block ends.
        synchronized (TestServer.SERVER) {
            for (int i = 1; i <= threads; i++) {
                String name = "held" + (++sHeld);
                ZGDownLoadUtils.startDownload(url(name, new byte[1]), dir.getPath(), name, listener);
                // Copies i into an effectively final local for the lambda; waiting for each
                // pending callback in turn hands the downloads to the library one at a time.
                int started = i;
                until(() -> count("pending") == started);
            }
            id = ZGDownLoadUtils.startDownload(url, dir.getPath(), fileName, listener);
            // One more pending callback than there are threads means the target has been queued as
            // well; it is paused while it still waits, so its state must read paused.
            until(() -> count("pending") > threads);
            ZGDownLoadUtils.pauseDownload(id);
            until(() -> seen.contains("paused"));
            assertEquals(FileDownloadStatus.paused, ZGDownLoadUtils.getDownloadInfo(id).getState());
        }
        // With the lock released the held downloads finish; waiting for all of them keeps their
        // callbacks from arriving during the caller's later checks.
        until(() -> count("done") == threads);
        return id;
    }

    @Test
    public void aPackDownloadsPausesResumesIsFoundAndTheEngineUnzipsIt() throws Exception {
        GameFixture.startGame();
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(zip)) {
            out.putNextEntry(new ZipEntry("level2/map.txt"));
            out.write("tiles".getBytes(StandardCharsets.UTF_8));
        }
        String url = url("level2.zip", zip.toByteArray());
        String id = startPaused(url, "level2.zip");
        // A paused, unfinished download is not reported as a downloaded file for its URL.
        assertNull(ZGDownLoadUtils.getDownloadFile(url));

        ZGDownLoadUtils.resumeDownload(id);
        File file = new File(dir, "level2.zip");
        until(() -> seen.contains("done " + file));
        // Once finished, the URL maps to the target path, and the file's bytes equal the zip built
        // above.
        assertEquals(file.getPath(), ZGDownLoadUtils.getDownloadFile(url));
        assertArrayEquals(zip.toByteArray(), Files.readAllBytes(file.toPath()));

        File out = new File(app.getFilesDir(), "unzipped");
        // Entry paths are kept under outPath, so level2/map.txt ends up at
        // unzipped/level2/map.txt.
        LannoRiaPlatformUnity.action(JNIDefine.UNZIP_FILE, new JSONObject().put("zipPath", file.getPath()).put("outPath", out.getPath()).toString());
        assertEquals(1, GameFixture.awaitEvent(JNIDefine.RESULT_UNZIP_FILE).getInt("ret"));
        assertEquals("tiles", new String(Files.readAllBytes(new File(out, "level2/map.txt").toPath()), StandardCharsets.UTF_8));

        // Deleting removes both the file and its record, so looking up the URL gives null again.
        ZGDownLoadUtils.deleteDownload(id);
        assertFalse(file.exists());
        assertNull(ZGDownLoadUtils.getDownloadFile(url));
    }

    @Test
    public void unfinishedDownloadsResumeAfterARestartUnlessAFreshStartDropsThem() {
        byte[] content = new byte[200000];
        String first = url("music.bin", content);
        startPaused(first, "music.bin");
        // after a restart the game resumes what was left unfinished
        ZGDownLoadUtils.resumeDownload(listener);
        until(() -> seen.contains("done " + new File(dir, "music.bin")));
        assertEquals(new File(dir, "music.bin").getPath(), ZGDownLoadUtils.getDownloadFile(first));

        // voice.bin is left paused; the next download is started through
        // startDownLoadAndResumeUnFinish, which drops voice.bin's record instead of resuming it,
        // so its info is gone once intro.bin has finished.
        String dropped = startPaused(url("voice.bin", content), "voice.bin");
        ZGDownLoadUtils.startDownLoadAndResumeUnFinish(url("intro.bin", content), dir.getPath(), "intro.bin", listener);
        until(() -> seen.contains("done " + new File(dir, "intro.bin")));
        assertNull(ZGDownLoadUtils.getDownloadInfo(dropped));
    }

    @Test
    public void aDownloadStartedWithoutListenerIsRecordedAndFound() {
        String url = url("quiet.bin", new byte[100]);
        // A null listener is accepted; with no callbacks to wait for, the test polls the URL
        // lookup until the finished path appears.
        ZGDownLoadUtils.startDownload(url, dir.getPath(), "quiet.bin", null);
        until(() -> new File(dir, "quiet.bin").getPath().equals(ZGDownLoadUtils.getDownloadFile(url)));
    }
}
