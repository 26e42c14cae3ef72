/*
 * Lifecycle hooks an SDK implementation receives: application creation, base-context attachment,
 * configuration changes and activity creation.
 */
package com.lannoria.platform.base;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

public interface ISDK {

    void onApplicationCreate(Application application);

    void onAttachBaseContext(Context base, Application application);

    void onConfigurationChanged(Configuration newConfig);

    void onActivityCreate(Activity activity);
}
