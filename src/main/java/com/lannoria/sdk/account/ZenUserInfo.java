package com.lannoria.sdk.account;

import com.lannoria.platform.model.ZGUserInfo;

/**
 * The user that the 365you login request returns. It is the platform's ZGUserInfo under the
 * login SDK's name: both are mapped from the same login JSON.
 */
public class ZenUserInfo extends ZGUserInfo {
}
