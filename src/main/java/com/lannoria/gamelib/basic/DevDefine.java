/*
 * Keeps process-wide SDK state in static fields: the user JSON string, the UserInfo parsed from
 * it, some flags, and a table of IZGCallback objects keyed by exec id. buildUserJson sets
 * sUserJson, and addParamUserJson can only extend an sUserJson that parses.
 */
package com.lannoria.gamelib.basic;

import android.content.Context;

import com.google.gson.Gson;
import com.lannoria.common.utils.ZGAndroidUtils;
import com.lannoria.gamelib.basic.model.UserInfo;
import com.lannoria.zgsdk.IZGCallback;
import com.melrevo.utils.JSONUtils;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DevDefine{

	public static int ZG_WX_TYPE;
	public static String mPreferenceName = "_sdk";

	public static UserInfo sUserInfo;
	
	public static String sUserJson;
	
	public static boolean showPayType;
	
	/**
	 * 从webview传递过来的回调参数集
	 */
	private static Map<Integer, IZGCallback> mWebViewCallback = Collections.synchronizedMap(new LinkedHashMap<Integer, IZGCallback>());;

	/**
	 * Returns true only if execId was registered. The lock covers both the check and the removal.
	 */
	public static boolean removeWebViewCallback(int execId){
		synchronized(mWebViewCallback){
			boolean hasExecId = mWebViewCallback.containsKey(execId);
			if(hasExecId){
				mWebViewCallback.remove(execId);
			}
			return hasExecId;
		}
	}
	
	/**
	 * Null is rejected and the first callback for an id is kept, so adding the same execId again
	 * returns false.
	 */
	public static boolean addWebViewCallback(int execId, IZGCallback callback){
		if(callback == null){
			return false;
		}
		synchronized(mWebViewCallback){
			boolean notHasExecId = !mWebViewCallback.containsKey(execId);
			if(notHasExecId){
				mWebViewCallback.put(execId, callback);
			}
			return notHasExecId;
		}
	}
	
	public static IZGCallback getWebViewCallback(int execId){
		synchronized(mWebViewCallback){
			boolean hasExecId = mWebViewCallback.containsKey(execId);
			if(hasExecId){
				return mWebViewCallback.get(execId);
			}
			return null;
		}
	}
	
	
	/**
	 * If sUserJson is null or does not parse, it is returned unchanged. putOpt skips a null key or
	 * value.
	 */
	public static String addParamUserJson(String key, Object value){
		JSONObject jObject = JSONUtils.string2JSON(sUserJson);
		if(jObject != null){
			try {
				jObject.putOpt(key, value);
				sUserJson = jObject.toString();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return sUserJson;
	}
	
	/**
	 * Adds "imei" to the token and fills sUserInfo from the result. If the token does not parse,
	 * it is stored raw and sUserInfo keeps its old value.
	 */
	public static String buildUserJson(Context context, String token){
		JSONObject jObject = JSONUtils.string2JSON(token);
		if(jObject != null){//防崩
			try {
				jObject.putOpt("imei", ZGAndroidUtils.matchUserTag(context));
				token = jObject.toString();
				sUserInfo = new Gson().fromJson(token, UserInfo.class);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		sUserJson = token;
		return token;
	}
}
