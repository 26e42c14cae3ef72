package com.melrevo.utils;

import android.content.Context;

import java.io.File;

/**
 * The SDK's own storage folder: the app's external files folder when there is one, else its
 * internal files folder; init creates it.
 */
public class PathUtils {
    private static final PathUtils sInstance = new PathUtils();

    public static PathUtils getInstance() {
        return sInstance;
    }

    public void init(Context context) {
        File dir = context.getExternalFilesDir(null);
        File root = new File(dir != null ? dir : context.getFilesDir(), "zgsdk");
        if (!root.exists()) {
            root.mkdirs();
        }
    }
}
