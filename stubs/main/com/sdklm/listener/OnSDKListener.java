package com.sdklm.listener;

import com.sdklm.entity.CallbackInfo;

/**
 * Stand-in for the game-channel SDK's callbacks.
 */
public interface OnSDKListener {

	void onInit(int code);

	void onLogin(CallbackInfo callbackInfo, int code);

	void onLogout(int code);

	void onPay(int code);
}
