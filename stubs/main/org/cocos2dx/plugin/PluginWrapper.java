package org.cocos2dx.plugin;

import android.content.Context;
import android.opengl.GLSurfaceView;

/**
 * Stand-in for the Cocos2d-x plug-in bridge: it keeps the context and the game view it is handed.
 */
public class PluginWrapper {

	public static Context context;
	public static GLSurfaceView glSurfaceView;

	public static void init(Context context) {
		PluginWrapper.context = context;
	}

	public static void setGLSurfaceView(GLSurfaceView view) {
		glSurfaceView = view;
	}
}
