package com.raldebex.wbtx;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 网页界面：显示 Url，关闭时通知 native 层
 */
public class WebLayer extends Activity {

	public static String Url;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		show(this, Url);
	}

	@Override
	protected void onDestroy() {
		GetMessage.CloseUrlView();
		super.onDestroy();
	}

	/** Shows url in a WebView that fills the activity and keeps its links inside it. */
	static void show(Activity activity, String url) {
		WebView webView = new WebView(activity);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(url);
		activity.setContentView(webView);
	}
}
