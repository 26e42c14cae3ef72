/*
 * Adapts a download class that is loaded by name to the IDownload interface. The constructor loads
 * the class and creates one instance with its no-argument constructor, and sets mSupport only if
 * both steps succeed. Each interface method builds the parameter-type array for the matching
 * public method and passes it to invoke, which looks that method up and calls it on the instance.
 * Any lookup or call failure comes back as null; the String methods turn that into "-1", and the
 * info methods pass it on as null.
 */
package com.melrevo.download;

import android.app.Application;
import android.util.Log;

import java.lang.reflect.Method;
import java.util.List;

/**
 * Calls com.lannoria.zgdownload.ZGDownload through reflection, so this library loads whether or not
 * that class is packaged.
 */
class ZGDownloadHelper implements IDownload {

    /**
     * Both fields stay null when loading or instantiating fails, and invoke then returns null
     * without trying a lookup.
     */
    private Class<?> downloadClass = null;
    private Object instance = null;
    private boolean mSupport = false;


    ZGDownloadHelper() {
        try {
            downloadClass = Class.forName("com.lannoria.zgdownload.ZGDownload");
            if (downloadClass != null) {
                instance = downloadClass.newInstance();
            }
            mSupport = true;
        } catch (Exception e) {
            Log.i("ZGDownload", "error:" + e.getMessage());
            mSupport = false;
        }
    }


    /**
     * Parameter types and arguments must both be given or both be null; a mixed pair returns null
     * without any call. getMethod finds only public methods whose parameter types match exactly.
     * Exceptions from the lookup, and those thrown by the target method itself, are swallowed and
     * become null.
     */
    private Object invoke(String methodName, Class<?>[] parameters, Object[] arguments) {
        if (instance == null || downloadClass == null) {
            return null;
        } else {
            try {
                if (parameters != null && arguments != null) {
                    Method method = downloadClass.getMethod(methodName, parameters);
                    return method.invoke(instance, arguments);
                } else if (parameters == null && arguments == null) {
                    Method method = downloadClass.getMethod(methodName);
                    return method.invoke(instance);
                }
            } catch (Exception e) {
                return null;
            }
        }
        return null;
    }

    boolean isSupport() {
        return mSupport;
    }

    @Override
    public void initApp(Application application) {
        // The declared types must match the target's signature exactly, since getMethod does not
        // accept subtypes in their place.
        Class<?>[] classes = new Class[1];
        classes[0] = Application.class;
        invoke("initApp", classes, new Object[]{application});
    }

    @Override
    public String startDownload(String url, String fileName, String dstPath, IDownloadListener downloadListener) {
        Class<?>[] classes = new Class[4];
        classes[0] = String.class;
        classes[1] = String.class;
        classes[2] = String.class;
        classes[3] = IDownloadListener.class;
        Object result = invoke("startDownload", classes, new Object[]{url, fileName, dstPath, downloadListener});

        // Any non-String result, including the null that invoke returns on failure, becomes "-1".
        if (result instanceof String) {
            return result.toString();
        }
        return "-1";
    }


    public String startDownload2(String url, String fileName, String dstPath, IDownloadListener downloadListener) {
        Class<?>[] classes = new Class[4];
        classes[0] = String.class;
        classes[1] = String.class;
        classes[2] = String.class;
        classes[3] = IDownloadListener.class;
        Object result = invoke("startDownload2", classes, new Object[]{url, fileName, dstPath, downloadListener});

        if (result instanceof String) {
            return result.toString();
        }
        return "-1";
    }

    @Override
    public void pauseDownload(String uuid) {
        Class<?>[] classes = new Class[1];
        classes[0] = String.class;
        invoke("pauseDownload", classes, new Object[]{uuid});
    }

    @Override
    public void resumeDownload(String uuid) {
        Class<?>[] classes = new Class[1];
        classes[0] = String.class;
        invoke("resumeDownload", classes, new Object[]{uuid});
    }

    @Override
    public void resumeDownload(IDownloadListener listener) {
        // Declaring IDownloadListener here rather than String selects the listener overload of
        // resumeDownload in the target class.
        Class<?>[] classes = new Class[1];
        classes[0] = IDownloadListener.class;
        invoke("resumeDownload", classes, new Object[]{listener});
    }

    @Override
    public void deleteDownload(String uuid) {
        Class<?>[] classes = new Class[1];
        classes[0] = String.class;
        invoke("deleteDownload", classes, new Object[]{uuid});
    }

    @Override
    public ZGDownloadInfo getDownloadInfo(String uuid) {
        Class<?>[] classes = new Class[1];
        classes[0] = String.class;
        Object result = invoke("getDownloadInfo", classes, new Object[]{uuid});
        if (result == null) {
            return null;
        }
        return (ZGDownloadInfo) result;
    }

    @Override
    public List<ZGDownloadInfo> getAllDownloadInfo() {
        // Passing null for both arrays selects the no-argument lookup in invoke.
        Object result = invoke("getAllDownloadInfo", null, null);
        if (result == null) {
            return null;
        }
        // The unchecked cast only checks that the result is a List; the type of its elements is
        // not checked here.
        return (List<ZGDownloadInfo>) result;
    }
}
