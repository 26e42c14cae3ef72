package com.lannoria.plugin;

import static com.lannoria.extdemo.ThirdPartySdk.CALLS;
import static org.junit.Assert.assertEquals;

import com.lannoria.platform.ZGBaseConfigHelper;
import com.lannoria.standin.GameFixture;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ExternalPluginDispatcherTest {

    @Test
    public void theGameScreensLifecycleReachesTheConfiguredExternalPlugins() {
        ZGBaseConfigHelper.getInstance().getBaseInfo().setExtPlugin("EXT_DEMO,null,NOT_THERE");
        CALLS.clear();
        GameFixture.startGame();
        assertEquals(Arrays.asList("onResume ZGUnityPlayerActivity"), CALLS);
    }
}
