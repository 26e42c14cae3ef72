package com.lannoria.plugin.sdk;

import com.lannoria.zgsdk.ZGErrorCode;

/**
 * 插件的回调接口
 */
public interface IPluginV2Callback<T> {

    /**
     * @param status  object whose type must be {@link ZGErrorCode}
     * @param extInfo object whose type depends on function
     */
    void onFinished(ZGErrorCode status, T extInfo);

}
