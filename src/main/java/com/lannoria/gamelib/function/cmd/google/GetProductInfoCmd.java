package com.lannoria.gamelib.function.cmd.google;

import android.content.Context;

import com.lannoria.gamelib.function.cmd.ICmd;
import com.lannoria.plugin.sdk.IPluginCallback;
import com.lannoria.plugin.sdk.IPluginV2Callback;
import com.lannoria.plugin.sdk.ThirdSdkDispatcher;
import com.lannoria.plugin.sdk.ThirdSdkReflect;
import com.lannoria.zgsdk.ZGErrorCode;
import com.melrevo.utils.JSONUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Product details from the Google Play plug-in. params: {"inapps":[ids], "subs":[ids]}; the
 * answer is the plug-in's {"inapps":[...], "subs":[...]} or its error text.
 */
public class GetProductInfoCmd implements ICmd {
    private static final String SDK = "googleplay";

    @Override
    public void executeCmd(Context context, String params, final IPluginCallback callback) {
        if (ThirdSdkReflect.getSDKClass(SDK) == null) {
            callback.onFinished(ZGErrorCode.ERROR, "no google play plugin");
            return;
        }
        JSONObject json = JSONUtils.string2JSON(params);
        IPluginV2Callback<Object> answer = (code, data) -> callback.onFinished(code, String.valueOf(data));
        // The game may ask before login has set the plug-ins up; init answers at once when done.
        new ThirdSdkDispatcher(SDK).init(context, (code, msg) -> ThirdSdkReflect.invokeOnNamedInstance(SDK, "getProductInfo",
                new Class[]{List.class, List.class, IPluginV2Callback.class},
                new Object[]{getIdList(json, "inapps"), getIdList(json, "subs"), answer}), null);
    }

    private static List<String> getIdList(JSONObject json, String key) {
        List<String> list = new ArrayList<>();
        JSONArray array = json == null ? null : json.optJSONArray(key);
        for (int i = 0; array != null && i < array.length(); i++) {
            list.add(array.optString(i));
        }
        return list;
    }
}
