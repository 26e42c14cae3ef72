package com.lannoria.zgsdk;

import android.app.Application;

/**
 * Plugins that set themselves up when the Application starts.
 */
public interface IApplication {

    void initApp(Application app);
}
