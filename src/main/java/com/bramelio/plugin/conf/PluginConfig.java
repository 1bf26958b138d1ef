package com.bramelio.plugin.conf;

public final class PluginConfig {

    /** The trade server's responseCode for an accepted order. */
    public static final String SUCCESS_CODE = "A001";

    /** Where the trade requests go: set it to the trade server in use. */
    public static String URL = "http://localhost:8377/trade";

    private PluginConfig() {
    }
}
