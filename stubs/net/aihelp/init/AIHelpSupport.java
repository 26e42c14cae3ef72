// Stand-in for AIHelp's entry point (customer-service service, not served by the registries
// here): init succeeds when the app key, domain and app id are set; the support pages are asked
// for with an intent (action ACTION_SHOW, extras "page", "welcomeMessage", "storyNode",
// "humanSupport", "userId"), which no screen of this build answers; unread counts come from
// deliverUnreadCount, as there is no support server.
package net.aihelp.init;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import net.aihelp.config.ConversationConfig;
import net.aihelp.config.FaqConfig;
import net.aihelp.config.UserConfig;
import net.aihelp.config.enums.ConversationIntent;
import net.aihelp.ui.listener.OnAIHelpInitializedCallback;
import net.aihelp.ui.listener.OnMessageCountArrivedCallback;

public class AIHelpSupport {

    public static final String ACTION_SHOW = "net.aihelp.action.SHOW";
    private static final Handler sMain = new Handler(Looper.getMainLooper());
    private static Context sContext;
    private static boolean sReady;
    private static OnAIHelpInitializedCallback sInitCallback;
    private static OnMessageCountArrivedCallback sCountCallback;
    private static UserConfig sUser;

    public static void init(Context context, String appKey, String domain, String appId) {
        sContext = context.getApplicationContext();
        sReady = !TextUtils.isEmpty(appKey) && !TextUtils.isEmpty(domain) && !TextUtils.isEmpty(appId);
        notifyInit();
    }

    public static void setOnAIHelpInitializedCallback(OnAIHelpInitializedCallback callback) {
        sInitCallback = callback;
        notifyInit();
    }

    private static void notifyInit() {
        final OnAIHelpInitializedCallback callback = sInitCallback;
        if (sReady && callback != null) {
            sMain.post(callback::onAIHelpInitialized);
        }
    }

    public static void updateUserInfo(UserConfig config) {
        sUser = config;
    }

    public static void showConversation(ConversationConfig config) {
        show("conversation", config);
    }

    public static void showAllFAQSections(FaqConfig config) {
        show("faq", config.conversationConfig);
    }

    private static void show(String page, ConversationConfig config) {
        if (!sReady) {
            Log.w("AIHelp", "not initialised");
            return;
        }
        Intent intent = new Intent(ACTION_SHOW).setPackage(sContext.getPackageName())
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .putExtra("page", page)
                .putExtra("welcomeMessage", config.welcomeMessage)
                .putExtra("storyNode", config.storyNode)
                .putExtra("humanSupport", config.alwaysShowHumanSupportButtonInBotPage
                        || config.conversationIntent == ConversationIntent.HUMAN_SUPPORT)
                .putExtra("userId", sUser == null ? null : sUser.userId);
        try {
            sContext.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.w("AIHelp", "no support screen: " + e.getMessage());
        }
    }

    public static void startUnreadMessageCountPolling(OnMessageCountArrivedCallback callback) {
        sCountCallback = callback;
    }

    /**
     * What the support server would push: the number of replies the user has not read.
     */
    public static void deliverUnreadCount(int count) {
        final OnMessageCountArrivedCallback callback = sCountCallback;
        if (callback != null) {
            sMain.post(() -> callback.onMessageCountArrived(count));
        }
    }
}
