/*
 * Handles Firebase Cloud Messaging callbacks for the app. A refreshed token is routed through the
 * shared firebase ThirdPartySdk to the game platform. A message with a notification payload is
 * forwarded to the game as message 17 and is also shown as a system notification that reopens the
 * app's launch activity. Data-only messages are only logged.
 */
package com.lannoria.firebase;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.lannoria.gamelib.GameSDKJava;
import com.melrevo.log.ZGLog;
import com.melrevo.utils.ResUtils;

public class ZGFirebaseService  extends FirebaseMessagingService{

    @Override
    public void onNewToken(String token) {
        Log.d("FireBase", "refresh token: " + token);
        // getInstance creates the shared instance if needed, so the token is forwarded even before
        // init has run.
        ThirdPartySdk.getInstance().sendDeviceToken(token);
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        ZGLog.d("FireBase", "From: " + remoteMessage.getFrom());

        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            ZGLog.d("FireBase", "Message data payload: " + remoteMessage.getData());
        }

        // Check if message contains a notification payload.
        if (remoteMessage.getNotification() != null) {
            ZGLog.d("FireBase", "Message Notification Body: " + remoteMessage.getNotification().getBody());

            // The game receives the push content first; the notification below is then posted
            // whether or not the game layer is active.
            ThirdPartySdk.getInstance().sendMessage(remoteMessage.getNotification());
            sendNotification(remoteMessage,remoteMessage.getNotification().getBody());
        }
    }

    @Override
    public void onDeletedMessages() {
        super.onDeletedMessages();


    }

    private void sendNotification(RemoteMessage remoteMessage ,String messageBody) {
        // The launch activity's class is looked up by name, so the notification reopens whatever
        // activity the package declares as its launcher.
        Intent launchIntent = getPackageManager().getLaunchIntentForPackage(getPackageName());
        Class<?> cls = null;

        try {
            cls = Class.forName(launchIntent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        Intent intent = new Intent(this, cls);
        // CLEAR_TOP brings an existing instance of the launch activity to the front instead of
        // stacking a new one on top of it.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // Request code 0 gives every notification the same PendingIntent identity, and ONE_SHOT
        // lets it fire once. IMMUTABLE is required from Android 12 on.
        PendingIntent pendingIntent  = PendingIntent.getActivity(this, 0, intent ,PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);

        // The game's channel string is used as the notification channel id, both for the builder
        // and for the channel created below.
        String channelId = GameSDKJava.sGameBaseInfo.getChannel();
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        int smallIcon = ResUtils.getDrawableId(this, "jpush_notification_icon");
        // A zero resource id is treated as not found, so the launcher icon is used when no
        // jpush_notification_icon drawable exists.
        if (smallIcon == 0) {
            smallIcon = ResUtils.getDrawableId(this, "ic_launcher");
        }

        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(this, channelId)
                        .setSmallIcon(smallIcon)
                        .setContentTitle(remoteMessage.getNotification().getTitle())
                        .setContentText(messageBody)
                        .setAutoCancel(true)
                        .setSound(defaultSoundUri)
                        .setContentIntent(pendingIntent);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Since android Oreo notification channel is needed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel that already exists keeps its user-chosen settings, so this runs
            // on every message without resetting them.
            NotificationChannel channel = new NotificationChannel(channelId,
                    "Channel human readable title",
                    NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(channel);
        }
        // The fixed id 0 makes each new push replace the previous notification rather than add
        // another one.
        notificationManager.notify(0, notificationBuilder.build());
    }
}
