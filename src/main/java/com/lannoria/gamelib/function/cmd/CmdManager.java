/*
 * Maps numeric command ids to ICmd handlers registered once in a static block, and sends each
 * request to its handler.
 */
package com.lannoria.gamelib.function.cmd;

import android.content.Context;

import com.lannoria.gamelib.function.cmd.google.GetProductInfoCmd;
import com.lannoria.plugin.sdk.IPluginCallback;
import com.lannoria.zgsdk.ZGErrorCode;

import java.util.HashMap;
import java.util.Map;

public class CmdManager {

    private static Map<Integer, ICmd> map = new HashMap<>();

    static {
        // Only id 1137 is registered. Any other id takes the error path in executeCmd.
        map.put(1137, new GetProductInfoCmd());
    }

    public static void executeCmd(int cmdId, Context context, String params, IPluginCallback callback) {
        ICmd cmd = map.get(cmdId);
        if (cmd != null) {
            cmd.executeCmd(context, params, callback);
        } else {
            // An unknown id sends ZGErrorCode.ERROR to the callback. callback must not be null.
            callback.onFinished(ZGErrorCode.ERROR, "不存在该Action");
        }
    }

    public static boolean hasCmd(int actId) {
        return map.containsKey(actId);
    }
}
