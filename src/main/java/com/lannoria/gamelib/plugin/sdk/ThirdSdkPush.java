package com.lannoria.gamelib.plugin.sdk;

import android.text.TextUtils;

import com.lannoria.gamelib.GameSDKJava;
import com.lannoria.plugin.sdk.ThirdSdkReflect;

/**
 * Hands a call by name to each push plug-in that the game base info lists under "push" (comma
 * separated, e.g. "firebase"). Push plug-ins have a no-argument getInstance(), so they are reached
 * through ThirdSdkReflect.invoke; a plug-in without the method is skipped.
 */
public class ThirdSdkPush {

    /**
     * @return the result of the last plug-in called, or null
     */
    public Object invoke(String methodName, Class<?>[] parameterTypes, Object[] args) {
        String push = GameSDKJava.sGameBaseInfo == null ? null : GameSDKJava.sGameBaseInfo.getPush();
        if (TextUtils.isEmpty(push)) {
            return null;
        }
        Object result = null;
        for (String name : push.split(",")) {
            if (!TextUtils.isEmpty(name.trim())) {
                result = ThirdSdkReflect.invoke(name.trim(), methodName, parameterTypes, args);
            }
        }
        return result;
    }
}
