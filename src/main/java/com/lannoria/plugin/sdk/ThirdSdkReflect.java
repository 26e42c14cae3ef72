/*
 * Locates a third-party SDK plugin class from an SDK name and calls its methods by reflection.
 * getSDKClass turns a name into a class name under com.lannoria, applying the configured nickname
 * map and a fixed MM_SMS rename. invoke, invokeOnNamedInstance and getSDKObject build on
 * getSDKClass, while reflect forms the class name straight from the name. The invoking methods
 * first get the plugin instance from a static getInstance method, then look up the requested
 * public method by exact parameter types. Lookup and invocation failures come back as null instead
 * of being thrown.
 */
package com.lannoria.plugin.sdk;

import android.text.TextUtils;

import com.lannoria.platform.ZGBaseConfigHelper;
import com.melrevo.log.ZGLog;

import java.lang.reflect.Method;
import java.util.Locale;
import java.util.Map;

public class ThirdSdkReflect {

    /**
     * Shorthand for a method with no parameters.
     */
    public static Object invoke(String sdkName, String methodName) {
        return invoke(sdkName, methodName, null, null);
    }

    /**
     * Uses the no-argument getInstance(). The invokeOnNamedInstance and reflect methods use getInstance(String)
     * instead. Any exception returns null, which callers cannot tell apart from a real null
     * result.
     */
    public static Object invoke(String sdkName, String methodName, Class<?>[] parameterTypes, Object[] args) {
        Class<?> target = getSDKClass(sdkName);
        if (target == null) {
            return null;
        }

        try {
            // getInstance is called with the Class object as receiver, which Method.invoke ignores
            // for a static method.
            Method method = target.getMethod("getInstance");
            Object plugin = method.invoke(target);
            // Types and args must both be given or both be null; a mismatch skips the call and
            // returns null after getInstance has already run.
            if (parameterTypes != null && args != null) {
                method = target.getMethod(methodName, parameterTypes);
                return method.invoke(plugin, args);
            } else if (parameterTypes == null && args == null) {
                method = target.getMethod(methodName);
                return method.invoke(plugin);
            }

        } catch (Exception e) {
            return null;
        }
        return null;
    }

    /**
     * Returns the plugin instance from getInstance(String), or null when the class is missing or
     * the call throws.
     */
    public static Object getSDKObject(String sdkName) {
        Class<?> target = getSDKClass(sdkName);
        if (target == null) {
            return null;
        }
        Object plugin = null;
        try {
            Method method = target.getMethod("getInstance", String.class);
            plugin = method.invoke(target, sdkName);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return plugin;
    }

    public static Object invokeOnNamedInstance(String sdkName, String methodName, Class<?>[] parameterTypes, Object[] args) {
        Class<?> target = getSDKClass(sdkName);
        ZGLog.i("ThirdSdkReflect", "invoke sdk: " + sdkName + ", methodName: " + methodName);
        if (target == null) {
            return null;
        }

        try {
            Method method = target.getMethod("getInstance", String.class);
            // getInstance receives the caller's name, not the nickname getSDKClass may have used:
            // a nickname changes the package, but the plugin still sees, for example, "MM_SMS".
            // The same both-or-neither rule for types and args applies here.
            Object plugin = method.invoke(target, sdkName);
            if (parameterTypes != null && args != null) {
                method = target.getMethod(methodName, parameterTypes);
                return method.invoke(plugin, args);
            } else if (parameterTypes == null && args == null) {
                method = target.getMethod(methodName);
                return method.invoke(plugin);
            }
        } catch (NoSuchMethodException e) {

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Examples: "ZEN_GAME" gives com.lannoria.sdk.ThirdPartySdk, and "MM_SMS" gives
     * com.lannoria.mm.ThirdPartySdk unless a nickname overrides it. Returns null for an empty name
     * or a class that is not found.
     */
    public static Class<?> getSDKClass(String sdkName) {
        if (TextUtils.isEmpty(sdkName)) {
            return null;
        }

        String className = null;
        // ZEN_GAME skips the nickname map and the naming rule.
        if (sdkName.equals("ZEN_GAME")) {
            className = "com.lannoria.sdk.ThirdPartySdk";
        } else {
            Map<?, ?> sdkNameMaps = ZGBaseConfigHelper
                    .getInstance().getSDKNameAdapter();
            String sdkNick = (String) sdkNameMaps.get(sdkName);
            // A non-empty nickname replaces the name before the MM_SMS check, so a nickname is
            // also compared with MM_SMS, ignoring case.
            if (!TextUtils.isEmpty(sdkNick)) {
                sdkName = sdkNick;
            }
            if (sdkName.equalsIgnoreCase("MM_SMS")) {
                sdkName = "MM";
            }
            // Locale.ROOT keeps the lower-casing the same whatever the device locale.
            className = String.format("com.lannoria.%s.ThirdPartySdk",
                    sdkName.replace("_", "").toLowerCase(Locale.ROOT));
        }

        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {

        }
        return null;
    }

    /**
     * Unlike getSDKClass, there is no ZEN_GAME case, nickname or MM_SMS rename: "ZEN_GAME" gives
     * com.lannoria.zengame.ThirdPartySdk and "MM_SMS" gives com.lannoria.mmsms.ThirdPartySdk.
     */
    public static Object reflect(String sdkName, String methodName,
                                 Class<?>[] parameterTypes, Object[] args) {
        Class<?> target = null;
        if (!TextUtils.isEmpty(sdkName)) {
            String className = String.format("com.lannoria.%s.ThirdPartySdk",
                    sdkName.replace("_", "").toLowerCase(Locale.ROOT));
            try {
                target = Class.forName(className);
            } catch (ClassNotFoundException e) {

            }
        }

        if (target == null) {
            return null;
        }

        try {
            Method method = target.getMethod("getInstance", String.class);
            Object plugin = method.invoke(target, sdkName);
            if (parameterTypes != null && args != null) {
                method = target.getMethod(methodName, parameterTypes);
                return method.invoke(plugin, args);
            } else if (parameterTypes == null && args == null) {
                method = target.getMethod(methodName);
                return method.invoke(plugin);
            }
        } catch (Exception e) {
            return null;
        }
        return null;
    }
}
