package com.bramelio.plugin.api;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;

import java.util.HashMap;
import java.util.Map;

/**
 * The payment plug-in's entry: pay() sends the merchant's order to the trade server and, once the
 * server accepts it, opens the pay method screen.
 */
public final class BramelioPlugin {

    static Activity visitor;
    static HashMap<String, String> params;
    static ProgressDialog loading;

    public static void pay(Activity activity, HashMap<String, String> order) {
        visitor = activity;
        params = order;
        loading = new ProgressDialog(activity);
        loading.setMessage("订单提交中...");
        StringBuilder joined = new StringBuilder();
        for (Map.Entry<String, String> entry : order.entrySet()) {
            if (joined.length() > 0)
                joined.append('&');
            joined.append(entry.getKey()).append('=').append(entry.getValue());
        }
        new TradeTask().execute(new String[] {joined.toString()});
    }

    static void showMessageDialog(String message) {
        new AlertDialog.Builder(visitor).setMessage(message).setPositiveButton("确定", null).show();
    }

    private BramelioPlugin() {
    }
}
