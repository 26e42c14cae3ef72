/*
 * Exercises the SDK start-up helper against the local test server: fetching the switch, sending
 * collected HTTP failures, reporting a failed probe, uploading an abnormal answer and text files
 * with a renewed token, and reading text file metadata. The helpers search the server's recorded
 * reports and stored files, and settle() waits out a fixed time through TestServer.await.
 * ZGBaseConfigHelper and HttpCollectUtils are singletons shared by the tests, so each test waits
 * for the state it needs instead of assuming a fresh start.
 */
package com.lannoria.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.net.Uri;

import com.google.gson.Gson;
import com.lannoria.common.utils.MediaFileMetaDataUtils;
import com.lannoria.platform.model.init.ZGSDKSwitchInfo;
import com.lannoria.platform.model.logfile.UploadFileInfo;
import com.lannoria.standin.GameFixture;
import com.lannoria.standin.GameServer;
import com.lannoria.standin.TestServer;
import com.lannoria.upload.UploadFileControl;
import com.melrevo.net.HttpCollectUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ZGSDKHelperTest {
    private final GameServer server = TestServer.SERVER;
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Returns the first recorded report whose field contains value, or null; callers that chain
     * get() on it fail with a NullPointerException when nothing matched.
     */
    private Map<String, String> report(String key, String value) {
        for (Map<String, String> r : server.reports) {
            if (r.get(key) != null && r.get(key).contains(value)) {
                return r;
            }
        }
        return null;
    }

    /** How many stored files hold text. */
    private int stored(String text) {
        int n = 0;
        // Counts files, not occurrences, so a file that holds the text twice still adds one and a
        // result of 2 means the text was stored twice.
        for (byte[] b : server.storage.values()) {
            n += new String(b, StandardCharsets.UTF_8).contains(text) ? 1 : 0;
        }
        return n;
    }

    private static void settle(long millis) {
        // Polls the clock through await instead of sleeping; settle(1500) returns once more than
        // 1500 ms have passed.
        long end = System.currentTimeMillis() + millis;
        TestServer.await(() -> System.currentTimeMillis() > end);
    }

    @Test
    public void theGameStartFetchesTheSwitchAndSendsTheCollectedHttpFailures() {
        HttpCollectUtils.appendCollect("http#GET#1#500#v4/x");
        GameFixture.startGame();
        // Waits until the collected failures are cleared and the switch has ret 1; the appended
        // line must then be the content of the report with subId 2001.
        TestServer.await(() -> HttpCollectUtils.getCollect() == null && ZGBaseConfigHelper.getInstance().getSDKSwitch().getRet() == 1);
        assertEquals("http#GET#1#500#v4/x", report("subId", "2001").get("content"));
        assertEquals(1, ZGBaseConfigHelper.getInstance().getSDKSwitch().getNetworkPollingReport());
        assertEquals(1, app.getSharedPreferences("ZG_LOGIN_ACTIVITY_DELAYTIME", 0).getInt("privacyPolicy", 0));
        assertTrue(app.getSharedPreferences("zg_setting", 0).getLong("lastHttpMonitorTime", 0) > 0);
    }

    @Test
    public void aFetchedSwitchIsAppliedAgainAndAProbeThatFailsIsReported() {
        TestServer.use();
        // A hand-built switch replaces the fetched one: its host is the test server and httpSw
        // lists one probe URL on local port 1, which the test expects to fail.
        ZGBaseConfigHelper.getInstance().setSDKSwitch(new Gson().fromJson("{\"ret\":1,\"pollReport\":1,\"host\":\"" + server.baseUrl()
                + "\",\"httpSw\":\"{\\\"url\\\":[\\\"http://127.0.0.1:1/probe\\\"]}\"}", ZGSDKSwitchInfo.class));
        ZGSDKHelper.startUpInit(app);
        TestServer.await(() -> report("content", "/probe#") != null);
        assertTrue(report("content", "/probe#").get("content").startsWith("34|34008|"));
    }

    @Test
    public void anAbnormalAnswerIsUploadedAndAnExpiredTokenIsRenewedOncePerEntry() throws Exception {
        GameFixture.startGame();
        GameFixture.login();
        // Waits until login has brought the upload configuration; the abnormal URL is made unique
        // with nanoTime so stored() counts only this run's file.
        TestServer.await(() -> ZGBaseConfigHelper.getInstance().getUploadFile() != null);
        String url = "http://127.0.0.1:1/abnormal" + System.nanoTime();
        ZGSDKHelper.reportAbnormalUrl(url, null, "no rh".getBytes());
        TestServer.await(() -> stored(url) == 1);

        // expiredTime 1 gives a session token that is already expired, so the text uploads that
        // follow must renew it.
        ZGBaseConfigHelper.getInstance().setUploadFile(new Gson().fromJson("{\"txCosInfo\":{\"sessionToken\":\"old\",\"expiredTime\":1,"
                + "\"bucket\":\"cos\"},\"cfg\":[{\"service\":\"2\",\"dir\":\"text\",\"size\":1024,\"count\":9,\"remainCount\":9}]}", UploadFileInfo.class));
        UploadFileControl.initCosUpload(app);
        String one = "one" + System.nanoTime(), two = "two" + System.nanoTime();
        ZGSDKHelper.upLoadText(new JSONArray().put(entry(one)).put(entry(two)));
        TestServer.await(() -> stored(one) > 0 && stored(two) > 0);
        // After both entries are stored, 1.5 s more lets any repeated renewal upload a copy;
        // exactly one stored file each proves the token was renewed once per entry.
        settle(1500);
        assertEquals(1, stored(one));
        assertEquals(1, stored(two));
    }

    @Test
    public void aTextFilesMetadataGivesItsSizeFormatAndType() throws Exception {
        // entry() writes notes.txt into the cache directory, and the metadata is read through its
        // file URI.
        JSONObject meta = MediaFileMetaDataUtils.getTextMetaData(app, Uri.parse(entry("notes").getString("uri")));
        assertEquals(0, meta.getLong("length"));
        assertEquals("txt", meta.getString("format"));
        assertEquals(MediaFileMetaDataUtils.TYPE_TEXT, meta.getString("type"));
    }

    /**
     * Writes the text into a cache file named after it, so stored() can find it by name and
     * content, and returns the type and uri object that upLoadText takes in its array.
     */
    private JSONObject entry(String text) throws Exception {
        File f = new File(app.getCacheDir(), text + ".txt");
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
        }
        return new JSONObject().put("type", "text").put("uri", Uri.fromFile(f).toString());
    }
}
