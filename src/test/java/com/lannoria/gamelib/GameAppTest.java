/*
 * Boots the application class under Robolectric and checks what its startup leaves behind: game
 * base info, the host and SDK lists from settings, registered API domains, one initApp log for
 * ZEN_GAME, and the removal of left-over report files. LeftReports replaces the application so
 * those report files exist before GameApp's own startup runs. The second test feeds the bundled
 * zgsdk_base_info.json asset back through setZGSDKBaseInfo without its sdk_support key and checks
 * the init and login lists that result.
 */
package com.lannoria.gamelib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.lannoria.platform.ZGBaseConfigHelper;
import com.lannoria.platform.ZGSDKForLannoRia;
import com.lannoria.standin.TestServer;
import com.melrevo.net.ApiPaths;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;

import org.json.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
@Config(application = GameAppTest.LeftReports.class)
public class GameAppTest {

    /** The app as it starts after a run that left report files in cache/zgReport. */
    public static class LeftReports extends GameApp {
        @Override
        protected void attachBaseContext(Context base) {
            super.attachBaseContext(base);
            // Made in attachBaseContext, right after super, so the files exist before onCreate
            // runs; applicationStartsToTheEnd then waits for the directory to disappear.
            File dir = new File(getCacheDir(), "zgReport");
            try {
                // mkdirs returns false when the directory already exists, so the assertion also
                // fails on a cache left over from an earlier run.
                assertTrue(dir.mkdirs() && new File(dir, "1_report.txt").createNewFile());
            } catch (IOException e) {
                throw new AssertionError(e);
            }
        }
    }

    @Test
    public void applicationStartsToTheEnd() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof GameApp);
        assertNotNull(GameSDKJava.sGameBaseInfo);
        // The host must match the loopback address on port 18080 exactly, trailing slash included.
        assertEquals("http://127.0.0.1:18080/", ZGBaseConfigHelper.getInstance().getBaseInfo().getHost());
        assertTrue(ZGBaseConfigHelper.getInstance().getSDKConfig().getInitSdkList().contains("ZEN_GAME"));
        // with no cached domain list, the one of the host setting is registered
        assertTrue(ApiPaths.domainList.size() > 0);
        // ZGApp.onCreate and then GameApp.doPlguinInit ask for plug-in init: each plug-in starts once
        assertEquals(1, ShadowLog.getLogsForTag("ThirdSdkReflect").stream()
                .filter(l -> l.msg.equals("invoke sdk: ZEN_GAME, methodName: initApp")).count());
        // Report handling is not checked at once: the test waits until the whole zgReport
        // directory is gone.
        File dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "zgReport");
        TestServer.await(() -> !dir.exists());
    }

    @Test
    public void settingsWithoutLoginSdksStillGiveTheSdkConfig() throws Exception {
        byte[] settings = RuntimeEnvironment.getApplication().getAssets().open("zgsdk_base_info.json").readAllBytes();
        JSONObject info = new JSONObject(new String(settings, "UTF-8"));
        // Without sdk_support the init list must still come out as ZEN_GAME then GOOGLEPLAY, in
        // that order, and the login list must be empty.
        info.remove("sdk_support");
        ZGSDKForLannoRia.setZGSDKBaseInfo(info);
        assertEquals(Arrays.asList("ZEN_GAME", "GOOGLEPLAY"), ZGBaseConfigHelper.getInstance().getSDKConfig().getInitSdkList());
        assertTrue(ZGBaseConfigHelper.getInstance().getSDKConfig().getLoginSdkList().isEmpty());
    }
}
