package com.melvabex.app.sum;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
