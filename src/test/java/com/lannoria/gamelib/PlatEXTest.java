/*
 * Sends engine command ids straight to LannoRiaPlatformUnity.action and checks what each one does:
 * the string it returns, the activity it starts, the system state it changes or the event it
 * raises to the engine. Each test starts the game screen first, so commands that need an activity
 * have one. started() idles the main looper before reading the next started activity, because many
 * commands post their work there. Robolectric shadows supply memory, network, battery, location,
 * sensors and clipboard, so the answers are predictable. Unknown ids and commands whose plug-ins
 * are absent answer an empty string.
 */
package com.lannoria.gamelib;

import static com.lannoria.standin.GameFixture.awaitEvent;
import static com.lannoria.standin.GameFixture.events;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Looper;
import android.os.Vibrator;
import android.provider.Settings;
import android.view.WindowManager;

import com.lannoria.basic.LauncherActivity;
import com.lannoria.basic.ZGUnityPlayerActivity;
import com.lannoria.gamelib.function.activity.LannoRiaWebActivity;
import com.lannoria.platform.LannoRiaPlatformUnity;
import com.lannoria.platform.ZGSDKForLannoRia;
import com.lannoria.standin.GameFixture;
import com.lannoria.standin.TestServer;
import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

/** The engine's command table (JNIDefine -> PlatEX), one test per group, as Unity calls it. */
@RunWith(RobolectricTestRunner.class)
public class PlatEXTest {
    private ZGUnityPlayerActivity game;
    private Application app;

    @Before
    public void start() {
        game = GameFixture.startGame();
        app = RuntimeEnvironment.getApplication();
    }

    private Intent started() {
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(app).getNextStartedActivity();
    }

    private static String act(int id, String params) {
        return LannoRiaPlatformUnity.action(id, params);
    }

    private static JSONObject json(String s) throws JSONException {
        return new JSONObject(s);
    }

    private Object service(String name) {
        return app.getSystemService(name);
    }

    @Test
    public void unknownIdsAnswerNothing() throws Exception {
        // Comparing the message count before and after shows that an unknown id sends nothing, not
        // just that it returns empty.
        int before = UnityPlayer.sMessages.size();
        assertEquals("", act(999, "x"));
        // JNIDefine.BBS is a defined id that still answers empty.
        assertEquals("", act(JNIDefine.BBS, ""));
        assertEquals(before, UnityPlayer.sMessages.size());
    }

    @Test
    public void deviceQueries() throws Exception {
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        // 3L << 30 is 3 GiB in bytes, 3221225472, and command 84 must answer exactly that number.
        memory.totalMem = 3L << 30;
        shadowOf((ActivityManager) service(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
        assertEquals(String.valueOf(3L << 30), act(84, ""));
        assertEquals(Build.VERSION.RELEASE, act(20, ""));
        assertEquals(app.getPackageName(), act(103, ""));
        // With the pattern yyyy, command 7 must give the current year.
        assertEquals(String.valueOf(Calendar.getInstance().get(Calendar.YEAR)), act(7, "yyyy"));
        assertEquals(game.getResources().getDisplayMetrics().heightPixels, json(act(21, "")).getInt("height"));
        long time = Long.parseLong(act(8, ""));
        // Command 8 must answer epoch milliseconds; the five-second window allows for a slow test
        // run.
        assertTrue(Math.abs(System.currentTimeMillis() - time) < 5000);
    }

    @Test
    public void gotoCommandsOpenOtherApps() throws Exception {
        // Command 45 takes phone and content and must start an smsto: uri with the text in
        // sms_body.
        assertEquals("true", act(45, "{\"phone\":\"5551\",\"content\":\"join me\"}"));
        Intent sms = started();
        assertEquals("smsto:5551", sms.getDataString());
        assertEquals("join me", sms.getStringExtra("sms_body"));
        // Commands 44 and 12 each answer true and start an intent whose data is the given number
        // or address.
        assertEquals("true", act(44, "5552"));
        assertEquals("tel:5552", started().getDataString());
        assertEquals("true", act(12, "http://127.0.0.1/news"));
        assertEquals("http://127.0.0.1/news", started().getDataString());
    }

    @Test
    public void networkQueriesFollowTheActiveNetwork() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) service(Context.CONNECTIVITY_SERVICE);
        // With connected Wi-Fi active, 37 answers WIFI, 22 true and 133 a JSON type of WIFI; with
        // no active network, 37 answers NONE and 22 and 13 answer false.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertEquals("WIFI", act(37, ""));
        assertEquals("true", act(22, ""));
        assertEquals("WIFI", json(act(133, "")).getString("type"));
        shadowOf(cm).setActiveNetworkInfo(null);
        assertEquals("NONE", act(37, ""));
        assertEquals("false", act(22, ""));
        assertEquals("false", act(13, ""));
    }

