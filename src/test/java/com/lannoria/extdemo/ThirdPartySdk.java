package com.lannoria.extdemo;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * An external plug-in for the tests (config name EXT_DEMO): records the calls that reach it.
 */
public class ThirdPartySdk {
    public static final List<String> CALLS = new ArrayList<>();
    private static final ThirdPartySdk INSTANCE = new ThirdPartySdk();

    public static ThirdPartySdk getInstance() {
        return INSTANCE;
    }

    public void onResume(Activity activity) {
        CALLS.add("onResume " + activity.getClass().getSimpleName());
    }
}
