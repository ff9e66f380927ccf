package com.selvebex.tonyalarm;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
