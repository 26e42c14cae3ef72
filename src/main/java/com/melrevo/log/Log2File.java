/*
 * Appends timestamped log lines to a per-session file in the app's cache directory. init must run
 * first to choose and create the file. Until then, or after the file is deleted, both p overloads
 * return without writing. Each p call opens the file in append mode as UTF-8, writes one formatted
 * line (plus a stack trace in the Throwable variant) and closes it, so no stream is held open
 * between calls.
 */
package com.melrevo.log;

import android.content.Context;
import android.util.Log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Log2File {

    /**
     * Shared by all callers; null until init or setLogPath runs, and getLogPath requires it to be
     * set.
     */
    private static File logFile = null;

    /**
     * Frame 3 is three calls above this one: getLineInfo, p, the ZGLog level method, then ZGLog's
     * caller. A line logged through ZGLog.d therefore shows the caller's position, e.g. "
     * [Main.java:42] ". Returns empty when the stack is shorter.
     */
    private static String getLineInfo() {
        StackTraceElement[] ste = new Throwable().getStackTrace();
        return ste.length > 3 && ste[3] != null ?
                " [" + ste[3].getFileName() + ":" + ste[3].getLineNumber() + "] " : "";
    }

    public static String getLogPath(){
        return logFile.getAbsolutePath();
    }

    public static void init(Context context) {
        // Hyphens replace colons in the time so the stamp can be used as a file name; each second
        // gives a new name, so each init normally starts a fresh file.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH-mm-ss");
        String dateStr = sdf.format(new Date());
        // Falls back to the internal cache when getExternalCacheDir returns null, e.g. when
        // external storage is unavailable.
        File file = context.getExternalCacheDir();
        if (file == null) {
            file = context.getCacheDir();
        }
        logFile = new File(file, dateStr + ".log");
        if (!logFile.exists()) {
            try {
                // A creation failure is only logged; logFile stays set, but p then finds no file
                // and skips writing.
                logFile.createNewFile();
                Log.d("ZGLog", "build file succeed!");
            } catch (IOException e) {
                Log.d("ZGLog", "build file failed!");
            }
        }
    }

    public static void p(String flag, String tag, String message) {
        if (logFile == null || !logFile.exists()) {
            return;
        }
        String level = "";
        BufferedWriter out;
        try {
            out = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(logFile, true), "UTF-8"));
            // An unknown flag leaves level empty, so the line carries no level marker.
            switch (flag) {
                case "v":
                    level = " V/";
                    break;
                case "d":
                    level = " D/";
                    break;
                case "i":
                    level = " I/";
                    break;
                case "w":
                    level = " W/";
                    break;
                case "e":
                    level = " E/";
                    break;
                case "z":
                    level = " Z/";
                    break;
            }
            StringBuilder buffer = new StringBuilder();
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
            String dateStr = sdf.format(new Date());
            // For flag "d", tag "Net" and message "ok", this gives the timestamp, a space, "
            // D/Net:", the caller position, then "ok".
            buffer.append(dateStr).append(" ").append(level).append(tag).append(":").append(getLineInfo()).append(message);
            out.write(buffer.toString());
            out.write("\n");
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static void setLogPath(File file){
        logFile = file;
    }

    public static void p(String flag, String tag, String message, Throwable tr) {
        if (logFile == null || !logFile.exists()) {
            return;
        }
        String level = "";
        BufferedWriter out;
        try {
            out = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(logFile, true), "UTF-8"));
            switch (flag) {
                case "v":
                    level = " V/";
                    break;
                case "d":
                    level = " D/";
                    break;
                case "i":
                    level = " I/";
                    break;
                case "w":
                    level = " W/";
                    break;
                case "e":
                    level = " E/";
                    break;
                case "z":
                    level = " Z/";
                    break;
            }
            StringBuilder buffer = new StringBuilder();
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
            String dateStr = sdf.format(new Date());
            // Unlike the two-argument p, no extra space is appended before the level.
            buffer.append(dateStr).append(level).append(tag).append(":").append(getLineInfo()).append(message);

            out.write(buffer.toString());
            out.write("\n");
            StringWriter sw = new StringWriter();
            PrintWriter pw = new PrintWriter(sw);
            // With a null throwable the trace is empty, so only a blank line follows the message.
            if (tr != null) {
                tr.printStackTrace(pw);

                // also print the whole cause chain
                Throwable t = tr.getCause();
                while (t != null) {
                    t.printStackTrace(pw);
                    t = t.getCause();

                }
            }
            pw.close();

            String stacktrace = sw.toString();
            out.write(stacktrace);
            out.write("\n");
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
