package com.lannoria.plugin;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.lannoria.platform.ZGBaseConfigHelper;
import com.lannoria.plugin.sdk.ThirdSdkReflect;

/**
 * Hands application start, init and activity lifecycle calls to the external plug-ins that the
 * SDK base info lists under "ext_plugin" (comma separated). Each is
 * com.lannoria.&lt;name&gt;.ThirdPartySdk with a no-argument getInstance(); a plug-in without the
 * called method is skipped.
 */
public class ExternalPluginDispatcher {

    private static ExternalPluginDispatcher sInstance;

    public static synchronized ExternalPluginDispatcher getInstance() {
        if (sInstance == null) {
            sInstance = new ExternalPluginDispatcher();
        }
        return sInstance;
    }

    public void initApp(Application application) {
        onActivityLifecycle("initApp", new Class[]{Application.class}, new Object[]{application});
    }

    public void init(Context context) {
        onActivityLifecycle("init", new Class[]{Context.class}, new Object[]{context});
    }

    public void onActivityLifecycle(String methodName, Class<?>[] parameterTypes, Object[] args) {
        String plugins = ZGBaseConfigHelper.getInstance().getBaseInfo().getExtPlugin();
        if (TextUtils.isEmpty(plugins)) {
            return;
        }
        for (String name : plugins.split(",")) {
            ThirdSdkReflect.invoke(name, methodName, parameterTypes, args);
        }
    }
}
