/*
 * Runs one trade request off the UI thread and routes the reply to the plugin's screens.
 * onPreExecute shows the shared loading dialog held in BramelioPlugin. doInBackground encodes the
 * first argument, builds a form body and posts it through DevPlatTradeClient. onPostExecute then
 * dismisses and clears that dialog, and either shows a message dialog or starts PayMethodActivity
 * with the merged order data. BramelioPlugin.loading must be set before execute, and
 * BramelioPlugin.params must hold the order fields.
 */
package com.bramelio.plugin.api;

import android.content.Intent;
import android.os.AsyncTask;

import com.bramelio.plugin.activity.PayMethodActivity;
import com.bramelio.plugin.conf.PluginConfig;
import com.bramelio.plugin.core.DevPlatTradeClient;
import com.bramelio.plugin.utils.PluginTools;

import java.util.HashMap;

final class TradeTask extends AsyncTask {

   
    /**
     * The arguments must form a String array. Only element 0 is used: it goes through
     * PluginTools.urlCodec with false, then becomes a form body.
     */
    protected final Object doInBackground(Object... args) {
        return DevPlatTradeClient.postTrade(PluginTools.formBody(PluginTools.urlCodec(((String[])args)[0], false)));
    }

 
    protected final void onPostExecute(Object result) {
        // The background result is treated as a HashMap or null.
        HashMap response = (HashMap)result;
        if(BramelioPlugin.loading != null)
        {
            BramelioPlugin.loading.dismiss();
            // The dialog is cleared here, so a new one must be assigned before the next execute,
            // because onPreExecute calls isShowing on it without a null check.
            BramelioPlugin.loading = null;
        }
        // A null reply, or a reply without responseCode, both show the same fixed message.
        if(response == null || !response.containsKey("responseCode"))
        {
            BramelioPlugin.showMessageDialog("\u7F51\u7EDC\u73AF\u5883\u4E0D\u901A\u7545,\u8BF7\u7A0D\u540E\u91CD\u8BD5");
        } else
        if(PluginConfig.SUCCESS_CODE.equals(response.get("responseCode")))
        {
            // A success code without a non-empty channelDispOrder still ends in a failure message.
            if(!response.containsKey("channelDispOrder") || ((String)response.get("channelDispOrder")).equals(""))
            {
            	BramelioPlugin.showMessageDialog("\u652F\u4ED8\u5931\u8D25,\u8BF7\u7A0D\u540E\u91CD\u8BD5");
            } else
            {
                // Order fields come from the request params, and the server-issued fields come
                // from the reply.
                HashMap<String, String> payData = new HashMap<String, String>();
                payData.put("mhtOrderName", BramelioPlugin.params.get("mhtOrderName"));
                payData.put("mhtOrderNo", BramelioPlugin.params.get("mhtOrderNo"));
                payData.put("mhtOrderAmt", BramelioPlugin.params.get("mhtOrderAmt"));
                payData.put("mhtOrderStartTime", BramelioPlugin.params.get("mhtOrderStartTime"));
                payData.put("appId", BramelioPlugin.params.get("appId"));
                payData.put("mhtName", (String)response.get("mhtName"));
                payData.put("nowPayOrderNo", (String)response.get("nowPayOrderNo"));
                payData.put("channelDispOrder", (String)response.get("channelDispOrder"));
                payData.put("orderSysReserveSign", (String)response.get("orderSysReserveSign"));
                payData.put("payChannelType", BramelioPlugin.params.get("payChannelType"));
                Intent intent = new Intent(BramelioPlugin.visitor, PayMethodActivity.class);
                intent.putExtra("PAY_DATA", payData);
                BramelioPlugin.visitor.startActivityForResult(intent, 0);

            }
        } else
        {
            // Any other response code shows the server's own responseMsg.
            BramelioPlugin.showMessageDialog((String)response.get("responseMsg"));
        }
    }

    protected final void onPreExecute() {
        super.onPreExecute();
        if(!BramelioPlugin.loading.isShowing())
            BramelioPlugin.loading.show();
    }
}
