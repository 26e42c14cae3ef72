/*
 * Maps a resource name to the numeric id Android generated for it by asking
 * Resources.getIdentifier with one of three fixed type names.
 */
package com.melrevo.utils;

import android.content.Context;

/**
 * Resource ids looked up by name in the app's package; 0 when absent.
 */
public class ResUtils {

    public static int getDrawableId(Context context, String name) {
        return getId(context, name, "drawable");
    }

    public static int getLayout(Context context, String name) {
        return getId(context, name, "layout");
    }

    public static int getViewId(Context context, String name) {
        return getId(context, name, "id");
    }

    /**
     * The lookup runs at runtime on every call, so a misspelled name shows up only as a 0 result.
     */
    private static int getId(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
