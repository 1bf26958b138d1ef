package com.sdklm.shoumeng.sdk.game;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.widget.EditText;

import com.sdklm.entity.CallbackInfo;
import com.sdklm.entity.SDKInitInfo;
import com.sdklm.entity.SDKLoginInfo;
import com.sdklm.entity.SDKPaymentInfo;
import com.sdklm.listener.OnSDKListener;

import java.util.UUID;

/**
 * Stand-in for the game-channel SDK, a sign-in and billing service. Init succeeds, sign-in and exit
 * show the SDK's own dialogs, and billing takes no payment: it answers unpaid.
 */
public class ShouMengSDKManager {

	/** What sdkPay reports: a failure code, as nothing is paid here. */
	public static int payResult = -1;

	private static ShouMengSDKManager instance;

	private OnSDKListener listener;

	public static ShouMengSDKManager getInstance(Context context) {
		if (instance == null)
			instance = new ShouMengSDKManager();
		return instance;
	}

	public void sdkInit(SDKInitInfo info) {
		listener = info.sdkListener;
		listener.onInit(0);
	}

	/** Shows the sign-in dialog: 登录 with an account signs in, with none fails (203); 取消 is 201. */
	public void sdkLogin(SDKLoginInfo info) {
		final EditText account = new EditText(info.activity);
		account.setId(android.R.id.edit);
		new AlertDialog.Builder(info.activity).setTitle("登录").setView(account).setCancelable(false)
				.setPositiveButton("登录", (dialog, which) -> {
					String name = account.getText().toString();
					if (name.isEmpty()) {
						listener.onLogin(null, 203);
						return;
					}
					CallbackInfo callbackInfo = new CallbackInfo();
					callbackInfo.userAccount = name;
					callbackInfo.userId = UUID.nameUUIDFromBytes(name.getBytes()).toString();
					callbackInfo.tokenInfo = UUID.randomUUID().toString();
					listener.onLogin(callbackInfo, 0);
				})
				.setNegativeButton("取消", (dialog, which) -> listener.onLogin(null, 201))
				.show();
	}

	public void sdkLogout() {
		listener.onLogout(0);
	}

	public void sdkPay(SDKPaymentInfo info) {
		listener.onPay(payResult);
	}

	public void exit(Activity activity, ExitCallback callback) {
		new AlertDialog.Builder(activity).setMessage("退出游戏？")
				.setPositiveButton("确定", (dialog, which) -> callback.onExit())
				.setNegativeButton("取消", (dialog, which) -> callback.onCancel())
				.show();
	}

	public void onSdkResume(Activity activity) {
	}

	public void onSdkPause(Activity activity) {
	}

	public void sdkDestroy() {
	}
}
