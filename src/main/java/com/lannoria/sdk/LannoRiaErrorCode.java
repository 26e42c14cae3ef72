/*
 * Codes handed to IZenCallback.onError when login runs uninitialized or its request fails.
 */
package com.lannoria.sdk;

public enum LannoRiaErrorCode {
    /** 未初始化 */
    NOT_INIT,
    SDK_LOGIN_FAILURE
}