    @Test
    public void feedbackClipboardAndWebPage() throws Exception {
        // Vibrate for 120 ms, show a toast and copy text; the looper is idled before the toast and
        // clipboard are read.
        act(3, "120");
        assertEquals(120, shadowOf((Vibrator) service(Context.VIBRATOR_SERVICE)).getMilliseconds());
        act(4, "saved");
        act(1, "ABC-123");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("saved", ShadowToast.getTextOfLatestToast());
        assertEquals("ABC-123", ((ClipboardManager) service(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText().toString());
        // Command 29 must open LannoRiaWebActivity with the url from its JSON as the url extra.
        assertEquals("true", act(29, "{\"url\":\"http://127.0.0.1/notice\"}"));
        Intent page = started();
        assertEquals(LannoRiaWebActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("http://127.0.0.1/notice", page.getStringExtra("url"));
    }

    @Test
    public void channelVersionsAndUrlParams() throws Exception {
        assertEquals("googleplay", act(11, ""));
        // Command 9 answers 125002, while command 40 answers the value that command 128 set, once
        // the looper has idled.
        assertEquals("125002", act(9, ""));
        act(128, "125009");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("125009", act(40, ""));
        // The parameters from command 59 must contain scene=shop followed by an ampersand, so more
        // parameters come after it.
        assertTrue(act(59, "{\"scene\":\"shop\"}").contains("scene=shop&"));
    }

    @Test
    public void commandsOfMissingPluginsAnswerFailure() throws Exception {
        // Commands 64 and 90 answer empty, and 1133 and 409 raise events with ret 0, when the
        // plug-ins they need are not present.
        assertEquals("", act(64, "{\"text\":\"hi\"}"));
        assertEquals("", act(90, ""));
        act(1133, "{\"nickName\":\"ace\"}");
        assertEquals(0, awaitEvent(JNIDefine.RESULT_MODIFY_USER_INFORMATION).getInt("ret"));
        act(409, "");
        assertEquals(0, awaitEvent(409).getInt("ret"));
    }

    @Test
    public void gameStateCommands() throws Exception {
        // Command 71 answers false here; command 81 with true must set the keep-screen-on window
        // flag after an idle.
        assertEquals("false", act(71, ""));
        act(81, "true");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue((game.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        ((AudioManager) service(Context.AUDIO_SERVICE)).setRingerMode(AudioManager.RINGER_MODE_SILENT);
        // With the ringer set to silent, command 18 must answer true.
        assertEquals("true", act(18, ""));
    }

    @Test
    public void appInfoAndCustomerService() throws Exception {
        // Command 101 answers the version name; command 97 answers true and dials tel:10000.
        assertEquals("1.25.002", act(101, ""));
        assertEquals("true", act(97, ""));
        assertEquals("tel:10000", started().getDataString());
    }

    @Test
    public void shakeSendsEventsUntilClosed() throws Exception {
        SensorManager sensors = (SensorManager) service(Context.SENSOR_SERVICE);
        // An accelerometer is added because the shadow sensor manager starts with none.
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensors).addSensor(accelerometer);
        act(118, "");
        // Two readings one second apart, one near rest and one with x at 30, must together give
        // exactly one shake event.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer).setValues(new float[]{1, 0, 9.8f}).setTimestamp(2_000_000_000L).build());
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer).setValues(new float[]{30, 0, 9.8f}).setTimestamp(3_000_000_000L).build());
        assertEquals(1, events(JNIDefine.ON_OPEN_SHAKE_CALLBACK).size());
        // After command 119 closes shake, a strong reading must add no event.
        act(119, "");
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer).setValues(new float[]{30, 0, 9.8f}).setTimestamp(5_000_000_000L).build());
        assertEquals(1, events(JNIDefine.ON_OPEN_SHAKE_CALLBACK).size());
    }

