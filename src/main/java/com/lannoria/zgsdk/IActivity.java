package com.lannoria.zgsdk;

import android.app.Activity;
import android.content.Intent;

/**
 * Activity lifecycle calls that ZGSDK forwards to the plugins. onCreate is not part of it: it is
 * dispatched by reflection only to plugins that declare it.
 */
public interface IActivity {

    void onStart(Activity activity);

    void onResume(Activity activity);

    void onRestart(Activity activity);

    void onPause(Activity activity);

    void onStop(Activity activity);

    void onDestroy(Activity activity);

    void onNewIntent(Activity activity, Intent intent);

    void onWindowFocusChanged(Activity activity, boolean hasFocus);

    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    void onKillProcess(Activity activity);
}
