/*
 * Forwards calls to an optional location component that is looked up by reflection at runtime. The
 * private constructor finds the class by name and keeps the result of its static getInstance. Each
 * public method passes its single argument to the same-named method on that object through invoke.
 * If the class is absent or the lookup fails, every forwarded call does nothing, so callers need
 * no guard.
 */
package com.melrevo.location;

import android.app.Activity;
import android.app.Application;
import android.util.Log;

import java.util.Map;

public class LocationHelper {

    private Class<?> locationClass = null;
    private Object instance = null;
    private static LocationHelper sInstance;

    /**
     * Lazily creates the one shared helper; synchronized so that concurrent first calls build only
     * one.
     */
    public static synchronized LocationHelper getsInstance() {
        if(sInstance == null){
            sInstance = new LocationHelper();
        }
        return sInstance;
    }

    private LocationHelper(){
        try {
            locationClass = Class.forName("com.lannoria.lbs.Location");
            if(locationClass != null){
                // getInstance is static, so the receiver passed here is ignored; the returned
                // object becomes the target of every forwarded call.
                instance = locationClass.getMethod("getInstance").invoke(locationClass);
            }
        } catch (Exception e) {
            Log.i("Location", "error:" + e.getMessage());
        }
    }

    /**
     * Returns null when no target was found, when exactly one of parameterTypes and args is null,
     * or when lookup or the call throws. Passing both as null selects the no-argument overload.
     */
    private Object invoke(String methodName, Class<?>[] parameterTypes, Object[] args){
        if(instance != null && locationClass != null){
            try {
                if(parameterTypes == null || args == null){
                    if(parameterTypes == null && args == null){
                        return locationClass.getMethod(methodName).invoke(instance);
                    }
                }else{
                    return locationClass.getMethod(methodName, parameterTypes).invoke(instance, args);
                }
            } catch (Exception e) {
            }
        }
        return null;
    }

    public void appendQueryParameter(Map<String, Object> map) {
        invoke("appendQueryParameter", new Class[]{Map.class}, new Object[]{map});
    }

    public void init(Activity activity) {
        invoke("init", new Class[]{Activity.class}, new Object[]{activity});
    }

    public void initApp(Application application) {
        invoke("initApp", new Class[]{Application.class}, new Object[]{application});
    }

    public void requestLocation(LocationListener locationListener) {
        invoke("requestLocation", new Class[]{LocationListener.class}, new Object[]{locationListener});
    }
}
