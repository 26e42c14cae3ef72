/*
 * Installs itself as the process-wide default uncaught-exception handler, appends each crash's
 * stack trace to the SDK log file, and records in shared preferences that a crash happened and
 * which file holds it. init must run first, because it stores the context and the previous default
 * handler, and every crash is passed on to that handler after logging. The log path comes from
 * LogFileControl; a process with no path of its own uses the one the main process published. The
 * getters and cleanCrashFile read or clear the recorded state on a later run.
 */
package com.lannoria.crash;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.melrevo.log.ZGLog;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.Thread.UncaughtExceptionHandler;
import java.util.Date;

public class CrashHandler implements UncaughtExceptionHandler
{

    /**
     * Handler that was the default before init; each crash ends by delegating to it.
     */
    private UncaughtExceptionHandler sysHandler;

    private Context context;

    private SharedPreferences shared;

    private static CrashHandler instance;


    /**
     * Lazily creates one shared instance on the first call.
     */
    public static CrashHandler getInstance()
    {
        if (null == instance)
        {
            instance = new CrashHandler();
        }
        return instance;
    }


    public void init(Context context)
    {
        this.context = context;
        // The previous default must be read before replacing it, otherwise it would be this
        // handler and delegation would call back into itself.
        sysHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }


    public String getCrashFile()
    {
        String path = "";
        if (context != null)
        {
            // Preferences are fetched again on each call so that a value written by another
            // process is read fresh.
            shared = context.getSharedPreferences(LogFileControl.SHARE_KEY, Context.MODE_MULTI_PROCESS | Context.MODE_PRIVATE);
            path = shared.getString("crash_file", "");
        }
        return path;
    }


    public void cleanCrashFile()
    {
        if (context != null)
        {
            shared = context.getSharedPreferences(LogFileControl.SHARE_KEY, Context.MODE_MULTI_PROCESS | Context.MODE_PRIVATE);
            // Only the file path is removed; the has_crash flag stays set.
            shared.edit().remove("crash_file").apply();
        }
    }


    public boolean hasCrash()
    {
        if (context != null)
        {
            shared = context.getSharedPreferences(LogFileControl.SHARE_KEY, Context.MODE_MULTI_PROCESS | Context.MODE_PRIVATE);
            return shared.getBoolean("has_crash", false);
        }
        return false;
    }


    @Override
    public void uncaughtException(Thread thread, Throwable ex)
    {

        String path = "";
        if (context != null)
        {
            File dir = context.getExternalFilesDir("zglogfile");
            if (dir != null && !dir.exists())
            {
                context.getExternalFilesDir("zglogfile").mkdirs();
            }

            shared = context.getSharedPreferences(LogFileControl.SHARE_KEY, Context.MODE_MULTI_PROCESS | Context.MODE_PRIVATE);
            path = LogFileControl.getLogPath();
            if (TextUtils.isEmpty(path))
            {
                // Sub-processes fall back to the log file shared by the main process
                path = LogFileControl.getMultLogPath(context);
                if (TextUtils.isEmpty(path))
                {
                    // With no file to write to, the crash goes straight to the previous handler
                    // and is not recorded.
                    sysHandler.uncaughtException(thread, ex);
                    return;
                }
            }
            ZGLog.e(LogFileControl.TAG, "logPath-->" + path);
            // commit writes synchronously, so the flag and path reach disk before the previous
            // handler ends the process.
            shared.edit().putBoolean("has_crash", true).putString("crash_file", path).commit();
        }
        try
        {
            FileWriter fileWriter = new FileWriter(path, true);
            fileWriter.write("闪退时间:" + new Date() + "\n");
            StringWriter stringWriter = new StringWriter();
            PrintWriter printWriter = new PrintWriter(stringWriter);
            ex.printStackTrace(printWriter);
            // Each cause in the chain is printed as its own trace after the top-level one.
            Throwable cause = ex.getCause();
            while (cause != null)
            {
                cause.printStackTrace(printWriter);
                cause = cause.getCause();
            }
            printWriter.close();
            fileWriter.write(stringWriter.toString());
            fileWriter.write("\n");
            fileWriter.close();
        } catch (IOException e)
        {
            ZGLog.e(LogFileControl.TAG, "load file failed...", e);
        }
        // Runs after the write attempt whether or not the write succeeded.
        sysHandler.uncaughtException(thread, ex);
    }
}
