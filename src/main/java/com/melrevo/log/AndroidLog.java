/*
 * Forwards each level to android.util.Log, but only after openDebug has been called; until then
 * every method returns without output. z writes at error priority, the same as e.
 */
package com.melrevo.log;

import android.util.Log;

public class AndroidLog implements ILog{

    /**
     * Starts false and is set only by openDebug; nothing here clears it, so once output is enabled
     * it stays on for this instance.
     */
    private boolean mDebugModle;

    @Override
    public void d(String tag, String msg) {
        if(!mDebugModle){
            return;
        }
        Log.d(tag, msg);
    }

    @Override
    public void e(String tag, String msg) {
        if(!mDebugModle){
            return;
        }
        Log.e(tag, msg);
    }

    @Override
    public void i(String tag, String msg) {
        if(!mDebugModle){
            return;
        }
        Log.i(tag, msg);
    }

    @Override
    public void openDebug() {
        mDebugModle = true;
    }

    @Override
    public void v(String tag, String msg) {
        if(!mDebugModle){
            return;
        }
        Log.v(tag, msg);
    }

    @Override
    public void w(String tag, String msg) {
        if(!mDebugModle){
            return;
        }
        Log.w(tag, msg);
    }

    @Override
    public void z(String tag, String msg) {
        if(!mDebugModle){
            return;
        }
        Log.e(tag, msg);
    }

    /**
     * The Throwable overloads hand the throwable to Log, which appends its stack trace to the
     * entry.
     */
    @Override
    public void d(String tag, String msg, Throwable t) {
        if(!mDebugModle){
            return;
        }
        Log.d(tag, msg, t);
    }

    @Override
    public void e(String tag, String msg, Throwable t) {
        if(!mDebugModle){
            return;
        }
        Log.e(tag, msg, t);
    }

    @Override
    public void i(String tag, String msg, Throwable t) {
        if(!mDebugModle){
            return;
        }
        Log.i(tag, msg, t);
    }

    @Override
    public void v(String tag, String msg, Throwable t) {
        if(!mDebugModle){
            return;
        }
        Log.v(tag, msg, t);
    }

    @Override
    public void w(String tag, String msg, Throwable t) {
        if(!mDebugModle){
            return;
        }
        Log.w(tag, msg, t);
    }

    @Override
    public void z(String tag, String msg, Throwable t) {
        if(!mDebugModle){
            return;
        }
        Log.e(tag, msg, t);
    }

}
