/*
 * Tests how engine event reports are cached, batched and sent to the report host, and how a failed
 * send is kept in the SQLite database and sent later. Reports go out as entries joined by @@@ in
 * one content field, and entries() splits them apart again. setUp rebinds the database and report
 * cache singletons to the current app, starts the game and clears the start-up reports, so each
 * test sees only its own.
 */
package com.lannoria.platform.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.database.DatabaseUtils;
import android.os.Looper;

import com.lannoria.gamelib.JNIDefine;
import com.lannoria.platform.LannoRiaPlatformUnity;
import com.lannoria.platform.ZGBaseConfigHelper;
import com.lannoria.platform.model.ZGSDKBaseInfo;
import com.lannoria.standin.GameFixture;
import com.lannoria.standin.GameServer;
import com.lannoria.standin.TestServer;
import com.melrevo.database.DBManager;
import com.melrevo.database.ReportDBHelper;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ReportManagerTest {
    private final GameServer server = TestServer.SERVER;

    @Before
    public void setUp() throws Exception {
        // The singletons outlive the test's app in the shared sandbox: point them at this app's files.
        Application app = RuntimeEnvironment.getApplication();
        DBManager.getInstance(app).onDestory();
        Field cache = ReportManager.class.getDeclaredField("reportCacheFile");
        cache.setAccessible(true);
        cache.set(ReportManager.getInstance(), null);
        GameFixture.startGame();
        // The start-up reports are awaited before clearing, so a late one is not counted in a
        // test.
        TestServer.await(() -> !server.reports.isEmpty());
        server.reports.clear();
    }

    /** The entries of every event report the server got, in order. */
    private List<String> entries() {
        List<String> list = new ArrayList<>();
        for (Map<String, String> r : server.reports) {
            // Reports with subId or type are other kinds and are skipped, so only event reports
            // are counted.
            if (r.get("content") != null && r.get("subId") == null && r.get("type") == null) {
                list.addAll(Arrays.asList(r.get("content").split("@@@")));
            }
        }
        return list;
    }

    @Test
    public void engineReportsWaitInTheCacheAndGoOutInOneBatchOnTheTimer() {
        LannoRiaPlatformUnity.action(JNIDefine.REPORT_NEWBIE_ROADMAP, "100|1|first");
        LannoRiaPlatformUnity.action(JNIDefine.REPORT_NEWBIE_ROADMAP, "100|2|a|b=c");
        // Nothing is sent at once; idling the main looper for 5 s fires the timer, and both
        // entries leave in a single report.
        assertTrue(server.reports.isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        TestServer.await(() -> !server.reports.isEmpty());
        assertEquals(1, server.reports.size());
        List<String> e = entries();
        // Each entry becomes event|sub|1001|timestamp|text, and the extra separator and equals
        // sign in a|b=c are turned into underscores, so 100|2|a|b=c arrives ending in a_b_c.
        assertTrue(e.get(0), e.get(0).matches("100\\|1\\|1001\\|\\d+\\|first"));
        assertTrue(e.get(1), e.get(1).matches("100\\|2\\|1001\\|\\d+\\|a_b_c"));
    }

    @Test
    public void pastTheSizeBoundAPartIsSentAndTheHeldBackLinesStayApart() {
        // With 200 x characters per entry, 23 entries pass the size bound, so one part is sent
        // before the timer fires.
        String pad = new String(new char[200]).replace('\0', 'x');
        for (int i = 0; i < 23; i++) {
            LannoRiaPlatformUnity.action(JNIDefine.REPORT_NEWBIE_ROADMAP, "100|" + i + "|" + pad);
        }
        TestServer.await(() -> !server.reports.isEmpty());
        int first = entries().size();
        // The first send holds some but not all entries; the timer sends the rest as a second
        // report, and all 23 arrive once each, in order and with none merged.
        assertTrue(first > 1 && first < 23);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        TestServer.await(() -> server.reports.size() == 2);
        List<String> e = entries();
        assertEquals(23, e.size());
        for (int i = 0; i < 23; i++) {
            assertTrue(e.get(i), e.get(i).matches("100\\|" + i + "\\|1001\\|\\d+\\|x{200}"));
        }
    }

    @Test
    public void queryDataReturnsEveryNewerRowOfTheEvent() {
        DBManager db = DBManager.getInstance(RuntimeEnvironment.getApplication());
        db.addData(7, 70, "a");
        db.addData(7, 70, "b");
        // Both rows of event 7 and sub 70 come back joined by a bar, in the order they were added.
        assertEquals("a|b", db.queryData(7, 70));
    }

    @Test
    public void aReportThatFailsIsKeptInTheDatabaseAndGoesWithTheNextOne() {
        ZGSDKBaseInfo base = ZGBaseConfigHelper.getInstance().getBaseInfo();
        String host = base.getReportHost();
        // With local port 1 as the host the send fails, so the ON_GAME_START entry is kept as one
        // row in the new form report table.
        base.setReportHost("http://127.0.0.1:1/");
        LannoRiaPlatformUnity.action(JNIDefine.ON_GAME_START, "lost");
        ReportDBHelper db = new ReportDBHelper(RuntimeEnvironment.getApplication());
        TestServer.await(() -> DatabaseUtils.queryNumEntries(db.getReadableDatabase(), ReportDBHelper.TABLE_NEW_FORM_REPORT_MSG) == 1);
        base.setReportHost(host);
        // With the real host back, the next report carries the new entry first and the stored one
        // after it, and the table ends empty.
        LannoRiaPlatformUnity.action(JNIDefine.ON_GAME_START, "next");
        TestServer.await(() -> !server.reports.isEmpty());
        List<String> e = entries();
        assertEquals(2, e.size());
        assertTrue(e.get(0), e.get(0).matches("5\\|5003\\|1001\\|\\d+\\|next"));
        assertTrue(e.get(1), e.get(1).matches("5\\|5003\\|1001\\|\\d+\\|lost"));
        assertEquals(0, DatabaseUtils.queryNumEntries(db.getReadableDatabase(), ReportDBHelper.TABLE_NEW_FORM_REPORT_MSG));
    }
}
