/*
 * Loads the static Url into a WebView through WebLayer.show; closing it sends no CloseUrlView.
 */
package com.raldebex.wbtx;

import android.app.Activity;
import android.os.Bundle;

/**
 * 充值界面：显示 Url
 */
public class ChargeLayer extends Activity {

	public static String Url;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WebLayer.show(this, Url);
	}
}
