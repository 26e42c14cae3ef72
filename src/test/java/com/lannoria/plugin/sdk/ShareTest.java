/*
 * Tests sharing through the engine's SEND_GAME_SHARE action: the system share opens a chooser and
 * reports only after the activity result, while Facebook and Twitter shares report success or
 * failure as ret in ON_SHARE_NOTIFY events. share() counts the events before sending and waits for
 * the next one, so results of earlier shares in the same test are not mistaken for the new one.
 */
package com.lannoria.plugin.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;

import com.lannoria.basic.ZGUnityPlayerActivity;
import com.lannoria.gamelib.JNIDefine;
import com.lannoria.platform.LannoRiaPlatformUnity;
import com.lannoria.standin.GameFixture;
import com.lannoria.standin.TestServer;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {

    /** Shares through the engine's command 78 and returns the data of the result event 121 it gives. */
    private static JSONObject share(String json) throws Exception {
        int before = GameFixture.events(JNIDefine.ON_SHARE_NOTIFY).size();
        LannoRiaPlatformUnity.action(JNIDefine.SEND_GAME_SHARE, json);
        TestServer.await(() -> GameFixture.events(JNIDefine.ON_SHARE_NOTIFY).size() > before);
        // Reads the event at index before, the first one added by this share, rather than the
        // latest.
        return new JSONObject(GameFixture.events(JNIDefine.ON_SHARE_NOTIFY).get(before));
    }

    @Test
    public void theSystemShareSendsTheLinkAndItsResultComesBack() throws Exception {
        ZGUnityPlayerActivity game = GameFixture.startGame();
        assertEquals("true", LannoRiaPlatformUnity.action(JNIDefine.IS_SUPPORT_SHARE, ""));
        ResolveInfo chooser = new ResolveInfo();
        chooser.activityInfo = new ActivityInfo();
        chooser.activityInfo.packageName = "android";
        chooser.activityInfo.name = "ChooserActivity";
        // Registers a chooser activity so the shadow package manager can resolve ACTION_CHOOSER
        // and the share can start it.
        shadowOf(game.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_CHOOSER), chooser);

        LannoRiaPlatformUnity.action(JNIDefine.SEND_GAME_SHARE, "{\"platform\":\"SYS_SHARE\",\"way\":5,\"url\":\"https://game.example/i\",\"transaction\":\"t1\"}");
        Intent started = shadowOf(game).getNextStartedActivityForResult().intent;
        assertEquals("https://game.example/i", ((Intent) started.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
        // No result is sent while the chooser is open; only receiveResult with RESULT_OK produces
        // the event, with ret 1 and the share's transaction id.
        assertEquals(0, GameFixture.events(JNIDefine.ON_SHARE_NOTIFY).size());
        shadowOf(game).receiveResult(started, Activity.RESULT_OK, null);
        JSONObject result = GameFixture.awaitEvent(JNIDefine.ON_SHARE_NOTIFY);
        assertEquals(1, result.getInt("ret"));
        assertEquals("t1", new JSONObject(result.getString("data")).getString("transaction"));
    }

    @Test
    public void facebookAndTwitterSharesReportTheirOutcome() throws Exception {
        ZGUnityPlayerActivity game = GameFixture.startGame();
        assertEquals(1, share("{\"platform\":\"FB_SHARE\",\"way\":5,\"url\":\"https://game.example/i\",\"quote\":\"q\"}").getInt("ret"));
        File missing = new File(game.getCacheDir(), "shot.png");
        // A path to a file that was never created fails with ret 0.
        assertEquals(0, share("{\"platform\":\"FB_SHARE\",\"way\":1,\"path\":\"" + missing + "\"}").getInt("ret"));
        // without the Facebook app, photos and videos are refused before a dialog is shown
        File photo = new File(game.getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        JSONObject photoResult = share("{\"platform\":\"FB_SHARE\",\"way\":1,\"path\":\"" + photo + "\"}");
        // The refusal message is compared as exact text, so rewording it breaks this check.
        assertEquals("不支持分享图片", new JSONObject(photoResult.getString("data")).getString("msg"));
        // clip.mp4 is never written, yet the share must still answer with the video refusal.
        File video = new File(game.getCacheDir(), "clip.mp4");
        JSONObject videoResult = share("{\"platform\":\"FB_SHARE\",\"way\":3,\"path\":\"" + video + "\"}");
        assertEquals("不支持分享视频", new JSONObject(videoResult.getString("data")).getString("msg"));
        // a missing file stays missing, so a later file of that name can be written
        assertFalse(missing.exists());
        assertFalse(video.exists());
        // Twitter without image or text shares the link alone
        assertEquals(1, share("{\"platform\":\"TW_SHARE\",\"way\":5,\"url\":\"https://game.example/i\"}").getInt("ret"));
        // a link that is no URL is reported as a failed share
        assertEquals(0, share("{\"platform\":\"TW_SHARE\",\"way\":5,\"url\":\"game.example/i\"}").getInt("ret"));
        List<String> results = GameFixture.events(JNIDefine.ON_SHARE_NOTIFY);
        // Six shares give six results, so each share is answered exactly once.
        assertEquals(6, results.size());
    }
}
