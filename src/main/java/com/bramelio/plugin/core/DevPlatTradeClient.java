/*
 * Sends a form body to the trade server at PluginConfig.URL and turns the first line of its reply
 * into a map of decoded values. Any I/O failure gives null instead.
 */
package com.bramelio.plugin.core;

import com.bramelio.plugin.conf.PluginConfig;
import com.bramelio.plugin.utils.PluginTools;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

public final class DevPlatTradeClient {

    /**
     * POSTs the form body to the trade server and returns its key=value&... answer, values decoded;
     * null when the server can't be reached.
     */
    public static HashMap<String, String> postTrade(String body) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(PluginConfig.URL).openConnection();
            // Asking for output makes HttpURLConnection send a POST rather than a GET.
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            OutputStream out = connection.getOutputStream();
            out.write(body.getBytes("UTF-8"));
            out.close();
            BufferedReader in = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
            // Only the first line is read, and an empty reply gives an empty map.
            String answer = in.readLine();
            in.close();
            HashMap<String, String> response = new HashMap<String, String>();
            for (String pair : answer == null ? new String[0] : answer.split("&")) {
                int at = pair.indexOf('=');
                // Pairs with no '=' or an empty key are skipped, keys are left encoded, and a
                // repeated key keeps its last value; for example, 'a=1&=2&b' gives {a=1}.
                if (at > 0)
                    response.put(pair.substring(0, at), PluginTools.urlCodec(pair.substring(at + 1), true));
            }
            return response;
        } catch (IOException e) {
            return null;
        }
    }

    private DevPlatTradeClient() {
    }
}
