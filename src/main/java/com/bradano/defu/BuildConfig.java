package com.bradano.defu;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
