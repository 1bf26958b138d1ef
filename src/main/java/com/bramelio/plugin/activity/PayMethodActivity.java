/*
 * Shows the order from the PAY_DATA extra as one text view listing merchant, product, amount and
 * pay channel.
 */
package com.bramelio.plugin.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import java.util.HashMap;

/**
 * The pay method screen: shows the order that PAY_DATA carries.
 */
public class PayMethodActivity extends Activity {

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The extra must be present. The cast is unchecked, and a missing key shows as null in the
        // text.
        HashMap<String, String> payData = (HashMap<String, String>) getIntent().getSerializableExtra("PAY_DATA");
        TextView order = new TextView(this);
        order.setText("商户：" + payData.get("mhtName")
                + "\n商品：" + payData.get("mhtOrderName")
                + "\n金额：" + payData.get("mhtOrderAmt")
                + "\n支付方式：" + payData.get("payChannelType"));
        setContentView(order);
    }
}
