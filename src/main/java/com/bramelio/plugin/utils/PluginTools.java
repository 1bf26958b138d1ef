package com.bramelio.plugin.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;

public final class PluginTools {

    /** URL-encodes text as UTF-8, or decodes it when decode is true. */
    public static String urlCodec(String text, boolean decode) {
        try {
            return decode ? URLDecoder.decode(text, "UTF-8") : URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The POST form body that carries the encoded value in its one field. */
    public static String formBody(String value) {
        return "paydata=" + value;
    }

    private PluginTools() {
    }
}
