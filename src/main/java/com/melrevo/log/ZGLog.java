/*
 * Acts as a static logging front end. Each level method first passes the message to the current
 * ILog, which is an AndroidLog by default and prints only once debug mode is opened. It then
 * appends to LogFile when isWrite is set and to Log2File when isWrite2File is set. initApp
 * configures these sinks: non-main processes read a stored log path and debug flag from
 * preferences, and an APK in the app's files directory, if present, is loaded and its initApp
 * called. Otherwise a marker file under /data/local/tmp opens debug output and the per-session
 * Log2File.
 */
package com.melrevo.log;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.melrevo.utils.AndroidUtils;

import dalvik.system.DexClassLoader;
import dalvik.system.PathClassLoader;

import java.io.File;
import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class ZGLog {
    /**
     * Initialised eagerly so logging works before initApp or setLogImp runs; setLogImp rejects
     * null.
     */
    private static ILog sLogImp = new AndroidLog();
    /**
     * Set through setIsWrite, which LogFile.init also calls.
     */
    private static boolean isWrite = false;
    /**
     * Set only by initApp's marker-file branch.
     */
    private static boolean isWrite2File = false;
    /**
     * Marks that initApp's one-time setup has started; it is set before the setup runs, so a
     * failure inside the setup is not retried.
     */
    private static AtomicBoolean mInitLogcat = new AtomicBoolean(false);

    /**
     * The console sink is called before the file sinks, so an entry reaches logcat even if a file
     * write fails.
     */
    public static void w(String tag, String msg) {
        sLogImp.w(tag, msg);
        if (isWrite) {
            LogFile.p("w", tag, msg);
        }
        if (isWrite2File) {
            Log2File.p("w", tag, msg);
        }
    }

    public static void z(String tag, String msg) {
        sLogImp.z(tag, msg);
        if (isWrite) {
            LogFile.p("z", tag, msg);
        }
        if (isWrite2File) {
            Log2File.p("z", tag, msg);
        }
    }

    public static void i(String tag, String msg) {
        sLogImp.i(tag, msg);
        if (isWrite) {
            LogFile.p("i", tag, msg);
        }
        if (isWrite2File) {
            Log2File.p("i", tag, msg);
        }
    }

    public static void v(String tag, String msg) {
        sLogImp.v(tag, msg);
        if (isWrite) {
            LogFile.p("v", tag, msg);
        }
        if (isWrite2File) {
            Log2File.p("v", tag, msg);
        }
    }

    public static void d(String tag, String msg) {
        sLogImp.d(tag, msg);
        if (isWrite) {
            LogFile.p("d", tag, msg);
        }
        if (isWrite2File) {
            Log2File.p("d", tag, msg);
        }
    }

    public static void e(String tag, String msg) {
        sLogImp.e(tag, msg);
        if (isWrite) {
            LogFile.p("e", tag, msg);
        }
        if (isWrite2File) {
            Log2File.p("e", tag, msg);
        }
    }

    public static void w(String tag, String msg, Throwable throwable) {
        sLogImp.w(tag, msg, throwable);
        if (isWrite) {
            LogFile.p("w", tag, msg, throwable);
        }
        if (isWrite2File) {
            Log2File.p("w", tag, msg, throwable);
        }
    }

    public static void z(String tag, String msg, Throwable throwable) {
        sLogImp.z(tag, msg, throwable);
        if (isWrite) {
            LogFile.p("z", tag, msg, throwable);
        }
        if (isWrite2File) {
            Log2File.p("z", tag, msg, throwable);
        }
    }

    public static void i(String tag, String msg, Throwable throwable) {
        sLogImp.i(tag, msg, throwable);
        if (isWrite) {
            LogFile.p("i", tag, msg, throwable);
        }
        if (isWrite2File) {
            Log2File.p("i", tag, msg, throwable);
        }
    }

    public static void v(String tag, String msg, Throwable throwable) {
        sLogImp.v(tag, msg, throwable);
        if (isWrite) {
            LogFile.p("v", tag, msg, throwable);
        }
        if (isWrite2File) {
            Log2File.p("v", tag, msg, throwable);
        }
    }

    public static void d(String tag, String msg, Throwable throwable) {
        sLogImp.d(tag, msg, throwable);
        if (isWrite) {
            LogFile.p("d", tag, msg, throwable);
        }
        if (isWrite2File) {
            Log2File.p("d", tag, msg, throwable);
        }
    }

    public static void e(String tag, String msg, Throwable throwable) {
        sLogImp.e(tag, msg, throwable);
        if (isWrite) {
            LogFile.p("e", tag, msg, throwable);
        }
        if (isWrite2File) {
            Log2File.p("e", tag, msg, throwable);
        }
    }

    /**
     * True only when /data/local/tmp/zg.log exists; the directory check returns false first when
     * the directory is absent or not visible to the app.
     */
    public static boolean recordable() {
        File DATA_DIR = new File("/data/local/tmp");
        if (DATA_DIR.exists()) {
            File logFile = new File(DATA_DIR, "zg.log");
            return logFile.exists();
        }
        return false;
    }

    public static void initApp(Context application) {
        if (sLogImp == null) {
            sLogImp = new AndroidLog();
        }
        boolean initDynamic = false;
        if (!mInitLogcat.get()) {
            mInitLogcat.set(true);
            // Other processes take the main process's settings from preferences opened with
            // MODE_MULTI_PROCESS; a missing key yields an empty path, which keeps LogFile
            // disabled.
            if (!AndroidUtils.isMainProcess(application)) {
                SharedPreferences sharedPreferences = application.getSharedPreferences("ZG_LOGFILE", Context.MODE_MULTI_PROCESS);
                String logpath = sharedPreferences.getString("logfile_formult", "");
                LogFile.setLogPath(logpath);
                boolean isdebug = sharedPreferences.getBoolean("isdebug_formult", false);
                if (isdebug) {
                    setIsWrite(true);
                }
            }
            try {
                File zglogApk = new File(application.getFilesDir(), "ZGLogApk.apk");
                Class<?> cls = null;
                // Loading is tried only when the APK exists; any failure in loading, method lookup
                // or the call is swallowed and leaves initDynamic false.
                if (zglogApk.exists()) {
                    cls = getLogClassDynamic(application);
                }
                if (cls != null) {
                    Method initApp = cls.getMethod("initApp", Context.class);
                    // The class itself is passed as receiver, so the loaded initApp must be
                    // static.
                    initApp.invoke(cls, application);
                    initDynamic = true;
                }
            } catch (Exception e) {
            }
        }
        // Runs on every call, not only the first, because initDynamic starts false each time; with
        // the marker present, a later call runs Log2File.init again, which picks a new timestamped
        // file.
        if (!initDynamic && recordable()) {
            setDebugModel();
            isWrite2File = true;
            Log2File.init(application);
        }
    }

    public static void setLogImp(ILog logImp) {
        if (logImp != null) {
            sLogImp = logImp;
        }
    }

    /**
     * Takes the first activity that answers the action intent and loads the class from that
     * package's APK through a PathClassLoader whose parent is the app's loader. get(0) requires at
     * least one match.
     */
    private static Class<?> getLogClassByApkDynamic(Context context) {
        Class<?> cls = null;
        Intent intent = new Intent("com.lannoria.zglog", (Uri) null);
        PackageManager pm = context.getPackageManager();
        List<ResolveInfo> resolveInfo = pm.queryIntentActivities(intent, 0);
        ApplicationInfo applicationInfo = resolveInfo.get(0).activityInfo.applicationInfo;
        String apkpath = applicationInfo.sourceDir;
        String path = applicationInfo.nativeLibraryDir;
        PathClassLoader pathClassLoader = new PathClassLoader(apkpath, path, context.getClassLoader());
        try {
            cls = pathClassLoader.loadClass("com.melrevo.log.ZGLogImp");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cls;
    }

    private static Class<?> getLogClassDynamic(Context context) {
        String logApkPath = context.getFilesDir().toString() + File.separator + "ZGLogApk.apk";
        String nativeLibraryPath = context.getApplicationInfo().dataDir;
        // The data directory is passed as the optimized-output directory and no native library
        // path is given; the app's loader is the parent, so shared classes resolve from the app.
        DexClassLoader classLoader = new DexClassLoader(logApkPath, nativeLibraryPath, null, context.getClassLoader());
        Class<?> cls = null;
        try {
            cls = classLoader.loadClass("com.melrevo.log.ZGLogImp");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cls;
    }

    /**
     * synchronized serialises openDebug calls; the default AndroidLog only sets its flag.
     */
    public static synchronized void setDebugModel() {
        sLogImp.openDebug();
    }

    /**
     * Turns the LogFile sink on or off; LogFile.p still skips writing while its path is empty.
     */
    public static void setIsWrite(boolean isWrite) {
        ZGLog.isWrite = isWrite;
    }
}
