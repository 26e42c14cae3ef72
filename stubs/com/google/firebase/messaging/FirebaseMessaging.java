// Stand-in for Firebase Cloud Messaging's FirebaseMessaging (not served by the registries here):
// issues this process one registration token, as there is no messaging server to ask.
package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;

import java.util.UUID;

public class FirebaseMessaging {

    private static FirebaseMessaging sInstance;
    private final String mToken = UUID.randomUUID().toString().replace("-", "");

    public static synchronized FirebaseMessaging getInstance() {
        if (sInstance == null) {
            sInstance = new FirebaseMessaging();
        }
        return sInstance;
    }

    public Task<String> getToken() {
        return new Task<>(mToken, null);
    }
}
