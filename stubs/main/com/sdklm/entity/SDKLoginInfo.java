package com.sdklm.entity;

import android.app.Activity;

/**
 * Stand-in for the game-channel SDK's sign-in request.
 */
public class SDKLoginInfo {

	public Activity activity;

	public void setActivity(Activity activity) { this.activity = activity; }
}
