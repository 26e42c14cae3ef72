/*
 * Sends a plain text SMS, choosing the sending API by Android version and reporting through
 * ReportManager which path ran. From M on the message goes through the first active subscription;
 * below M it goes through the default SmsManager.
 */
package com.lannoria.common.utils;

import android.app.PendingIntent;
import android.content.Context;
import android.os.Build;
import android.telephony.SmsManager;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;

import com.lannoria.platform.report.ReportManager;

import java.util.List;

public class SendMessageUtil {

    /**
     * The event is reported after sendSms returns, even when sendSms sent nothing because no
     * subscription was active.
     */
    public static void checkVersionAndSendSms(Context context,String phoneNumber, String message, PendingIntent sentIntent, PendingIntent deliveryIntent) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            sendSms(context,phoneNumber, message, sentIntent, deliveryIntent);
            ReportManager.getInstance().eventReport(8, 8002, "6.0以上手机使用新方法");
        } else {
            SmsManager smsManager = SmsManager.getDefault();
            smsManager.sendTextMessage(phoneNumber, null, message, sentIntent, deliveryIntent);
            ReportManager.getInstance().eventReport(8, 8001, "6.0以下手机直接调用直接调用系统的发送短信");
        }
    }

    public static void sendSms(Context context, String phoneNumber, String message, PendingIntent sentIntent, PendingIntent deliveryIntent) {

        SubscriptionManager subManager = (SubscriptionManager) context.getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE);
        List<SubscriptionInfo> subscriptionInfoList = subManager.getActiveSubscriptionInfoList();
        // With no active subscription, or a null list, the method returns without sending, so
        // sentIntent and deliveryIntent are not triggered from here.
        if (subscriptionInfoList == null || subscriptionInfoList.isEmpty()) {
            return;
        }
        //第一张sim卡
        SubscriptionInfo subscriptionInfo = subscriptionInfoList.get(0);

        if (subscriptionInfo!=null) {
            // The subscription at index 0 is used, whichever SIM is the default for SMS.
            SmsManager smsManager = SmsManager.getSmsManagerForSubscriptionId(subscriptionInfo.getSubscriptionId());
            // The message is passed as a single part; nothing here splits a long message into
            // parts.
            smsManager.sendTextMessage(phoneNumber, null, message, sentIntent,deliveryIntent);
        }
    }
}
