package com.dratatec.dxh;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
