/*
 * Bridges the game to the AIHelp customer-support library: initApp starts the library from three
 * manifest meta-data values and registers this object for the init callback. showCustomDialog only
 * posts the caller's JSON to a main-thread Handler, which keeps the latest request until the init
 * message arrives and then opens the conversation or FAQ screen. The Handler is the only code that
 * touches isInit and showParams, so they are read and written on the main thread alone. After
 * init, unread-message counts are polled and forwarded to the game engine as JSON events.
 */
package com.lannoria.aihelp;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.lannoria.common.utils.ZGJsonBuilder;
import com.lannoria.gamelib.PlatEX;
import com.lannoria.zgsdk.IApplication;
import com.lannoria.zgsdk.ZGSDK;
import com.melrevo.log.ZGLog;
import com.melrevo.utils.AndroidUtils;

import net.aihelp.config.ConversationConfig;
import net.aihelp.config.FaqConfig;
import net.aihelp.config.UserConfig;
import net.aihelp.config.enums.ConversationIntent;
import net.aihelp.config.enums.ShowConversationMoment;
import net.aihelp.init.AIHelpSupport;
import net.aihelp.ui.listener.OnAIHelpInitializedCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class ThirdPartySdk implements IApplication, OnAIHelpInitializedCallback {

    private static final String TAG = "AIHelp";

    /**
     * Set only by the AIHELP_INIT message; until then show requests are held in showParams.
     */
    private static boolean isInit = false;

    private static ThirdPartySdk sInstance;
    /**
     * Holds at most one pending request: a second show before init overwrites the first, and ""
     * means nothing is pending.
     */
    private static String showParams = "";

    /**
     * Lazily creates one shared instance; synchronized so concurrent first calls cannot create
     * two.
     */
    public static synchronized ThirdPartySdk getInstance(String appName) {
        if (sInstance == null)
            sInstance = new ThirdPartySdk();
        return sInstance;
    }

    @Override
    public void initApp(Application application) {

        Log.e(TAG, "start init");

        AIHelpSupport.init(application, AndroidUtils.getMetaInApplication(application, "AIHELP_APPKEY"), AndroidUtils.getMetaInApplication(application, "AIHELP_DOMAIN"), AndroidUtils.getMetaInApplication(application, "AIHELP_APPID"));
        AIHelpSupport.setOnAIHelpInitializedCallback(this);

    }

    private static final int AIHELP_INIT = 0;
    private static final int AIHELP_SHOW = 1;

    /**
     * Bound to the main looper, so init and show messages run one at a time in the order they were
     * posted.
     */
    public static Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case AIHELP_INIT:
                    // Falls through into the AIHELP_SHOW case on purpose; the msg.what checks
                    // below split the two paths. For example, a show posted before init is stored
                    // here, and the later init message finds it non-empty, shows it and clears it.
                    isInit = true;
                case AIHELP_SHOW:
                    // 未初始化时先缓存参数，初始化完成后再展示
                    if (msg.what == AIHELP_SHOW) {
                        showParams = (String) msg.obj;
                        if (isInit) {
                            showRealConversation(showParams);
                            showParams = "";
                        }
                    }
                    if (msg.what == AIHELP_INIT) {
                        if (!showParams.isEmpty()) {
                            showRealConversation(showParams);
                            showParams = "";
                        }
                    }
                    break;
            }
        }
    };


    /**
     * Only posts the request, so it may be called from any thread; the context argument is not
     * read.
     */
    public static void showCustomDialog(Context context, String params) {

        Log.e(TAG, "start show customDialog");

        // params 帶了welcomeMessage，isFaq，storyNode等参数
        // 打开AIHelp常规对话界面
        Message msg = mHandler.obtainMessage();
        msg.what = AIHELP_SHOW;
        msg.obj = params;

        mHandler.sendMessage(msg);
    }

    public static void updateUserInfo(Context context, String params) {

        // Copies the id and nickname from the current ZGSDK user into the support library.
        ZGSDK sdk = ZGSDK.getInstance();
        String userId = sdk.getUserInfo().getUserId();
        String nickName = sdk.getUserInfo().getNickName();

        Log.e(TAG, "updateUserInfo userId = " + userId + " nickName " + nickName);

        UserConfig config = new UserConfig.Builder().setUserId(userId).setUserName(nickName).build();
        AIHelpSupport.updateUserInfo(config);
    }

    private static void showRealConversation(String params) {
        String mode = "";
        String welcomeMessage = "";
        boolean isFaq = false;
        String storyNode = "";
        try {
            // If parsing fails, mode stays "" and matches neither branch below, the welcome text
            // is "" and isFaq is false, so a plain conversation opens.
            JSONObject json = new JSONObject(params);
            // A missing "mode" key defaults to "2", which keeps the human-support button visible
            // on the bot page; "3" opens straight into human support.
            mode = json.optString("mode", "2");

            welcomeMessage = json.optString("welcomeMessage", "welcome");
            isFaq = json.optBoolean("isFaq");
            storyNode = json.optString("storyNode");

        } catch (JSONException e) {
            e.printStackTrace();
        }
        ConversationConfig.Builder conversationConfig = new ConversationConfig.Builder();

        if ("2".equals(mode))
            conversationConfig.setAlwaysShowHumanSupportButtonInBotPage(true);
        if ("3".equals(mode))
            conversationConfig.setConversationIntent(ConversationIntent.HUMAN_SUPPORT);

        // 设置WelcomeMessage
        conversationConfig.setWelcomeMessage(welcomeMessage);
        if (!TextUtils.isEmpty(storyNode)) {
            // 设置剧本
            conversationConfig.setStoryNode(storyNode);
        }
        // For example, {"mode":"3","isFaq":true} opens the FAQ sections with the human-support
        // conversation config attached and the conversation entry always shown.
        if (isFaq) {
            ZGLog.e(TAG, "启用Faq");
            FaqConfig.Builder faqBuilder = new FaqConfig.Builder();
            faqBuilder.setShowConversationMoment(ShowConversationMoment.ALWAYS);
            faqBuilder.setConversationConfig(conversationConfig.build());
            AIHelpSupport.showAllFAQSections(faqBuilder.build());
        } else {
            AIHelpSupport.showConversation(conversationConfig.build());
        }
    }

    @Override
    public void onAIHelpInitialized() {

        Log.e(TAG, "init success");

        // Posting the init message, rather than setting the flag here, keeps the flag and the
        // pending request on the main thread.
        mHandler.sendEmptyMessage(AIHELP_INIT);

        //startUnreadMessageCountPolling将在onAIHelpInitialized之后才执行，不会出错
        AIHelpSupport.startUnreadMessageCountPolling(msgCount -> engineOnEvent(2301, new ZGJsonBuilder().add("ret", 1).add("msgCount", msgCount).build().toString()));

    }

    /**
     * Events are dropped when no game engine is registered.
     */
    private void engineOnEvent(int eventId, String jsonDatas) {
        if (PlatEX.sGameEngine != null)
            PlatEX.sGameEngine.engineOnEvent(eventId, jsonDatas);
    }

}
