/*
 * Writes or copies files, creating missing parent folders first, and reports any IOException as a
 * logged false result.
 */
package com.melrevo.utils;

import com.melrevo.log.ZGLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils {
    private static final String TAG = "FileUtils";

    /**
     * Writes the bytes over the file, creating its folders; false on any failure.
     */
    public static boolean writeFile(File file, byte[] bytes) {
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            // The mkdirs result is not checked; if the folder still does not exist, opening the
            // stream fails and the method returns false.
            parent.mkdirs();
        }
        // FileOutputStream truncates an existing file, so old content longer than bytes is gone.
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
            return true;
        } catch (IOException e) {
            ZGLog.e(TAG, "writeFile " + file, e);
            return false;
        }
    }

    public static boolean copyFile(File src, File dst) {
        File parent = dst.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(dst)) {
            byte[] buf = new byte[8192];
            int count;
            // read returns -1 at end of file, ending the loop; a failure part way leaves dst
            // partly written.
            while ((count = in.read(buf)) > 0) {
                out.write(buf, 0, count);
            }
            return true;
        } catch (IOException e) {
            ZGLog.e(TAG, "copyFile " + src + " -> " + dst, e);
            return false;
        }
    }
}
