/*
 * A command run by CmdManager, which reports its result through callback.
 */
package com.lannoria.gamelib.function.cmd;

import android.content.Context;

import com.lannoria.plugin.sdk.IPluginCallback;

public interface ICmd {
    public void executeCmd(Context context, String params, IPluginCallback callback);
}