    @Test
    public void screenGameIdSafeAreaAndOtherApps() throws Exception {
        // Command 124 takes an ActivityInfo orientation constant as text and applies it after an
        // idle.
        act(124, String.valueOf(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, game.getRequestedOrientation());
        // Command 127 must set the game id both in base info and in app ext info under
        // chargeGameId.
        act(127, "2002");
        assertEquals(2002, GameSDKJava.sGameBaseInfo.getGameId());
        assertEquals(2002, ZGSDKForLannoRia.getAppExtInfo().get("chargeGameId"));
        // 129 answers whether a package is installed; 131 launches one, here this app's
        // LauncherActivity.
        assertEquals("true", act(129, app.getPackageName()));
        assertEquals("false", act(129, "com.example.absent"));
        assertEquals("true", act(131, app.getPackageName()));
        assertEquals(LauncherActivity.class.getName(), started().getComponent().getClassName());
        // An empty apk file is created first; command 130 must then start an intent with the
        // package-archive type.
        File apk = new File(app.getExternalFilesDir(null), "extra.apk");
        assertTrue(apk.createNewFile());
        assertEquals("true", act(130, apk.getPath()));
        assertEquals("application/vnd.android.package-archive", started().getType());
        // Command 1143 answers safe-area insets, with top 0 on the emulated display.
        assertEquals(0, json(act(1143, "")).getInt("top"));
    }

    @Test
    public void foldersBatteryAndSettings() throws Exception {
        // 132 answers a folder path that must be a directory; 137 opens Wi-Fi settings; 148
        // answers the battery capacity, 64 here.
        assertTrue(new File(act(132, "")).isDirectory());
        assertEquals("true", act(137, ""));
        assertEquals(Settings.ACTION_WIFI_SETTINGS, started().getAction());
        shadowOf((BatteryManager) service(Context.BATTERY_SERVICE)).setIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY, 64);
        assertEquals("64", act(148, ""));
    }

    @Test
    public void locationDensityAndPages() throws Exception {
        // A last known network location is planted, and command 153 must answer its longitude
        // exactly, compared with a delta of 0.
        Location here = new Location(LocationManager.NETWORK_PROVIDER);
        here.setLatitude(47.5);
        here.setLongitude(19.05);
        shadowOf((LocationManager) service(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, here);
        assertEquals(19.05, json(act(153, "")).getDouble("longitude"), 0);
        // 157 answers the display density as String.valueOf writes it; 188 opens a page carrying
        // the given name in the protocol extra.
        assertEquals(String.valueOf(game.getResources().getDisplayMetrics().density), act(157, ""));
        assertEquals("true", act(188, "userAgreement"));
        assertEquals("userAgreement", started().getStringExtra("protocol"));
    }

    @Test
    public void storeHttpAndOtherApks() throws Exception {
        // Command 410 requests the test server's base url and must raise GAME_HTTP_REQUEST_RESULT
        // with data ok.
        act(410, new JSONObject().put("url", TestServer.SERVER.baseUrl()).toString());
        assertEquals("ok", awaitEvent(JNIDefine.GAME_HTTP_REQUEST_RESULT).getString("data"));
        assertEquals("1.25.002", json(act(1135, app.getPackageName())).getString("versionName"));
        assertEquals("true", act(1115, ""));
        assertEquals("market://details?id=" + app.getPackageName(), started().getDataString());
    }
}
