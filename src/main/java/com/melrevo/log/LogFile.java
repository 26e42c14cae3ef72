/*
 * Appends formatted log lines to a file whose path the caller supplies. init stores the path,
 * turns on ZGLog's file flag so ZGLog routes messages here, and writes a start header. setLogPath
 * only swaps the path. Each p call reopens the file in append mode, writes and closes it. A null
 * or empty path makes both p overloads no-ops.
 */
package com.melrevo.log;

import android.text.TextUtils;

import java.io.BufferedWriter;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class LogFile {
    /**
     * Also set by ZGLog.initApp in non-main processes from shared preferences; an empty stored
     * value leaves writing disabled.
     */
    private static String logPath = null;

    /**
     * Uses the same frame-3 lookup as Log2File (getLineInfo, p, the ZGLog method, then its caller)
     * to report the caller's file and line.
     */
    private static String getLineInfo() {
        StackTraceElement[] ste = new Throwable().getStackTrace();
        return ste.length > 3 && ste[3] != null ? " [" + ste[3].getFileName() + ":" + ste[3].getLineNumber() + "] " : "";
    }

    public static void init(String path) {
        logPath = path;
        // The flag is set before the header is written, so a failed header write still leaves
        // ZGLog routing messages here.
        ZGLog.setIsWrite(true);
        try {
            // Append mode means a second init on the same path keeps earlier content and adds
            // another header. Any exception, including a bad path, is printed and swallowed.
            BufferedWriter out = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(logPath, true), "UTF-8"));
            out.write("开始时间:" + new Date() + "\n");
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String getLogPath() {
        return logPath;
    }

    public static void p(String flag, String tag, String message) {
        if (TextUtils.isEmpty(logPath)) {
            return;
        }
        String level = "";
        try {
            BufferedWriter out = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(logPath, true), "UTF-8"));
            // An unmatched flag leaves level empty.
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
            // For flag "w", tag "Net" and message "x", this gives "<timestamp>  W/Net:
            // [File.java:N] x", with two spaces because of the extra append.
            buffer.append(dateStr).append(" ").append(level).append(tag).append(":").append(getLineInfo()).append(message);
            out.write(buffer.toString());
            out.write("\n");
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static void setLogPath(String file) {
        logPath = file;
    }

    public static void p(String flag, String tag, String message, Throwable tr) {
        if (TextUtils.isEmpty(logPath)) {
            return;
        }
        String level = "";
        try {
            BufferedWriter out = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(logPath, true), "UTF-8"));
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
            // No separating space is appended here, so the timestamp is followed directly by " E/"
            // and only one space.
            buffer.append(dateStr).append(level).append(tag).append(":").append(getLineInfo()).append(message);
            out.write(buffer.toString());
            out.write("\n");
            StringWriter sw = new StringWriter();
            PrintWriter pw = new PrintWriter(sw);
            // With a null throwable the trace string is empty, and only a newline is written after
            // the message.
            if (tr != null) {
                tr.printStackTrace(pw);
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
