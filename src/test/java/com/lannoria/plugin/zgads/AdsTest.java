/*
 * Tests the ads plug-in with the ads configuration from the server: an ad type is loaded, played,
 * rewarded, shown, removed and reported, and failed interstitial loads are reported under their
 * own ad type. awaitReady moves the main looper forward a minute at a time and asks CHECK_AD_STATE
 * until AD_HAS_READY_EVENT answers code 1. adReports pulls the event set 14 entries out of the
 * server's batched reports.
 */
package com.lannoria.plugin.zgads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.anythink.core.api.ATSDK;
import com.anythink.core.api.ATSDKInitListener;
import com.lannoria.gamelib.JNIDefine;
import com.lannoria.platform.LannoRiaPlatformUnity;
import com.lannoria.standin.GameFixture;
import com.lannoria.standin.TestServer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    private static int lastCode(int event) throws Exception {
        List<String> e = GameFixture.events(event);
        // Returns -100 while no event has come, so awaitReady's check for 1 stays false and
        // polling goes on.
        return e.isEmpty() ? -100 : new JSONObject(e.get(e.size() - 1)).getInt("code");
    }

    /** Lets the plug-in's delayed loads run until the engine's checkAdState says the ad type is ready. */
    private static void awaitReady(int adType) {
        TestServer.await(() -> {
            // Each poll moves the main looper a minute ahead, so delayed loads run without waiting
            // real time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
            LannoRiaPlatformUnity.action(JNIDefine.CHECK_AD_STATE, "{\"adType\":" + adType + "}");
            try {
                return lastCode(JNIDefine.AD_HAS_READY_EVENT) == 1;
            } catch (Exception e) {
                // A JSON failure becomes an AssertionError, which fails the test at once.
                throw new AssertionError(e);
            }
        });
    }

    /** The ad reports (event set 14) the server got: "sub|ad report line". */
    private static List<String> adReports() {
        List<String> list = new ArrayList<>();
        for (Map<String, String> r : TestServer.SERVER.reports) {
            for (String e : String.valueOf(r.get("content")).split("@@@")) {
                // The limit of 5 keeps everything after the fourth bar in one field; for example
                // 14|10|1001|t|4#x#43 gives 10|4#x#43.
                String[] f = e.split("\\|", 5);
                if (f.length == 5 && f[0].equals("14")) {
                    list.add(f[1] + "|" + f[4]);
                }
            }
        }
        return list;
    }

    @Test
    public void theServersAdsConfigLoadsAVideoThatPlaysRewardsAndIsReported() throws Exception {
        GameFixture.startGame();
        // The server's configuration supports ad id 43, which the later load report must carry as
        // #43#.
        assertEquals("{\"adsIdSupport\":\"43\"}", LannoRiaPlatformUnity.action(JNIDefine.GET_AD_INFO, ""));
        awaitReady(4);
        LannoRiaPlatformUnity.action(JNIDefine.START_PLAY_AD, "{\"adType\":4}");
        TestServer.await(() -> GameFixture.events(JNIDefine.ON_PLAY_AD).size() == 3);
        List<String> played = GameFixture.events(JNIDefine.ON_PLAY_AD);
        // The three ON_PLAY_AD events must come in order: code 5, then code 1 with
        // thirdMaterialData in its data, then code 3.
        assertEquals(5, new JSONObject(played.get(0)).getInt("code"));
        assertEquals(1, new JSONObject(played.get(1)).getInt("code"));
        assertTrue(played.get(1), new JSONObject(played.get(1)).getJSONObject("data").has("thirdMaterialData"));
        assertEquals(3, new JSONObject(played.get(2)).getInt("code"));

        LannoRiaPlatformUnity.action(JNIDefine.DISPLAY_AD, "{\"adType\":1}");
        TestServer.await(() -> !GameFixture.events(JNIDefine.AD_SHOW_RESULT_EVENT).isEmpty());
        assertEquals(1, lastCode(JNIDefine.AD_SHOW_RESULT_EVENT));
        LannoRiaPlatformUnity.action(JNIDefine.REMOVE_AD, "{\"adType\":1}");
        // REMOVE_AD answers at once: code 3 is already the last show result without waiting.
        assertEquals(3, lastCode(JNIDefine.AD_SHOW_RESULT_EVENT));

        TestServer.await(() -> {
            // Each poll idles 5 s so the report timer sends the cached ad reports; the load report
            // for type 4 starts with 10|4#.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
            return adReports().stream().anyMatch(r -> r.startsWith("10|4#"));
        });
        String loaded = adReports().stream().filter(r -> r.startsWith("10|4#")).findFirst().get();
        assertTrue(loaded, loaded.contains("#43#") && loaded.contains("_4#"));
    }

    @Test
    public void interstitialLoadFailuresAreReportedUnderTheirOwnAdType() throws Exception {
        GameFixture.startGame();
        // ads loaded in an earlier test can be ready at once: stop the SDK only after this start's init
        TestServer.await(() -> ShadowLog.getLogsForTag("ads").stream().anyMatch(log -> log.msg.startsWith("code:14 ")));
        awaitReady(2);
        awaitReady(8);
        // the ad SDK stops (a start without key fails), so the loads after these shows fail
        ATSDK.init(LannoRiaPlatformUnity.mContext, "", "", new ATSDKInitListener() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onFail(String errorMsg) {
            }
        });
        LannoRiaPlatformUnity.action(JNIDefine.DISPLAY_AD, "{\"adType\":2}");
        LannoRiaPlatformUnity.action(JNIDefine.DISPLAY_AD, "{\"adType\":8}");
        // Each failure must be reported under its own ad type: 11|2# for adType 2 and 11|8# for
        // adType 8.
        TestServer.await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
            List<String> r = adReports();
            return r.stream().anyMatch(s -> s.startsWith("11|2#")) && r.stream().anyMatch(s -> s.startsWith("11|8#"));
        });
    }
}
