package com.lannoria.sdk;

/**
 * Result of a call to the 365you login SDK (LannoRiaSDK).
 */
public interface IZenCallback {

    void onSuccess(Object data);

    void onError(LannoRiaErrorCode code, Object data);

    void onCancel(String message);
}
