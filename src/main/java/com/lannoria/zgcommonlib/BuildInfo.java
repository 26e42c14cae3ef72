/*
 * Build constants for this library: release type, DEBUG false, version code 1 and name "1.0".
 */
package com.lannoria.zgcommonlib;

/**
 * Build information of this library.
 */
public final class BuildInfo {
    public static final boolean DEBUG = false;
    public static final String LIBRARY_PACKAGE_NAME = "com.lannoria.zgcommonlib";
    public static final String BUILD_TYPE = "release";
    public static final int VERSION_CODE = 1;
    public static final String VERSION_NAME = "1.0";

}
