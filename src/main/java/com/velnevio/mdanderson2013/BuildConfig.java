package com.velnevio.mdanderson2013;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
