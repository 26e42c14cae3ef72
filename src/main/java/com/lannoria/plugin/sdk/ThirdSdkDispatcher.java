/*
 * Forwards plugin and application calls to a third-party SDK plugin chosen by name, with no
 * compile-time reference to the plugin's class. Each method passes a method name, the exact
 * parameter types and the arguments to invoke, which calls ThirdSdkReflect.invokeOnNamedInstance.
 * That call resolves the plugin class from mSdkName, gets its getInstance(String) instance and
 * runs the method. A null result, which comes from a void method, a missing class or method, or a
 * thrown exception, is replaced by a fixed default chosen per method.
 */
package com.lannoria.plugin.sdk;

import android.app.Application;
import android.content.Context;

import com.lannoria.platform.define.CarrierType;
import com.lannoria.platform.pay.ZGPayObject;
import com.lannoria.zgsdk.IApplication;
import com.lannoria.zgsdk.ZGPayInfo;
import com.lannoria.zgsdk.ZGPlayerInfo;

import org.json.JSONObject;

public class ThirdSdkDispatcher implements IPlugin, IApplication {

    /**
     * Name passed to ThirdSdkReflect on every call; the plugin's getInstance(String) receives it
     * as well.
     */
    String mSdkName;

    public ThirdSdkDispatcher(String pluginName) {
        mSdkName = pluginName;
    }

    @Override
    public void initApp(Application app) {
        invoke("initApp", new Class[]{Application.class}, new Object[]{app});
    }

    @Override
    public void init(Context context, IPluginCallback callback, JSONObject jObj) {
        // Looks up init(Context, IPluginCallback), so jObj is not forwarded; on a ThirdSdkAdapter
        // subclass this reaches the polling init entry, not the three-argument hook.
        invokeWithCallback("init", context, callback);
    }

    @Override
    public void login(Context context, IPluginCallback callback, JSONObject jObj) {
        invokeWithCallbackAndParams("login", context, callback, jObj);
    }

    @Override
    public void bind(Context context, IPluginCallback callback, JSONObject jObj) {
        invokeWithCallbackAndParams("bind", context, callback, jObj);
    }

    @Override
    public int checkBindState(Context context, IPluginCallback callback, JSONObject jObj) {
        Object result = invokeWithCallbackAndParams("checkBindState", context, callback, jObj);
        // A null result gives 0.
        return result != null ? (Integer) result : 0;
    }

    @Override
    public void logout(Context context, IPluginCallback callback) {
        invokeWithCallback("logout", context, callback);
    }

    @Override
    public void switchAccount(Context context, IPluginCallback callback) {
        invokeWithCallback("switchAccount", context, callback);
    }

    public void submitPlayerInfo(ZGPlayerInfo playerInfo, IPluginCallback callback) {
        invoke("submitPlayerInfo",
                new Class[]{ZGPlayerInfo.class, IPluginCallback.class},
                new Object[]{playerInfo, callback});
    }

    @Override
    public void pay(Context context, IPluginCallback callback, JSONObject jObj,
                    String serviceId, ZGPayObject payObj) {
        // getMethod matches declared parameter types exactly, so the plugin must declare this pay
        // with IPluginCallback; the two pay overloads are told apart only by the callback class.
        invoke("pay", new Class[]{Context.class, IPluginCallback.class, JSONObject.class,
                        String.class, ZGPayObject.class},
                new Object[]{context, callback, jObj, serviceId, payObj});
    }

    @Override
    public void pay(Context context, IPayCallback callback, JSONObject jObj, String serviceId, ZGPayObject payObj) {
        invoke("pay", new Class[]{Context.class, IPayCallback.class, JSONObject.class,
                        String.class, ZGPayObject.class},
                new Object[]{context, callback, jObj, serviceId, payObj});
    }

