/*
 * Drives the game's launcher activity under Robolectric, with a GetMessage shadow that records
 * each native call in order. Statics persist from one launch to the next, so freshProcess clears
 * that record and AppActivity's two flags. Most tests launch through the manifest and idle 100 ms
 * so the delayed SDK init has run. Others check behaviour before init, the exit paths, and device
 * facts set through Robolectric shadows.
 */
package com.raldebex.wbtx;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.*;
import android.net.wifi.*;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;

import cn.sharesdk.ShareSDKUtils;
import com.sdklm.shoumeng.sdk.game.ShouMengSDKManager;
import com.tencent.bugly.crashreport.CrashReport;
import org.cocos2dx.plugin.PluginWrapper;
import org.json.JSONException;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

import java.net.ServerSocket;
import java.security.Permission;
import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {

	private static final String ORDER = "{cpOrderId:'c1',money:6,roleId:'r1',roleName:'hero',"
			+ "productName:'60 gold',callBackInfo:'cb',serverId:'s1'}";

	@Before
	public void freshProcess() {
		ShadowGetMessage.calls.clear();
		// sdkisOVER turns true once the SDK init has run, so every test starts before init.
		AppActivity.sdkisOVER = false;
		AppActivity.loginisOPEN = false;
	}

	/** Starts the activity that the intent names, as Android resolves it. */
	private static ActivityController<? extends Activity> start(Intent intent) throws Exception {
		// Robolectric builds activities from a class, so the intent's component is resolved by
		// name.
		Class<?> cls = Class.forName(intent.getComponent().getClassName());
		return Robolectric.buildActivity(cls.asSubclass(Activity.class), intent).setup();
	}

	/** Starts the launcher activity that the manifest names. */
	private static ActivityController<? extends Activity> launch() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		return start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
	}

	/** Launches the app and lets the SDK's delayed init run. */
	private static AppActivity started() throws Exception {
		// The cast fails unless the manifest's launcher is AppActivity.
		AppActivity activity = (AppActivity) launch().get();
		// 100 ms of fake time covers the delay before the SDK init, which the launch test shows
		// done after it and not before.
		idleFor(100);
		return activity;
	}

	private static void idleFor(long ms) {
		// Runs main-looper tasks due within ms of fake time; idleFor(0) runs only what is due now.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	private static AlertDialog dialog() {
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private static void click(int button) {
		dialog().getButton(button).performClick();
		// Lets tasks posted by the button's handler run before the test checks results.
		idleFor(0);
	}

	/** Runs action and checks that it ends the process with status 0, which a SecurityManager stops. */
	private static void assertExits(Runnable action) {
		SecurityManager before = System.getSecurityManager();
		// Allows every permission but exit, so System.exit throws here instead of ending the test
		// JVM.
		System.setSecurityManager(new SecurityManager() {
			public void checkPermission(Permission perm) {
			}

			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		try {
			action.run();
			// Reached only if the action returned without exiting.
			fail("the process did not exit");
		} catch (SecurityException e) {
			// Any other status fails the test. fail() throws AssertionError, which this catch does
			// not take.
			assertEquals("exit 0", e.getMessage());
		} finally {
			// Restored even on failure, so later code does not run under this manager.
			System.setSecurityManager(before);
		}
	}

	private static int splashColour() {
		// The colour of the splash bitmap's top-left pixel tells which start image was chosen.
		return ((BitmapDrawable) AppActivity.imgView.getDrawable()).getBitmap().getPixel(0, 0);
	}

	@Test
	public void launchShowsGameAndSplashThenInitialisesSdk() throws Exception {
		launch();
		ViewGroup frame = (ViewGroup) AppActivity.imgView.getParent();
		// The splash sits in the same frame as the game view, which comes first.
		assertSame(PluginWrapper.glSurfaceView, frame.getChildAt(0));
		assertEquals(0xff781414, splashColour()); // 320x470, ratio 0.68: startimg1
		// SetActivity is the only native call before the delayed init.
		assertEquals(List.of("SetActivity"), ShadowGetMessage.calls);
		idleFor(100);
		assertTrue(AppActivity.sdkisOVER && ShareSDKUtils.prepared);
		assertEquals(List.of("SetActivity", "startImageOver"), ShadowGetMessage.calls);
		// Within another 2000 ms the splash view has left the frame.
		idleFor(2000);
		assertNull(AppActivity.imgView.getParent());

		// Resets statics as a new process would before a second launch at another screen shape.
		freshProcess();
		RuntimeEnvironment.setQualifiers("w360dp-h640dp");
		launch();
		assertEquals(0xff142878, splashColour()); // ratio 0.5625: startimg
	}

	@Test
	public void lifecycleReachesSdkOnlyOnceInitialised() throws Exception {
		// One activity is destroyed before init and another is cycled after it; the test passes if
		// neither lifecycle throws.
		launch().pause().stop().destroy();
		ActivityController<? extends Activity> controller = launch();
		idleFor(100);
		controller.pause().resume().pause().stop().destroy();
	}

	@Test
	public void backKeyAsksTheSdkThenExitsOnConfirm() throws Exception {
		AppActivity activity = started();
		activity.onBackPressed();
		// Back shows the SDK's exit dialog, and cancelling leaves the game running.
		click(BUTTON_NEGATIVE);
		assertFalse(activity.isFinishing());
		activity.onBackPressed();
		// Confirming exits with status 0 and finishes the activity.
		assertExits(() -> click(BUTTON_POSITIVE));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void loginHandsTheSignInToTheNativeSide() throws Exception {
		started().login();
		((EditText) dialog().findViewById(android.R.id.edit)).setText("hero");
		click(BUTTON_POSITIVE);
		// Index 2 follows SetActivity and startImageOver. The user id and token are 36-character
		// UUIDs around the account name.
		assertTrue(ShadowGetMessage.calls.get(2).matches("loginSUC [-0-9a-f]{36} hero [-0-9a-f]{36}"));
	}

	@Test
	public void loginRunsOnceAtATimeAfterInitAndReportsCancelAndFailure() throws Exception {
		AppActivity activity = (AppActivity) launch().get();
		activity.login();
		// Before init, login shows no dialog.
		assertNull(dialog());
		idleFor(100);
		activity.login();
		AlertDialog first = dialog();
		activity.login();
		// A second login while the first dialog is open shows no new one.
		assertSame(first, dialog());
		click(BUTTON_NEGATIVE);
		assertEquals("loginCANCEL", ShadowGetMessage.calls.get(2));
		activity.login();
		assertNotSame(first, dialog());
		click(BUTTON_POSITIVE);
		// An empty account makes the SDK answer 203, which shows 登录失败.
		assertEquals("登录失败", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void reloginLogsOutAndSignsInAgain() throws Exception {
		started().relogin();
		// relogin ends with the sign-in dialog open again.
		assertNotNull(dialog().findViewById(android.R.id.edit));
	}

	@Test
	public void payIsAnsweredUnpaidAndAlwaysCallsBack() throws Exception {
		AppActivity activity = started();
		// An order without serverId is rejected with JSONException.
		assertThrows(JSONException.class, () -> activity.sdkPay(ORDER.replace("serverId", "server")));
		activity.sdkPay(ORDER);
		assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
		try {
			// payResult is static, so it is set per case and reset to -1 in finally. -1 shows
			// 支付失败, 0 shows 支付成功 and 402 shows 支付结果待确认.
			ShouMengSDKManager.payResult = 0;
			activity.sdkPay(ORDER);
			assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
			ShouMengSDKManager.payResult = 402;
			activity.sdkPay(ORDER);
			assertEquals("支付结果待确认", ShadowToast.getTextOfLatestToast());
		} finally {
			ShouMengSDKManager.payResult = -1;
		}
		// Whatever the result, each answered payment calls payback.
		assertEquals(List.of("payback", "payback", "payback"), ShadowGetMessage.calls.subList(2, 5));
	}

	@Test
	public void saveRoleInfoLogsValidJsonAndRejectsMalformed() throws Exception {
		AppActivity activity = started();
		activity.saveRoleInfo("{roleId:'r1'}");
		// The raw string is logged under the tag jsonContent.
		assertEquals("{roleId:'r1'}", ShadowLog.getLogsForTag("jsonContent").get(0).msg);
		assertThrows(JSONException.class, () -> activity.saveRoleInfo("{roleId:"));
	}

	/** Starts the activity that from asked for last. */
	private static ActivityController<? extends Activity> opened(Activity from) throws Exception {
		// Runs posted tasks so that the start request has been made.
		idleFor(0);
		return start(shadowOf(from).getNextStartedActivity());
	}

	private static String shownUrl(Activity page) {
		ViewGroup content = page.findViewById(android.R.id.content);
		// WebLayer.show sets the WebView as the content's only child.
		return shadowOf((WebView) content.getChildAt(0)).getLastLoadedUrl();
	}

	@Test
	public void openUrlViewShowsThePageAndTellsNativeSideOnClose() throws Exception {
		AppActivity activity = started();
		activity.openUrlView("https://example.com/news");
		ActivityController<? extends Activity> page = opened(activity);
		assertTrue(page.get() instanceof WebLayer);
		assertEquals("https://example.com/news", shownUrl(page.get()));
		page.pause().stop().destroy();
		// WebLayer.onDestroy reports the close through GetMessage.CloseUrlView.
		assertTrue(ShadowGetMessage.calls.contains("CloseUrlView"));
	}

	@Test
	public void openChargeShowsTheChargePage() throws Exception {
		AppActivity activity = started();
		activity.openCharge("https://example.com/pay?o=1");
		Activity page = opened(activity).get();
		assertTrue(page instanceof ChargeLayer);
		assertEquals("https://example.com/pay?o=1", shownUrl(page));
	}

	@Test
	public void pushExitAndTheExitPrompt() throws Exception {
		AppActivity activity = started();
		AppActivity.mHandler.sendEmptyMessage(AppActivity.FINISHGAME);
		idleFor(0);
		// This prompt's text differs from the SDK's exit dialog reached by the back key.
		assertEquals("是否退出游戏？", shadowOf(dialog()).getMessage());
		click(BUTTON_NEGATIVE);
		assertFalse(dialog().isShowing() || activity.isFinishing());
		AppActivity.mHandler.sendEmptyMessage(AppActivity.FINISHGAME);
		idleFor(0);
		assertExits(() -> click(BUTTON_POSITIVE));

		AppActivity.pushExit();
		// pushExit exits only once the main looper runs its task; then the status is 0 and the
		// activity finishes.
		assertExits(() -> idleFor(0));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void deviceFacts() throws Exception {
		AppActivity activity = started();
		WifiInfo wifiInfo = ShadowWifiInfo.newInstance();
		shadowOf(wifiInfo).setMacAddress("0a:1b:2c:3d:4e:5f");
		shadowOf((WifiManager) activity.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifiInfo);
		// The MAC address comes from the WifiManager's connection info.
		assertEquals("0a:1b:2c:3d:4e:5f", AppActivity.getMacID());
		assertEquals("1.0.1", AppActivity.getVersion());

		ShadowConnectivityManager cm = shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE));
		cm.setActiveNetworkInfo(null);
		assertFalse(activity.isNetworkConnected());
		// With no active network the activity is not connected and the type is 0.
		assertEquals(0, activity.getNetworkType());
		int[] expected = {AppActivity.NETTYPE_WIFI, AppActivity.NETTYPE_CMNET, AppActivity.NETTYPE_CMWAP, AppActivity.NETTYPE_CMWAP};
		// Wi-Fi gives NETTYPE_WIFI. On mobile, CMNET gives NETTYPE_CMNET, while cmwap and a
		// missing extra info both give NETTYPE_CMWAP.
		String[] apns = {null, "CMNET", "cmwap", null};
		for (int i = 0; i < 4; i++) {
			NetworkInfo info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
					i == 0 ? ConnectivityManager.TYPE_WIFI : ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED);
			shadowOf(info).setExtraInfo(apns[i]);
			cm.setActiveNetworkInfo(info);
			assertTrue(activity.isNetworkConnected());
			assertEquals(expected[i], activity.getNetworkType());
		}
	}

	@Test
	public void makeToastShowsTheMessage() throws Exception {
		started().makeToast("欢迎");
		assertEquals("欢迎", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void buglyStartsWithTheVersionAndUserId() throws Exception {
		AppActivity activity = started();
		// Saved and restored because starting crash reporting may replace the default handler.
		Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
		try (ServerSocket closed = new ServerSocket(0)) {
			// The socket is closed at once, so nothing listens at the upload URL.
			CrashReport.setServerUrl("http://localhost:" + closed.getLocalPort() + "/upload");
		}
		try {
			activity.setBuglyVer("2.3.4");
			activity.setUid("u42");
			assertEquals("2.3.4", CrashReport.getAppVer());
			// setBuglyVer and setUid pass the version and user id to CrashReport.
			assertEquals("u42", CrashReport.getUserId());
		} finally {
			CrashReport.closeBugly();
			Thread.setDefaultUncaughtExceptionHandler(handler);
		}
	}
}
