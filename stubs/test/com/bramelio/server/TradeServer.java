package com.bramelio.server;

import static java.nio.charset.StandardCharsets.UTF_8;

import com.bramelio.plugin.conf.PluginConfig;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.*;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the payment provider's trade server, on this machine: it reads the order from the
 * form's one field and answers key=value&... with the values encoded. It takes no payment.
 */
public final class TradeServer {

    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> {
            String form = new String(exchange.getRequestBody().readAllBytes(), UTF_8);
            Map<String, String> order = new HashMap<>();
            for (String pair : URLDecoder.decode(form.substring(form.indexOf('=') + 1), UTF_8).split("&")) {
                int at = pair.indexOf('=');
                if (at > 0)
                    order.put(pair.substring(0, at), pair.substring(at + 1));
            }
            byte[] answer = answer(order).getBytes(UTF_8);
            exchange.sendResponseHeaders(200, answer.length);
            exchange.getResponseBody().write(answer);
            exchange.close();
        });
        server.start();
        return server;
    }

    private static String answer(Map<String, String> order) {
        for (String field : new String[] {"appId", "mhtOrderNo", "mhtOrderAmt"}) {
            if (!order.containsKey(field))
                return "responseCode=A002&responseMsg=" + URLEncoder.encode("缺少参数 " + field, UTF_8);
        }
        String signed = order.get("appId") + order.get("mhtOrderNo") + order.get("mhtOrderAmt");
        return "responseCode=" + PluginConfig.SUCCESS_CODE + "&mhtName=" + URLEncoder.encode("商户 " + order.get("appId"), UTF_8)
                + "&nowPayOrderNo=" + UUID.randomUUID() + "&channelDispOrder=13%2C12%2C11"
                + "&orderSysReserveSign=" + UUID.nameUUIDFromBytes(signed.getBytes(UTF_8));
    }

    /** Serves on port 8377, where PluginConfig.URL points by default, until the process is stopped. */
    public static void main(String[] args) throws IOException {
        start(8377);
    }
}