    public void pay2Cancle(Context context, IPluginCallback callback, JSONObject jObj, String serviceId,
                           ZGPayInfo payInfo) {
        // pay2Cancle is not part of IPlugin; it is found only when the plugin class declares it
        // with exactly these types.
        invoke("pay2Cancle",
                new Class[]{Context.class, IPluginCallback.class, JSONObject.class, String.class, ZGPayInfo.class},
                new Object[]{context, callback, jObj, serviceId, payInfo});
    }

    @Override
    public boolean exit(Context context, boolean isVerifyContent) {
        // boolean.class matches a primitive parameter, and Method.invoke unboxes the argument; a
        // null result gives false.
        Object result = invoke("exit", new Class[]{Context.class, boolean.class},
                new Object[]{context, isVerifyContent});
        return result != null ? (Boolean) result : false;
    }

    public void showRealNameDialog(Context context, IPluginCallback callback) {
        invoke("showRealNameDialog", new Class[]{Context.class, IPluginCallback.class}, new Object[]{context, callback});
    }

    public int getType() {
        // Calls without arguments pass null types and args, which ThirdSdkReflect treats as a
        // method with no parameters.
        Object result = invoke("getType");
        return result != null ? (Integer) result : 0;
    }

    public boolean isPayOnline() {
        Object result = invoke("isPayOnline");
        // A null result gives true, matching ThirdSdkAdapter's default for mPayOnline.
        return result != null ? (Boolean) result : true;
    }

    public CarrierType getCarrier() {
        Object result = invoke("getCarrier");
        return result != null ? (CarrierType) result : null;
    }

    public int getMaxSDKVersion() {
        Object result = invoke("getMaxSDKVersion");
        // Falls back to ThirdSdkAdapter.ANDROID_SDK_VERSION.
        return result != null ? (Integer) result : ThirdSdkAdapter.ANDROID_SDK_VERSION;
    }

    public int getPaymentIdLength() {
        Object result = invoke("getPaymentIdLength");
        return result != null ? (Integer) result : 0;
    }

    public String getTipsType() {
        Object result = invoke("getTipsType");
        return result != null ? (String) result : null;
    }

    public String getSdkLocalVersion() {
        Object result = invoke("getSdkLocalVersion");
        return result != null ? (String) result : null;
    }

    public String getSdkSupportAccountSwitch() {
        // Calls the plugin's getSupportAccountSwitch, a name different from this method's; null
        // gives "1".
        Object result = invoke("getSupportAccountSwitch");
        return result != null ? (String) result : "1";
    }

    public int isSupportVerify() {
        Object result = invoke("isSupportVerify");
        return result != null ? (Integer) result : 0;
    }

    public void verifyAccount(int type, JSONObject jObj, IVerifyListener callback) {
        // int.class lets getMethod find a primitive int parameter; Method.invoke unboxes the
        // Integer argument.
        invoke("verifyAccount",
                new Class[]{int.class, JSONObject.class, IVerifyListener.class},
                new Object[]{type, jObj, callback});
    }

    /**
     * Public entry for any plugin method. parameterTypes and args must both be null or both
     * non-null; otherwise ThirdSdkReflect returns null without calling the method.
     */
    public Object invoke(String methodName, Class<?>[] parameterTypes,
                         Object[] args) {
        return ThirdSdkReflect.invokeOnNamedInstance(mSdkName, methodName, parameterTypes,
                args);
    }

    private Object invoke(String methodName) {
        return invoke(methodName, null, null);
    }

    /**
     * Shape (Context, IPluginCallback), shared by init, logout and switchAccount.
     */
    private Object invokeWithCallback(String methodName, Context context, IPluginCallback callback) {
        return invoke(methodName,
                new Class[]{Context.class, IPluginCallback.class},
                new Object[]{context, callback});
    }

    /**
     * Shape (Context, IPluginCallback, JSONObject), shared by login, bind and checkBindState.
     */
    private Object invokeWithCallbackAndParams(String methodName, Context context, IPluginCallback callback, JSONObject jObj) {
        return invoke(methodName,
                new Class[]{Context.class, IPluginCallback.class, JSONObject.class},
                new Object[]{context, callback, jObj});
    }
}
