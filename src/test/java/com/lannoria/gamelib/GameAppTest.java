package com.lannoria.gamelib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.lannoria.platform.ZGBaseConfigHelper;
import com.melrevo.net.ApiPaths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GameAppTest {

    @Test
    public void applicationStartsToTheEnd() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof GameApp);
        assertNotNull(GameSDKJava.sGameBaseInfo);
        assertEquals("http://127.0.0.1:18080/", ZGBaseConfigHelper.getInstance().getBaseInfo().getHost());
        assertTrue(ZGBaseConfigHelper.getInstance().getSDKConfig().getInitSdkList().contains("ZEN_GAME"));
        assertTrue(ApiPaths.allowedPaths.size() > 0);
    }
}
