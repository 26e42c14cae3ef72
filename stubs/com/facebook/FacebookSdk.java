/* Stand-in for the Facebook SDK (com.facebook:facebook-core): plain sign-in service stand-in. */
package com.facebook;

import android.content.Context;

/**
 * The stand-in needs no set-up: sign-in and Graph answers work without it.
 */
public final class FacebookSdk {

    public static void sdkInitialize(Context context) {
    }
}
