// Stand-in for Twitter Kit's core entry point (share service, not rebuilt; the kit is archived):
// there is no Twitter session to set up, so it only notes the call.
package com.twitter.sdk.android.core;

import android.content.Context;
import android.util.Log;

public class Twitter {

    public static void initialize(Context context) {
        Log.i("Twitter", "initialized for " + context.getPackageName());
    }
}
