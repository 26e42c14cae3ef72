/*
 * Checks external plug-ins: at game start the names in extPlugin are resolved, null and NOT_THERE
 * are passed over, and EXT_DEMO records the activity's onResume in CALLS. Also checks that the
 * field survives a Parcel round trip and that a plug-in class is found by name under a Turkish
 * locale.
 */
package com.lannoria.plugin;

import static com.lannoria.extdemo.ThirdPartySdk.CALLS;
import static org.junit.Assert.assertEquals;

import android.os.Parcel;

import com.lannoria.platform.ZGBaseConfigHelper;
import com.lannoria.platform.model.ZGSDKBaseInfo;
import com.lannoria.plugin.sdk.ThirdSdkReflect;
import com.lannoria.standin.GameFixture;

import java.util.Arrays;
import java.util.Locale;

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

    @Test
    public void baseInfoPassedInAParcelKeepsItsExternalPlugins() {
        ZGSDKBaseInfo info = ZGBaseConfigHelper.getInstance().getBaseInfo();
        info.setExtPlugin("EXT_DEMO");
        Parcel parcel = Parcel.obtain();
        info.writeToParcel(parcel, 0);
        // Rewinds the parcel so createFromParcel reads from the start.
        parcel.setDataPosition(0);
        assertEquals("EXT_DEMO", ZGSDKBaseInfo.CREATOR.createFromParcel(parcel).getExtPlugin());
        parcel.recycle();
    }

    @Test
    public void aPluginNameWithAnIIsFoundOnATurkishDevice() {
        Locale locale = Locale.getDefault();
        Locale.setDefault(new Locale("tr", "TR"));
        try {
            assertEquals(com.lannoria.firebase.ThirdPartySdk.class, ThirdSdkReflect.getSDKClass("FIREBASE"));
        } finally {
            Locale.setDefault(locale);
        }
    }
}
