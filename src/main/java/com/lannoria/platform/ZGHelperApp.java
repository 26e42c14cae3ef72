package com.lannoria.platform;

import android.app.Application;

/**
 * Base Application of the platform SDK. ZGApp builds the SDK start-up on it.
 */
public class ZGHelperApp extends Application {
}
