/*
 * Runs the payment plug-in end to end under Robolectric against a trade server on a free local
 * port. Each test pays one order, then checks either the pay method screen or the message dialog.
 * The loading dialog must show during pay() and close once the main looper idles.
 */
package com.bramelio.plugin.api;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bramelio.plugin.activity.PayMethodActivity;
import com.bramelio.plugin.conf.PluginConfig;
import com.bramelio.server.TradeServer;
import com.sun.net.httpserver.HttpServer;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class BramelioPluginTest {

	/**
	 * Copied into a HashMap because Map.of is immutable and the rejection test removes a key.
	 * appId, mhtOrderNo and mhtOrderAmt are the fields the server requires.
	 */
	private final HashMap<String, String> order = new HashMap<>(Map.of("appId", "app7", "mhtOrderNo", "n1",
			"mhtOrderName", "月卡", "mhtOrderAmt", "3000", "mhtOrderStartTime", "20261216103000", "payChannelType", "13"));
	private HttpServer server;
	private Activity merchant;

	@Before
	public void startServerAndMerchant() throws Exception {
		// Port 0 lets the system pick a free port, which the URL is then pointed at.
		server = TradeServer.start(0);
		PluginConfig.URL = "http://localhost:" + server.getAddress().getPort() + "/trade";
		// AsyncTask background work runs on the calling thread, so only the task's result waits
		// for the main looper.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		merchant = Robolectric.buildActivity(Activity.class).setup().get();
	}

	@After
	public void stopServer() {
		server.stop(0);
	}

	/** Pays the order, checking that the loading dialog shows while the trade runs and closes after. */
	private void pay() {
		BramelioPlugin.pay(merchant, order);
		// Kept before idling, because the trade's end clears this field, as the last assertion
		// checks.
		ProgressDialog loading = BramelioPlugin.loading;
		assertTrue(loading.isShowing());
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(loading.isShowing());
		assertNull(BramelioPlugin.loading);
	}

	private String message() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	@Test
	@SuppressWarnings("unchecked")
	public void acceptedOrderOpensPayMethodScreen() {
		pay();
		Intent intent = shadowOf(merchant).getNextStartedActivity();
		// Copied so the keys the server adds can be removed and the rest compared with the order.
		HashMap<String, String> payData = new HashMap<>((Map<String, String>) intent.getSerializableExtra("PAY_DATA"));
		// The server builds mhtName as "商户 " plus appId, and sends channelDispOrder encoded as
		// 13%2C12%2C11.
		assertEquals("商户 app7", payData.remove("mhtName"));
		assertEquals("13,12,11", payData.remove("channelDispOrder"));
		assertNotNull(payData.remove("nowPayOrderNo"));
		assertNotNull(payData.remove("orderSysReserveSign"));
		// Every order field comes back unchanged in PAY_DATA.
		assertEquals(order, payData);

		ViewGroup screen = Robolectric.buildActivity(PayMethodActivity.class, intent).setup().get().findViewById(android.R.id.content);
		assertEquals("商户：商户 app7\n商品：月卡\n金额：3000\n支付方式：13", ((TextView) screen.getChildAt(0)).getText().toString());
	}

	@Test
	public void rejectedOrderShowsTheServersMessage() {
		// Without mhtOrderAmt the server answers A002 and names the missing field, so no screen
		// opens.
		order.remove("mhtOrderAmt");
		pay();
		assertEquals("缺少参数 mhtOrderAmt", message());
		assertNull(shadowOf(merchant).getNextStartedActivity());
	}

	@Test
	public void unreachableServerShowsNetworkMessage() {
		// Stopping the server first makes the POST fail, so the client returns null and the
		// network message shows.
		server.stop(0);
		pay();
		assertEquals("网络环境不通畅,请稍后重试", message());
	}
}
