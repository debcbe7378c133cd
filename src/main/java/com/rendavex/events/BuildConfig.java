package com.rendavex.events;

public final class BuildConfig {
    public static final boolean DEBUG = false;
}
