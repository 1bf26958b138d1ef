package com.raldebex.wbtx;

import android.app.Activity;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the native game library behind GetMessage: a Robolectric shadow, registered in
 * robolectric.properties, that records each call with its arguments.
 */
@Implements(GetMessage.class)
public class ShadowGetMessage {

	public static final List<String> calls = new ArrayList<>();

	@Implementation
	protected static void SetActivity(Activity thiz) {
		calls.add("SetActivity");
	}

	@Implementation
	protected static void CloseUrlView() {
		calls.add("CloseUrlView");
	}

	@Implementation
	protected static void loginSUC(String Uid, String Name, String Token) {
		calls.add("loginSUC " + Uid + " " + Name + " " + Token);
	}

	@Implementation
	protected static void loginCANCEL() {
		calls.add("loginCANCEL");
	}

	@Implementation
	protected static void startImageOver() {
		calls.add("startImageOver");
	}

	@Implementation
	protected static void payback() {
		calls.add("payback");
	}
}
