// Stand-in for Firebase Cloud Messaging's RemoteMessage: reads a message from the extras of the
// intent that delivers it ("from", "gcm.n.title", "gcm.n.body", other keys as data).
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public class RemoteMessage {

    private final Bundle mBundle;

    public RemoteMessage(Bundle bundle) {
        mBundle = bundle;
    }

    public String getFrom() {
        return mBundle.getString("from");
    }

    public Map<String, String> getData() {
        Map<String, String> data = new HashMap<>();
        for (String key : mBundle.keySet()) {
            // The "message_type" and "collapse_key" keys stay in the data here, unlike Firebase,
            // which leaves them out along with "from" and the "gcm." and "google." keys.
            if (!key.equals("from") && !key.startsWith("gcm.") && !key.startsWith("google.")) {
                data.put(key, String.valueOf(mBundle.get(key)));
            }
        }
        return data;
    }

    public Notification getNotification() {
        if (mBundle.getString("gcm.n.title") == null && mBundle.getString("gcm.n.body") == null) {
            return null;
        }
        return new Notification(mBundle.getString("gcm.n.title"), mBundle.getString("gcm.n.body"));
    }

    public static class Notification {
        private final String mTitle;
        private final String mBody;

        Notification(String title, String body) {
            mTitle = title;
            mBody = body;
        }

        public String getTitle() {
            return mTitle;
        }

        public String getBody() {
            return mBody;
        }
    }
}
