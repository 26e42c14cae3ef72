package com.lannoria.basic;

import android.Manifest;
import android.content.Intent;

import com.lannoria.gamelib.ZenLoginActivity;

/**
 * The launcher: the privacy and permission gate of ZenLoginActivity, then the game screen.
 */
public class LauncherActivity extends ZenLoginActivity {
    @Override
    protected Intent buildGameIntent() {
        // The launch extras (a tapped push message) go on to the game screen, whose SDK reads them.
        return new Intent(this, ZGUnityPlayerActivity.class).putExtras(getIntent());
    }

    @Override
    protected String[] buildPermissionList() {
        return new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    }
}
