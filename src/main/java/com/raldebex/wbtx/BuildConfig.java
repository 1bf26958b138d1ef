package com.raldebex.wbtx;

/**
 * 用于定义Build的变量
 */

public final class BuildConfig {
    public static final boolean DEBUG = false;
}
