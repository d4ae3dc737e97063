package com.fenlatra.lost.weight.free;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
