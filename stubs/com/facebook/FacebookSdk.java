/* Stand-in for the Facebook SDK (com.facebook:facebook-core): plain sign-in service stand-in. */
package com.facebook;

import android.content.Context;

/**
 * Holds the application context once the SDK is initialised.
 */
public final class FacebookSdk {

    private static Context sContext;

    public static synchronized void sdkInitialize(Context context) {
        sContext = context.getApplicationContext();
    }

    public static synchronized boolean isInitialized() {
        return sContext != null;
    }
}
