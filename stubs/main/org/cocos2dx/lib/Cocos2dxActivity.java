package org.cocos2dx.lib;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.widget.FrameLayout;

/**
 * Stand-in for the Cocos2d-x engine's activity: it keeps the running activity and shows the game
 * view in a FrameLayout. No engine, renderer or native library runs behind it.
 */
public abstract class Cocos2dxActivity extends Activity {

	private static Context sContext;

	protected FrameLayout framelayout;

	public static Context getContext() {
		return sContext;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sContext = this;
		framelayout = new FrameLayout(this);
		framelayout.addView(onCreateView());
		setContentView(framelayout);
	}

	public abstract Cocos2dxGLSurfaceView onCreateView();
}
