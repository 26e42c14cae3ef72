/*
 * Holds one Facebook CallbackManager for the process, created on first request; synchronization
 * makes concurrent first calls share that one object.
 */
package com.lannoria.facebook;

import com.facebook.CallbackManager;

public class CallbackManagerWrapper {
    private static CallbackManager callbackManager;

    public static synchronized CallbackManager getInstance() {
        if (callbackManager == null) {
            callbackManager = CallbackManager.Factory.create();
        }
        return callbackManager;
    }

}
