/*
 * Forwards game analytics events to AppsFlyer. initApp reads the key from the T_APPS_FLYER_KEY
 * application meta-data, then initializes and starts the SDK, sets the customer user id from
 * CUidTools.gccUid, and sets initSucceed. Each forwarding method checks that flag, so initApp must
 * run first. The onEvent overloads map a few internal event IDs to AppsFlyer events (registration,
 * login, purchase, ad view, ad click), and reportFromGame turns a JSON payload into an event of
 * any name, answering through its callback; init, onEventValue and two onEvent overloads only log
 * or do nothing.
 */
package com.lannoria.appsflyer;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.appsflyer.attribution.AppsFlyerRequestListener;
import com.lannoria.common.utils.CUidTools;
import com.lannoria.gamelib.plugin.sdk.IAnalytics;
import com.lannoria.gamelib.plugin.sdk.IReport;
import com.lannoria.zgsdk.IZGCallback;
import com.lannoria.zgsdk.ZGErrorCode;
import com.melrevo.log.ZGLog;
import com.melrevo.utils.AndroidUtils;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ThirdPartySdk implements IAnalytics, IReport {

	/**
	 * Lazily created by getInstance, which is synchronized so concurrent first calls share one
	 * instance.
	 */
	private static ThirdPartySdk sInstance;
	/**
	 * Becomes true only after init, start and setCustomerUserId all return without throwing;
	 * otherwise it stays false and every event is dropped, while reportFromGame reports an error.
	 */
	private boolean initSucceed = false;
	/**
	 * Stored before any SDK call, so it is set even when initialization later fails;
	 * reportFromGame takes its application context from here.
	 */
	private Application mApp;
	private static String LOG_TAG = "APPSFLYER";

	private ThirdPartySdk() {
	}

	public synchronized static ThirdPartySdk getInstance() {
		if (sInstance == null) {
			sInstance = new ThirdPartySdk();
		}
		return sInstance;
	}

	@Override
	public void initApp(Application application) {
		Log.e(LOG_TAG, "ThirdPartySdk -- >" + "initApp");
		try {
			this.mApp = application;
			// The attribution callbacks only log each key and value; no attribution data is kept.
			AppsFlyerConversionListener conversionDataListener = new AppsFlyerConversionListener() {
				@Override
				public void onConversionDataSuccess(Map<String, Object> conversionData) {
					for (String attrName : conversionData.keySet()) {
						ZGLog.d(LOG_TAG, "attribute: " + attrName + " = " + conversionData.get(attrName));
					}
				}

				@Override
				public void onConversionDataFail(String errorMessage) {
					ZGLog.d(LOG_TAG, "error getting conversion data: " + errorMessage);
				}

				@Override
				public void onAppOpenAttribution(Map<String, String> attributionData) {
					for (String attrName : attributionData.keySet()) {
						ZGLog.d(LOG_TAG, "attribute: " + attrName + " = " + attributionData.get(attrName));
					}
				}

				@Override
				public void onAttributionFailure(String errorMessage) {
					ZGLog.d(LOG_TAG, "error onAttributionFailure : " + errorMessage);
				}
			};
			String appKey = AndroidUtils.getMetaInApplication(application, "T_APPS_FLYER_KEY");
			// the key itself is not written to the log
			ZGLog.d(LOG_TAG, "appKey: " + (appKey == null || appKey.isEmpty() ? "<empty>" : "<set>"));
			// init has to come before start, which begins tracking for this application.
			AppsFlyerLib.getInstance().init(appKey, conversionDataListener, application);
			AppsFlyerLib.getInstance().start(mApp);

			// 使用gccuid
			AppsFlyerLib.getInstance().setCustomerUserId(CUidTools.gccUid(application));

			initSucceed = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void init(Context context, JSONObject jsonObject) {
		ZGLog.i(LOG_TAG, "init");
	}

	@Override
	public void onEvent(Context context, String eventID) {
		// Only "ry_firstRequest" is logged as a registration. eventID must not be null, and other
		// names are ignored.
		if (eventID.equals("ry_firstRequest") && initSucceed) {
			ZGLog.d(LOG_TAG, "register");
			Map<String, Object> eventValue = new HashMap<String, Object>();
			eventValue.put("af_customer_user_id", CUidTools.gccUid(context));
			AppsFlyerLib.getInstance().logEvent(context,"af_complete_registration", eventValue);
		}
	}

	@Override
	public void onEvent(Context context, String eventID, String eventLabel) {
		// eventLabel is not used; only the exact ID "ry_loninSuccess" is logged, as af_login.
		if (eventID.equals("ry_loninSuccess") && initSucceed) {
			ZGLog.d(LOG_TAG, "ry_loninSuccess");
			Map<String, Object> eventValue = new HashMap<String, Object>();
			eventValue.put("af_customer_user_id", CUidTools.gccUid(context));
			AppsFlyerLib.getInstance().logEvent(context,"af_login", eventValue);
		}
	}

	/**
	 * No-op, like the HashMap overload below.
	 */
	@Override
	public void onEvent(Context context, String eventID, String eventLabel, String jsonString) {

	}

	@Override
	public void onEvent(Context context, String eventID, String paramName, HashMap<String, String> keysAndValues) {

	}

	@Override
	public void onEvent(Context context, String eventId, HashMap<String, String> map) {
		// Before initialization every event is dropped without even logging its ID.
		if (!initSucceed) {
			return;
		}

		ZGLog.d(LOG_TAG, "Received event ID :" + eventId);

		if (eventId.equals("pay_succeed")) {
			try {

				ZGLog.d(LOG_TAG, "pay event :" +map.get("payValue"));

				// payValue must be a JSON object string; if it is missing or malformed, the
				// constructor throws, the catch only prints the trace, and no purchase is logged.
				JSONObject payJson = new JSONObject(map.get("payValue"));

				String productName = payJson.optString("productName");
				String productId = payJson.optString("productId");
				String cpaymentid = payJson.optString("c_paymentId");
				// Missing fields become "" for strings and NaN for price. For example,
				// {"productName":"Gems","productId":"g1","c_paymentId":"p9","price":4.99} gives
				// af_revenue 4.99, af_content_type "Gems", af_content_id "g1", af_order_id "p9"
				// and currency USD.
				double price = payJson.optDouble("price");

				ZGLog.d(LOG_TAG, Arrays.asList(eventId, productName, productId, price).toString());

				Map<String , Object> eventValue = new HashMap<String , Object >();// 记录购买事件

				eventValue.put("af_revenue", price);//收入金额
				eventValue.put("af_content_type", productName);
				eventValue.put("af_content_id", productId);
				eventValue.put("af_currency", "USD");
				eventValue.put("af_order_id", cpaymentid);//订单号

				eventValue.put("af_customer_user_id",CUidTools.gccUid(context));//gcc_id

				AppsFlyerLib.getInstance().logEvent(context,"af_purchase", eventValue);
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// The ad branches are separate ifs, but the IDs differ, so at most one branch runs per
		// call; a missing ad_type is sent as a null value.
		if (eventId.equals("ad_show")) {
			try {
				ZGLog.d(LOG_TAG, Arrays.asList(eventId, map.get("ad_type")).toString());
				Map eventValue = new HashMap();
				eventValue.put("af_adrev_ad_type", map.get("ad_type"));
				eventValue.put("af_currency", "USD");
				AppsFlyerLib.getInstance().logEvent(context,"af_ad_view", eventValue);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (eventId.equals("ad_click")) {
			try {
				ZGLog.d(LOG_TAG, Arrays.asList(eventId, map.get("ad_type")).toString());
				Map eventValue = new HashMap();
				eventValue.put("af_adrev_ad_type", map.get("ad_type"));
				eventValue.put("af_currency", "USD");
				AppsFlyerLib.getInstance().logEvent(context,"af_ad_click", eventValue);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onEventValue(Context context, String eventId, Map<String, String> extraData, int value) {
	}

	@Override
	public void reportFromGame(String data, IZGCallback callback) {
		// callback must be non-null, because it is called on this path and on every failure below.
		if (!initSucceed) {
			String errMSG = "AppsFlyer has no init success !!";
			ZGLog.e(LOG_TAG, errMSG);
			callback.onError(ZGErrorCode.ERROR, errMSG);
			return;
		}
		try {
			/*
				{
					eventName:"",//事件名称
					data:[//事件属性
							{
								eventParamName:"",//事件属性名称
								eventParamValue:""//事件属性值
							},
							{
								eventParamName:"",//事件属性名称
								eventParamValue:""//事件属性值
							}
						]
				}

			* */

			JSONObject jsonObject = new JSONObject(data);
			// A missing eventName is reported under the literal name "emptyEventName" instead of
			// failing.
			String eventName = jsonObject.optString("eventName", "emptyEventName");
			// data is read as text and parsed again, so a real array works. For example,
			// {"eventName":"level_up","data":[{"eventParamName":"level","eventParamValue":"5"}]}
			// logs "level_up" with {level:"5"}.
			JSONArray jArrData = new JSONArray(jsonObject.optString("data", "[]"));
			Map<String, Object> eventParams = new HashMap<>();
			for (int i = 0; i < jArrData.length(); i++) {
				// An element that is not an object throws here and is reported through
				// callback.onError.
				JSONObject jObj = jArrData.getJSONObject(i);
				String paramName = jObj.optString("eventParamName", "emptyParamName");
				String paramValue = jObj.optString("eventParamValue", "emptyParamValue");
				// A repeated parameter name keeps only its last value, and every value is sent as
				// a string.
				eventParams.put(paramName, paramValue);
			}

			ZGLog.i(LOG_TAG, "reportFromGame:" + Arrays.asList(eventName, eventParams.toString()));
			// The callback is answered later by the request listener, not before logEvent returns.
			AppsFlyerLib.getInstance().logEvent(mApp.getApplicationContext(), eventName, eventParams, new AppsFlyerRequestListener() {
				@Override
				public void onSuccess() {
					ZGLog.i(LOG_TAG, "onTrackingRequestSuccess");
					callback.onFinished("onTrackingRequestSuccess");
				}

				@Override
				public void onError(int code, String description) {
					String errMSG = "onTrackingRequestFailure" + description;
					ZGLog.e(LOG_TAG, errMSG);
					callback.onError(ZGErrorCode.ERROR, errMSG);
				}
			});
		}catch (Exception e){
			ZGLog.e(LOG_TAG,e.getMessage());
			// The error message repeats the whole raw payload to help find bad input.
			String errMsg = "please check data: "+data+"\n error:"+e.getMessage();
			callback.onError(ZGErrorCode.ERROR,errMsg);
		}
	}
}
