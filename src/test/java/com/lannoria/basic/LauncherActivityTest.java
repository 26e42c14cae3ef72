/*
 * Drives the launcher's privacy dialog under Robolectric. Agreeing starts ZGUnityPlayerActivity
 * and is remembered by later launchers. Refusing opens a follow-up dialog that can bring the gate
 * back or end the process. The agreement links open a web page one at a time, and a permission tip
 * can come before the privacy dialog. The helpers idle the main looper after each click, and
 * before reading started activities, because the launcher's reactions are posted there.
 */
package com.lannoria.basic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.lannoria.gamelib.GameSDKJava;
import com.lannoria.gamelib.R;
import com.lannoria.gamelib.function.activity.LannoRiaWebActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;

/** The privacy gate of the launcher, as a first start shows it. */
@RunWith(RobolectricTestRunner.class)
public class LauncherActivityTest {

    /**
     * Idling first makes starts posted by click handlers happen; each call consumes one recorded
     * start, so a second call returns null when only one start occurred.
     */
    private static Intent next() {
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * Robolectric keeps the most recently created AlertDialog, so after a click that opens a new
     * dialog this returns the new one, not the one clicked.
     */
    private static AlertDialog dialog() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static void click(int button) {
        dialog().getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void agreeStartsTheGameAndIsRemembered() {
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        assertNotNull(launcher.findViewById(R.id.lannoria_prompt_check_img));
        AlertDialog gate = dialog();
        // Before any choice nothing is started, since the game waits behind the dialog.
        assertNull(next());
        click(AlertDialog.BUTTON_POSITIVE);
        assertEquals(ZGUnityPlayerActivity.class.getName(), next().getComponent().getClassName());
        assertTrue(launcher.isFinishing());

        // A second launcher goes straight to the game because the agreement was stored; it builds
        // no dialog, so the latest dialog is still the first gate.
        Robolectric.buildActivity(LauncherActivity.class).setup();
        assertEquals(ZGUnityPlayerActivity.class.getName(), next().getComponent().getClassName());
        assertSame(gate, dialog());
    }

    @Test
    public void disagreeAsksAgainThenExits() {
        Robolectric.buildActivity(LauncherActivity.class).setup();
        AlertDialog gate = dialog();
        // Refusing opens a follow-up dialog, and its positive button brings the gate back as a
        // newly built dialog.
        click(AlertDialog.BUTTON_NEGATIVE);
        click(AlertDialog.BUTTON_POSITIVE);
        assertTrue(dialog() != gate && dialog().isShowing());
        // Refusing the new gate opens the follow-up again without ending the process; only
        // refusing that follow-up kills it, and no game is started.
        click(AlertDialog.BUTTON_NEGATIVE);
        assertTrue(!ShadowProcess.wasKilled(Process.myPid()));
        click(AlertDialog.BUTTON_NEGATIVE);
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        assertNull(next());
    }

    @Test
    public void agreementLinksOpenTheProtocolPageOneAtATime() {
        ActivityController<LauncherActivity> launcher = Robolectric.buildActivity(LauncherActivity.class).setup();
        AlertDialog gate = dialog();
        // Tapping both links in a row starts only the first page and drops the second tap; after a
        // pause and resume of the launcher, the next link tap opens its page.
        gate.findViewById(R.id.lannoria_privacy_user_agreement).performClick();
        gate.findViewById(R.id.lannoria_privacy_policy).performClick();
        assertEquals("userAgreement", next().getStringExtra("protocol"));
        assertNull(next());
        launcher.pause().resume();
        gate.findViewById(R.id.lannoria_privacy_policy).performClick();
        Intent page = next();
        assertEquals(LannoRiaWebActivity.class.getName(), page.getComponent().getClassName());
        LannoRiaWebActivity web = Robolectric.buildActivity(LannoRiaWebActivity.class, page).setup().get();
        WebView view = (WebView) ((ViewGroup) web.findViewById(android.R.id.content)).getChildAt(0);
        // The web activity loads the test server's protocol URL with the protocol extra it was
        // given, and the gate stays showing underneath.
        assertEquals("http://127.0.0.1:18080/protocol?protocol=privacyAgreement", shadowOf(view).getLastLoadedUrl());
        assertTrue(gate.isShowing());
    }

    @Test
    public void permissionTipComesFirstWhenTheGameAsksForIt() {
        // With the permission tip requested, the tip is the first dialog, and refusing it finishes
        // the launcher without any privacy dialog.
        GameSDKJava.sGameBaseInfo.setOpenPermissionDialog(true);
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        click(AlertDialog.BUTTON_NEGATIVE);
        assertTrue(launcher.isFinishing());
        // The refusal is not remembered: a new launcher shows the tip again, and accepting it
        // leads to the privacy dialog rather than to the game.
        Robolectric.buildActivity(LauncherActivity.class).setup();
        AlertDialog tip = dialog();
        click(AlertDialog.BUTTON_POSITIVE);
        assertTrue(dialog() != tip && dialog().isShowing());
        assertNull(next());
    }
}
