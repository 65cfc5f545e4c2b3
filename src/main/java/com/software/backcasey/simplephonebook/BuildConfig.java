package com.software.backcasey.simplephonebook;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.software.backcasey.simplephonebook";
    public static final String BUILD_TYPE = "release";
    public static final String VERSION_NAME = "2.7.6";
    public static final int VERSION_CODE = 159;
}
