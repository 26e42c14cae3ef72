/*
 * Connects Firebase analytics and messaging to the game layer. initApp creates the analytics
 * instance. init, run only once, checks Play services and fetches the FCM token, which is sent on
 * through PlatEX.sendDeviceToken. Push content, from a received notification or from the extras of
 * a launching Intent, becomes a JSON string with body, title, subTitle and extra and is posted as
 * message 17 on PlatEX.mSequHandler. Four game event IDs are mapped onto five Firebase events.
 * onEvent reads mFirebaseAnalytics without a null check, so initApp must run first.
 */
package com.lannoria.firebase;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.RemoteMessage;
import com.lannoria.gamelib.PlatEX;
import com.lannoria.gamelib.plugin.sdk.IAnalytics;
import com.lannoria.zgsdk.IActivity;
import com.melrevo.log.ZGLog;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ThirdPartySdk implements IActivity, IAnalytics {

    private static ThirdPartySdk sInstance;
    private static final String LOG_TAG = "FireBase";
    /**
     * Set once in initApp and then reused; every event-logging branch below dereferences it
     * directly.
     */
    private FirebaseAnalytics mFirebaseAnalytics;
    public static synchronized ThirdPartySdk getInstance() {
        if(sInstance == null){
            sInstance = new ThirdPartySdk();
        }
        return sInstance;
    }

    /**
     * Set right after the token request is started rather than when it completes, so a later init
     * call does not retry a failed token fetch.
     */
    private  boolean hadDoInit = false;

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onKillProcess(Activity activity) {

    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {

    }

    @Override
    public void onPause(Activity activity) {

    }

    @Override
    public void onResume(Activity activity) {
        // Play services are checked again on every resume, not only during init.
        checkGoogleServiceAvailable(activity);
    }

    @Override
    public void onStart(Activity activity) {

    }

    @Override
    public void onStop(Activity activity) {

    }

    @Override
    public void onDestroy(Activity activity) {

    }

    @Override
    public void onRestart(Activity activity) {

    }

    @Override
    public void onWindowFocusChanged(Activity activity, boolean hasFocus) {

    }

    /**
     * Passes the launching intent on, so an app started from a notification carrying body/title
     * extras delivers that content to the game.
     */
    public void onCreate(Bundle savedInstanceState, Intent intent) {
        sendMessage(intent);
    }

    /**
     * subTitle and extra are always empty; org.json's put with a null value removes the key, so a
     * notification without a body yields JSON with no "body" field.
     */
    public void sendMessage(RemoteMessage.Notification notification ){
        try {
            // obtainMessage takes a pooled Message already targeted at this handler; 17 is the
            // same code used for intent-based pushes below.
            Message msg = PlatEX.mSequHandler.obtainMessage();
            msg.what = 17;
            JSONObject result = new JSONObject();
            result.put("body",notification.getBody());
            result.put("title",notification.getTitle());
            result.put("subTitle","");
            result.put("extra","");
            msg.obj = result.toString();
            PlatEX.mSequHandler.sendMessage(msg);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void sendMessage(Intent  intent ){
        if (intent != null) {
            Bundle extras = intent.getExtras();
            if (extras != null) {
                try {
                    Message msg = PlatEX.mSequHandler.obtainMessage();
                    msg.what = 17;
                    JSONObject result = new JSONObject();
                    // Posts only when body or title is present, so a plain launch intent with
                    // unrelated extras sends nothing; with only a title, the null body drops the
                    // "body" key.
                    if (extras.getString("body") != null || extras.getString("title") != null) {
                        result.put("body", extras.getString("body"));
                        result.put("title", extras.getString("title"));
                        result.put("subTitle", "");
                        result.put("extra", "");
                        msg.obj = result.toString();
                        PlatEX.mSequHandler.sendMessage(msg);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void initApp(Application application) {
        if (mFirebaseAnalytics == null) {
            Log.e(LOG_TAG, "init app");
            mFirebaseAnalytics = FirebaseAnalytics.getInstance(application);
        }
    }

    @Override
    public void init(Context context, JSONObject extendData) {

        if (!hadDoInit){
            ZGLog.d(LOG_TAG, "init");
            checkGoogleServiceAvailable(context);
            FirebaseMessaging.getInstance().getToken()
                    .addOnCompleteListener(new OnCompleteListener<String>() {
                        @Override
                        public void onComplete(Task<String> task) {
                            // On failure the token is only logged, and nothing is sent to the
                            // platform.
                            if (!task.isSuccessful()) {
                                Log.w(LOG_TAG, "Fetching FCM registration token failed", task.getException());
                                return;
                            }

                            // Get new FCM registration token
                            String token = task.getResult();
                            sendDeviceToken(token);
                            ZGLog.d(LOG_TAG, "token: " + token);
                        }
                    });

            hadDoInit = true;
        }
    }

    @Override
    public void onEvent(Context context, String eventID, HashMap<String, String> keysAndValues) {

    }

    @Override
    public void onEvent(Context context, String eventID) {

        // eventID must be non-null, since equals is called on it; only "ry_firstRequest" is
        // mapped, to Firebase's sign_up.
        if (eventID.equals("ry_firstRequest")) {
            ZGLog.d(LOG_TAG, "SIGN_UP");
            Bundle bundle = new Bundle();
            bundle.putString("method", "default");//用户注册方式； ‘default’,代表自己
            mFirebaseAnalytics.logEvent("sign_up", bundle);
        }
    }

    @Override
    public void onEvent(Context context, String eventID, String eventLabel) {
        // eventLabel is ignored; only "ry_loninSuccess" is mapped, to Firebase's login.
        if (eventID.equals("ry_loninSuccess")) {
            ZGLog.d(LOG_TAG, "LOGIN");
            Bundle bundle = new Bundle();
            bundle.putString("method",  "default");//用户登陆方式 ； ‘default',代表自己
            mFirebaseAnalytics.logEvent("login", bundle);
        }
    }

    @Override
    public void onEvent(Context context, String eventID, String eventLabel, String jsonString) {

    }

    @Override
    public void onEvent(Context context, String eventID, String paramName, HashMap<String, String> keysAndValues) {
        // One Bundle serves all three branches; since an eventID matches at most one of them, each
        // logged event gets only its own params.
        Bundle params = new Bundle();
        if (eventID.equals("pay_succeed")) {
            try {
                ZGLog.d(LOG_TAG, "pay event :" + keysAndValues.get("payValue"));
                // payValue must be a JSON object text; malformed JSON throws JSONException, which
                // is caught below, and the purchase is then not logged.
                JSONObject payJson = new JSONObject(keysAndValues.get("payValue"));
                String goodsName = "goodName" ;
                String goodsId ="goodId";
                // An empty or missing goodsname or goodsid keeps its placeholder; e.g.
                // {"goodsname":"","goodsid":"g1","price":4.99} logs name "goodName", id "g1",
                // price 4.99.
                if(!TextUtils.isEmpty(payJson.optString("goodsname"))){
                    goodsName = payJson.optString("goodsname");
                }
                if (!TextUtils.isEmpty(payJson.optString("goodsid"))){
                    goodsId = payJson.optString("goodsid") ;
                }
                // optDouble returns NaN when price is missing or not numeric, and NaN is logged as
                // is.
                double goodsPrice = payJson.optDouble("price");
                ZGLog.d(LOG_TAG, Arrays.asList(eventID, goodsName, goodsId, goodsPrice).toString());
                params.putString(FirebaseAnalytics.Param.ITEM_ID, goodsId);
                params.putString(FirebaseAnalytics.Param.ITEM_NAME, goodsName);
                params.putDouble(FirebaseAnalytics.Param.PRICE, goodsPrice);
                mFirebaseAnalytics.logEvent("ZG_Purchase", params);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        if (eventID.equals("ad_show")){
            try {
                ZGLog.d(LOG_TAG, Arrays.asList(eventID, keysAndValues.get("ad_type")).toString());
                // A missing ad_type puts a null item ID; both ad events use the same key and
                // differ only in event name.
                params.putString(FirebaseAnalytics.Param.ITEM_ID,keysAndValues.get("ad_type"));
                mFirebaseAnalytics.logEvent("ZG_Ad_Show", params);
            }catch (Exception exception){
                exception.printStackTrace();
            }
        }

        if (eventID.equals("ad_click")){
            try {
                ZGLog.d(LOG_TAG, Arrays.asList(eventID, keysAndValues.get("ad_type")).toString());
                params.putString(FirebaseAnalytics.Param.ITEM_ID,keysAndValues.get("ad_type"));
                mFirebaseAnalytics.logEvent("ZG_Ad_Clicked", params);
            }catch (Exception exception){
                exception.printStackTrace();
            }
        }

    }

    @Override
    public void onEventValue(Context context, String eventID, Map<String, String> keysAndValues, int value) {

    }

    private void checkGoogleServiceAvailable(Context context ){
        // When services are not available, the context must be an Activity, because
        // makeGooglePlayServicesAvailable is handed a cast Activity; otherwise ClassCastException
        // is thrown.
        if( GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context) != ConnectionResult.SUCCESS){
            GoogleApiAvailability
                    .getInstance()
                    .makeGooglePlayServicesAvailable((Activity) context);

        }
    }

    /**
     * Also called by the messaging service when FCM issues a refreshed token, so both token paths
     * end in PlatEX.sendDeviceToken.
     */
    protected void sendDeviceToken(String token) {
        PlatEX.sendDeviceToken(token);
    }
}
