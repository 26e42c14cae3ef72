package com.lannoria.sdk.web;

import com.lannoria.service.IRequestCallback;

/**
 * Result of a ZenRequestApi call; the same contract as IRequestCallback.
 */
public interface IZenRequestCallback extends IRequestCallback {
}
